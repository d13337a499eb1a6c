/*
 * Holds a chunk's type code, set once at construction.
 */
package com.netease.npsdk.protocol;

public class Chunk {
	int chunkType = 0;
	
	public Chunk(int aType) {
		chunkType = aType;
	}

	public int getType() {
		return chunkType;
	}
}
