/*
 * Serialises a frame: a fixed leading int, a version byte, a timestamp as a variable-length long,
 * the packet count as a short, and then each packet in the order it was added. The timestamp is
 * taken when the message is created, not when toBytes runs.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息数据框，由固定数据头加负载和多个数据包组成
 */
public final class PacketMessage {
    private int version = 1;
    private long timestamp = System.currentTimeMillis();
    private List packets = new LinkedList();

    /**
     * 添加数据包
     * 
     * @param packet 数据包对象
     */
    public final void addPacket(Packet packet) {
        this.packets.add(packet);
    }

    /**
     * 封包
     */
    public final byte[] toBytes() {
        ByteWriter writer = new ByteWriter();
        try {
            // magic number
            writer.writeInt(-1610708707);
            // 头
            writer.writeByte(this.version);
            writer.writeVarLong(this.timestamp);
            writer.writeShort(this.packets.size());
            // 内容
            for (Iterator it = packets.iterator(); it.hasNext(); ) {
                Packet packet = (Packet) it.next();
                packet.write(writer);
            }

        } catch (Throwable throwable) {
            // Any failure while encoding gives null instead of a partial array, so callers must
            // check the result.
            return null;
        }
        return writer.toByteArray();
    }
}
