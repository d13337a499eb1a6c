/*
 * Parses one Chunk from a byte range and throws BadChunkFormatException on bad input.
 */
package com.netease.npsdk.protocol;

public interface ChunkParser {
	Chunk parse(byte[] data, int offset, int length) throws BadChunkFormatException;
}
