/*
 * Wraps a PacketWriter and hands each call straight to it, mirroring IPR on the writing side. The
 * no-argument constructor leaves buffer management to PacketWriter, while the others start over a
 * caller-supplied array or a slice of it. The writer field is public, so writes made through it
 * and through the wrapper land in the same buffer.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;

public class IPW{
	/**
	 * Shared with write(IPW), which passes the source's inner writer to this one.
	 */
	public PacketWriter writer;
	
	public IPW() {
		writer = new PacketWriter();
	}
	
	public IPW(byte[] buffer) {
        writer = new PacketWriter(buffer, 0, buffer.length);
    }
	
	public IPW(byte[] buffer, int length) {
        writer = new PacketWriter(buffer, 0, length);
    }
	
	public IPW(byte[] buffer, int pos, int length) {
		writer = new PacketWriter(buffer, pos, length);
	}
	
	public byte[] byteArray() {
        return writer.byteArray();
    }
	
	public void ensureSize(int length) {
		 writer.ensureSize(length);
     }   
	
	public void expand(int length) {
		writer.expand(length);
	}
	
	public int getLength() {
        return writer.getLength();
    }
	
	public void setBigEndian(boolean isBigEndian) {
		writer.setBigEndian(isBigEndian);
	}
	
	public byte[] toByteArray() {
        return writer.toByteArray();
    }
	
	/**
	 * Appends another wrapper's content by handing its inner writer over, so a part can be built
	 * separately and then added.
	 */
	public void write(IPW src) {
		writer.write(src.writer);
	}
	
    public void write(byte[] buffer) {
    	writer.write(buffer);
    }
    
    public void write(byte[] data, int pos, int length) {
    	writer.write(data, pos, length);
    } 
	
    public void writeBoolean(boolean v) {
    	writer.writeBoolean(v);
    }
    
    public void writeFixedUTF16Array(String v , int length) {
    	writer.writeFixedUTF16Array(v, length);
    }
    
    public void writeI16(int v) {
    	writer.writeI16(v);
    }    
    
    /**
     * The At variants take a target position as well as the value, unlike the plain write methods,
     * which take only the value.
     */
    public void writeI16At(int v, int pos) {
    	writer.writeI16At(v, pos);
    }
    
    public void writeI32(int v) {
    	writer.writeI32(v);
    }
    
    public void writeI32At(int v, int pos) {
    	writer.writeI32At(v, pos);
    }    
    
    public void writeI32LE(int v) {
    	writer.writeI32LE(v);
    }
    
    public void writeI64(long v) {
    	writer.writeI64(v);
    }
    
    public void writeI8(int v) {
    	writer.writeI8(v);
    }
    
    /**
     * Sends the accumulated bytes to the given stream; an IOException from the stream is passed on
     * to the caller.
     */
    public void writeTo(OutputStream stream) throws IOException {
    	writer.writeTo(stream);
    }
       
    public void writeU16(int v) {
    	writer.writeI16(v);
    }
    
    public void writeU32(int v) {
    	writer.writeU32(v);
    }
    
    public void writeU64(long v) {
    	writer.writeU64(v);
    }
    
    public void writeU8(int v) {
    	writer.writeU8(v);
    }
    
    public void writeUTF16WithLength(String v, int length) {
    	writer.writeUTF16WithLength(v, length);
    }
    
    public void writeUTF8WithLength(String v, int length) {
    	writer.writeUTF8WithLength(v, length);
    }       

    public void writeUTF8WithULEB128Length(String v) {
    	writer.writeUTF8WithULEB128Length(v);
    } 
    
    public void writeVU64(long v) {
    	writer.writeVU64(v);
    }
    
    

}
