package com.netease.npsdk.utils;

/**
 * One chunk of a request: an I16 type and an I32 payload length, then the payload.
 */
public abstract class ChunkBuilder {
	protected int type;

	public ChunkBuilder() {
	}

	public ChunkBuilder(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void buildContent() {
	}

	public abstract void write(PacketWriter pWriter);

	public void writeHeader(PacketWriter pWriter, int length) {
		pWriter.writeI16(type);
		pWriter.writeI32(length);
	}
}
