package com.netease.npsdk.utils;

/**
 * A chunk whose payload is an already written PacketWriter.
 */
public class ByteChunkBuilder extends PacketWriterChunkBuilder {

	public ByteChunkBuilder(int type, PacketWriter content) {
		super(type);
		setContent(content);
	}
}
