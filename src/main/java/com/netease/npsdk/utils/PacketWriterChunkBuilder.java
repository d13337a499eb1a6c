/*
 * Keeps a chunk body in its own PacketWriter. When written into an outer writer, it emits a header
 * carrying the body length, then the body bytes.
 */
package com.netease.npsdk.utils;

public abstract class PacketWriterChunkBuilder extends ChunkBuilder {
	private PacketWriter packetWriter;

	/**
	 * @Title: PacketWriterChunkBuilder
	 * @Description: 创建一个没有基容量的PacketWriterChunkBuilder。
	 */
	public PacketWriterChunkBuilder() {
		super();
	}

	/**
	 * @Title: PacketWriterChunkBuilder
	 * @Description: 创建一个有基容量的PacketWriterChunkBuilder。
	 */
	public PacketWriterChunkBuilder(int baseCapacity) {
		super(baseCapacity);
	}

	/**
	 * Creates the body writer on first request; setContent can replace it, or set it to null.
	 */
	public PacketWriter getPacketWriter() {
		if (packetWriter == null) {
			packetWriter = new PacketWriter();
		}
		return packetWriter;
	}

	public void setContent(PacketWriter packetWriter) {
		this.packetWriter = packetWriter;
	}

	@Override
	public void write(PacketWriter pWriter) {
		// buildContent runs before the length is read, so anything it writes into the body writer
		// is counted. With no body writer, the header gets length 0 and no body follows.
		buildContent();
		if (this.packetWriter == null) {
			writeHeader(pWriter, 0);
		} else {
			writeHeader(pWriter, this.packetWriter.getLength());
			pWriter.write(this.packetWriter.toByteArray());
		}
	}
}
