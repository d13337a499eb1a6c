package com.netease.nusdk.packet;

/**
 * One decoded packet of a reply: its type and what its decoder made of it.
 */
public class PacketItem {
    public final int id;
    public final Object value;

    public PacketItem(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
