/*
 * Response chunk tagged NPSdkProtocol.EVENT_RESP. Its only payload is the integer result that
 * StatisticCallbackChunkParser sets, which getResult and toString expose.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.NPSdkProtocol;

public class StatisticCallbackChunk extends Chunk {

  public static final int TAG = NPSdkProtocol.EVENT_RESP;

  public int result;

  public StatisticCallbackChunk() {
    super(TAG);
  }

  public int getResult() {
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("StatisticCallbackChunk #result=").append(result);
    return sb.toString();
  }
}
