package com.netease.nusdk.packet;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The decoded packets of a reply, in order and by type.
 */
public final class ParseResult {
    public final List<PacketItem> items = new ArrayList<PacketItem>();
    public final SparseArray<PacketItem> itemsById = new SparseArray<PacketItem>();
}
