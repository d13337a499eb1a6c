/*
 * Adapts a PacketWriter to OutputStream so stream-based code appends into it. close does nothing,
 * and range writes go through write(int) one byte at a time.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;

public class PacketWriterOutputStream extends OutputStream {
	private PacketWriter packetWriter;

	public PacketWriterOutputStream(PacketWriter packetWriter) {
		this.packetWriter = packetWriter;
	}

	@Override
	public void close() {

	}

	@Override
	public void write(int oneByte) throws IOException {
		packetWriter.writeU8(oneByte);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		packetWriter.write(buffer);
	}
}
