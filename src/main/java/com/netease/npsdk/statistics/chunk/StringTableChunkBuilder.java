package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * The texts the event records point to (EXCEPTION_INFO): a 32-bit count, then each text as a
 * ULEB128-length UTF-8 string. A record refers to a text by its index, starting at 0.
 */
public class StringTableChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.EXCEPTION_INFO;
	private int count;

	public StringTableChunkBuilder() {
		super(TAG);
		// Placeholder for the count at offset 0. endAddString() overwrites it.
		getPacketWriter().writeU32(0);
		count = 0;
	}

	public int addString(String s) {
		getPacketWriter().writeUTF8WithULEB128Length(s == null ? "" : s);
		return count++;
	}

	public void endAddString() {
		getPacketWriter().writeI32At(count, 0);
	}
}
