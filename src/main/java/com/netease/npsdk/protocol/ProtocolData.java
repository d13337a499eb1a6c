/*
 * Holds the chunks of one parsed message both in arrival order and keyed by type. add updates
 * both, so a repeated type replaces the earlier chunk in the map while the list keeps both chunks.
 * ProtocolParser sets the unknown-chunk count.
 */
package com.netease.npsdk.protocol;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

public class ProtocolData {
    int iUnknownChunkCount;

    List<Chunk> iChunks = new LinkedList<Chunk>();

    SparseArray<Chunk> typeChunkMap = new SparseArray<Chunk>();

    public void add(Chunk chunk) {
        iChunks.add(chunk);
        typeChunkMap.put(chunk.getType(), chunk);
    }

    public Chunk get(int type) {
        return typeChunkMap.get(type);
    }

    public List<Chunk> getChunks() {
        return iChunks;
    }

    public int getUnknownChunkCount() {
        return iUnknownChunkCount;
    }

    public void setUnknownChunkCount(int unknownChunkCount) {
        iUnknownChunkCount = unknownChunkCount;
    }
}
