package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

/**
 * The request itself, of the given type, with the bytes already written.
 */
public final class BodyPacket extends Packet {
    private final ByteWriter body;

    public BodyPacket(int type, ByteWriter body) {
        super(type);
        this.body = body;
    }

    @Override
    public final void write(ByteWriter writer) {
        writeHeader(writer, body.size());
        writer.writeBytes(body.toByteArray());
    }
}
