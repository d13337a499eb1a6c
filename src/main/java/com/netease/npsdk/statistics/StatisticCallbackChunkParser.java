/*
 * Builds a StatisticCallbackChunk from one unsigned byte read at pos within data. If the
 * PacketReader reports the read as bad, it throws BadChunkFormatException instead of returning a
 * chunk.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.utils.PacketReader;

public class StatisticCallbackChunkParser implements ChunkParser {

  @Override
  public Chunk parse(byte[] data, int pos, int length)
      throws BadChunkFormatException {
    StatisticCallbackChunk c = new StatisticCallbackChunk();
    PacketReader reader = new PacketReader(data, pos, length);
    c.result = reader.readU8();
    if (reader.isBad()) throw new BadChunkFormatException();
    return c;
  }

}
