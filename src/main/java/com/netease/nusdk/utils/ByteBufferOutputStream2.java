package com.netease.nusdk.utils;

import com.netease.npsdk.utils.ByteBufferOutputStream;

import java.nio.ByteBuffer;

/**
 * The aggregator's name for npsdk's ByteBufferOutputStream: writes into a ByteBuffer.
 */
public class ByteBufferOutputStream2 extends ByteBufferOutputStream {
    public ByteBufferOutputStream2(ByteBuffer buffer) {
        super(buffer);
    }
}
