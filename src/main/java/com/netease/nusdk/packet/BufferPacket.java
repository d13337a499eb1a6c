/*
 * A packet whose body is gathered by prepare into a ByteWriter that is created on first use, then
 * written after a header that gives the body's size.
 */
package com.netease.nusdk.packet;

import com.netease.nusdk.utils.ByteWriter;

/**
 * 带缓冲区的数据封包
 */
public abstract class BufferPacket extends Packet {
    private ByteWriter writer;

    public BufferPacket(int type) {
        super(type);
    }

    /**
     * prepare runs first so subclasses can fill the buffer. If nothing ever asked for the writer,
     * the header carries size 0 and no body follows.
     */
    @Override
    public final void write(ByteWriter byteWriter) {
        this.prepare();
        ByteWriter b = writer;// 封包内容
        if (b == null) {
            // 无附加内容
            this.writeHeader(byteWriter, 0);
        } else {
            this.writeHeader(byteWriter, b.size());
            byte[] body = b.toByteArray();
            byteWriter.writeBytes(body);
        }
    }

    public final ByteWriter getWriter() {
        if (writer == null) {
            writer = new ByteWriter();
        }
        return writer;
    }
}
