/*
 * Wraps a PacketReader and forwards every call to it unchanged, giving callers a shorter name for
 * reading binary packets. The constructors differ only in where the inner reader starts: a slice
 * of a byte array, or an offset into another IPR's reader. All position, bounds and error state
 * lives in that reader. The reader is public and shared with anyone who holds it.
 */
package com.netease.npsdk.utils;

public class IPR {
	
	/**
	 * Public, so callers can reach the underlying reader directly; calls made through it and
	 * through this wrapper move the same position.
	 */
	public PacketReader reader;
	
	/**
	 * Covers the whole array, from index 0 to data.length.
	 */
	public IPR(byte[] data) {
		reader = new PacketReader(data, 0, data.length);
	}
	
	public IPR(byte[] data, int length) {
		reader = new PacketReader(data, 0, length);
	}
	public IPR(byte[] data, int index, int length) {
		reader = new PacketReader(data, index, length);
	}
	/**
	 * Starts a new reader from src's reader at the given offset rather than from a raw array.
	 */
	public IPR(IPR src, int offset) {
		reader = new PacketReader(src.reader, offset);
	}
	public byte[] byteArray() {
        return reader.byteArray();
    }
	
	public int getPos() {
        return reader.getPos();
    }
	
	/**
	 * Lets callers check, after a series of reads, whether the inner reader marked the data as
	 * bad; setBad changes the same flag.
	 */
	public boolean isBad() {
        return reader.isBad();
    }
	
    public void read(byte[] buffer, int length) {
    	reader.read(buffer, length);
    }
    
    public void read(byte[] buffer, int pos, int length) {
    	reader.read(buffer, pos, length);
    }
    
    public boolean readBoolean() {
        return reader.readBoolean();
    }
    
    public int readI16() {
        return reader.readI16();
    }
    
    public int readI16LE() {
        return reader.readI16LE();
    }
    
    public int readI32() {
        return reader.readI32();
    }
    
    public int readI32LE() {
        return reader.readI32LE();
    }
    
    public long readI64() {
        return reader.readI64();
    }
    
    public long readI64LE() {
        return reader.readI64LE();
    }
    
    public int readI8() {
        return reader.readI8();
    }
    
    public int readU16() {
        return reader.readU16();
    }
    
    public int readU16LE() {
        return reader.readU16LE();
    }
    
    /**
     * The U variants return a wider Java type than the signed ones of the same width, for example
     * readU32 returns long where readI32 returns int, so values above the signed range can be
     * represented.
     */
    public long readU32() {
        return reader.readU32();
    }
    
    public long readU32LE() {
        return reader.readU32LE();
    }
    
    public long readU64() {
        return reader.readU64();
    }
    
    public long readU64LE() {
        return reader.readU64LE();
    }
    
    public int readU8() {
        return reader.readU8();
    }
    
    public String readUTF16AsString(int arg, int length) {
        return reader.readUTF16AsString(arg, length);
    }
    
    public String readUTF16AsStringWithByteLength(int length, int littleIndianLen) {
        return reader.readUTF16AsStringWithByteLength(length, littleIndianLen);
    }
    
    public String readUTF16AsStringWithLength(int length) {
        return reader.readUTF16AsStringWithLength(length);
    }
   
    public String readUTF16AsStringWithLength(int lengthBit, int arg) {
    	return reader.readUTF16AsStringWithLength(lengthBit, arg);
    }
 
    public String readUTF8AsString(int arg, int length) {
        return reader.readUTF8AsString(arg, length);
    }
    
    public String readUTF8AsStringWithLength(int length) {
        return reader.readUTF8AsStringWithLength(length);
    }
    
    public String readUTF8AsStringWithLength(int lengthBit, int arg) {
    	return reader.readUTF8AsStringWithLength(lengthBit, arg);
    }
    
    public String readUTF8AsStringWithULEB128Length() {      
        return reader.readUTF8AsStringWithULEB128Length();
    }
    
    public long readVU64() {
        return reader.readVU64();
    }
    
    /**
     * Bytes left after the current position, as reported by the inner reader.
     */
    public int remain() {
        return reader.remain();
    }
    
    public void seek(int arg0, int arg1) {
    	reader.seek(arg0, arg1);
    }
    
    public void setBad(boolean arg) {
    	reader.setBad(arg);
    }
    
    public void skip(int length) {
    	reader.skip(length);
    }
   
    public void skipWithByteLength(int length) {
    	reader.skipWithByteLength(length);
    }
    
    public void skipWithUTF16Length(int length) {
    	reader.skipWithUTF16Length(length);
    }

}
