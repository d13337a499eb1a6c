/*
 * Base for wire packets. It holds a type id, empty prepare and write hooks, and a header writer
 * that emits the type as a short and then the body size as an int.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

public abstract class Packet {
    private int type;

    public Packet() {

    }

    public Packet(int type) {
        this.type = type;
    }

    public void prepare() {

    }

    public void write(ByteWriter writer) {

    }

    public final void writeHeader(ByteWriter writer, int size) {
        writer.writeShort(this.type);
        writer.writeInt(size);
    }
}
