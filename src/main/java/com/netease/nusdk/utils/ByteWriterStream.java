/*
 * Presents a ByteWriter as an OutputStream so stream-based code can write into it. close does
 * nothing, and the writer stays usable afterwards.
 */
package com.netease.nusdk.utils;

import java.io.OutputStream;

final public class ByteWriterStream extends OutputStream {
    public ByteWriterStream(ByteWriter w) {
        this.w = w;
    }
    
    @Override
    public void close() {
    };
    
    @Override
    public void write(int b) {
        w.writeByte(b);
    }
    
    @Override
    public void write(byte[] bytes) {
        w.writeBytes(bytes);
    }
    
    private ByteWriter w;
    
}
