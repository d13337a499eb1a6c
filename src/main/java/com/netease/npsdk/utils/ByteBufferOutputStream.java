/*
 * Adapts a ByteBuffer to OutputStream so stream writers fill the buffer directly; the buffer's
 * position advances with each write.
 */
package com.netease.npsdk.utils;

import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Writes into a ByteBuffer from its current position.
 */
public class ByteBufferOutputStream extends OutputStream {
	private ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void write(int b) {
		// Only the low 8 bits of b are kept; a full buffer makes put throw
		// BufferOverflowException.
		buffer.put((byte) b);
	}

	@Override
	public void write(byte[] b, int off, int len) {
		buffer.put(b, off, len);
	}
}
