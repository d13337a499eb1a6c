package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.Chunk;

/**
 * A response chunk kept as its raw payload.
 */
public class ByteChunk extends Chunk {
	public PacketWriter w;

	public ByteChunk(int type) {
		super(type);
	}
}
