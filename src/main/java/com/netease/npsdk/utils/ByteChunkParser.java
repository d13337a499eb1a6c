package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;

/**
 * Copies the payload of one chunk type into a ByteChunk.
 */
public class ByteChunkParser implements ChunkParser {
	private int type;

	public ByteChunkParser(int type) {
		this.type = type;
	}

	@Override
	public Chunk parse(byte[] data, int offset, int length) {
		ByteChunk chunk = new ByteChunk(type);
		chunk.w = new PacketWriter();
		chunk.w.write(data, offset, length);
		return chunk;
	}
}
