/*
 * Serializes values into a growable byte buffer held in a ByteWriter, whose data array, start
 * offset, write position and endianness flag the methods read and update directly. Most writes
 * append at the writer's position and honour its bigEndian flag. writeI32At patches bytes already
 * written. writeI32LE is little-endian whatever the flag says. Length-prefixed string writers put
 * a count of 1, 2 or 4 bytes before the text. The finished bytes come out through byteArray,
 * toByteArray or writeTo.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteWriter;

import java.io.OutputStream;

public class IPW {
    /**
     * Public, so callers may read or move data, pos and start directly, as write(IPW) and
     * writeI32At do here.
     */
    public ByteWriter writer;

    public IPW() {
        this.writer = new ByteWriter();
    }

    public IPW(byte[] buf, int size) {
        this.writer = new ByteWriter(buf, 0, size);
    }

    public IPW(byte[] buf) {
        this.writer = new ByteWriter(buf, 0, buf.length);
    }

    public IPW(byte[] buf, int start, int size) {
        this.writer = new ByteWriter(buf, start, size);
    }

    public byte[] byteArray() {
        // Returns the writer's backing array itself, so it can hold bytes before start and unused
        // capacity past the written length.
        return this.writer.data;
    }

    public void ensureSize(int len) {
        this.writer.reserve(len);
    }

    public void expand(int inc) {
        this.writer.resize(inc);
    }

    public int getLength() {
        return this.writer.size();
    }

    public void setBigEndian(boolean bigEndian) {
        this.writer.bigEndian = bigEndian;
    }

    public byte[] toByteArray() {
        return this.writer.toByteArray();
    }

    /**
     * Copies every byte v has written into this buffer, reading from v's start offset and writing
     * at this writer's position. Example: v holds 6 bytes, so 6 bytes are reserved, copied and pos
     * advances by 6. v is left unchanged.
     */
    public void write(IPW v) {
        ByteWriter w = this.writer;
        ByteWriter ww = v.writer;
        int len = ww.size();
        // Reserve before the copy so arraycopy has room at w.pos; without it a full buffer would
        // throw.
        w.reserve(len);
        System.arraycopy(ww.data, ww.start, w.data, w.pos, len);
        w.pos += len;
    }

    public void write(byte[] v) {
        this.writer.writeBytes(v);
    }

    public void write(byte[] v, int start, int len) {
        this.writer.writeBytesRange(v, start, len);
    }

    public void writeBoolean(boolean v) {
        // True is stored as the single byte 1 and false as 0.
        this.writer.writeUnsignedByte(v ? 1 : 0);
    }

    public void writeFixedUTF16Array(String value, int size) {
        this.writer.writeFixedString(value, size);
    }

    public void writeI16(int v) {
        // Signed and unsigned 16-bit writes share writeShort, so writeI16 and writeU16 produce the
        // same bytes.
        this.writer.writeShort(v);
    }

    public void writeI16At(int v, int pos) {
        this.writer.setShortAt(v, pos);
    }

    public void writeI32(int v) {
        this.writer.writeInt(v);
    }

    /**
     * Overwrites 4 bytes at start+offset without reserving space or moving pos, so the bytes must
     * already be written. This is used to fill in a value such as a length after its body.
     * Example: 0x01020304 becomes 01 02 03 04 when bigEndian is set, else 04 03 02 01.
     */
    public void writeI32At(int value, int offset) {
        ByteWriter w = this.writer;
        if (w.bigEndian) {
            w.data[(w.start + offset) + 0] = (byte) (value >> 24);
            w.data[(w.start + offset) + 1] = (byte) (value >> 16);
            w.data[(w.start + offset) + 2] = (byte) (value >> 8);
            w.data[(w.start + offset) + 3] = (byte) value;
            return;
        }
        w.data[(w.start + offset) + 3] = (byte) (value >> 24);
        w.data[(w.start + offset) + 2] = (byte) (value >> 16);
        w.data[(w.start + offset) + 1] = (byte) (value >> 8);
        w.data[(w.start + offset) + 0] = (byte) value;
    }

    /**
     * Always little-endian and ignores bigEndian. It reserves 4 bytes, stores the low byte first
     * and advances pos by 4.
     */
    public void writeI32LE(int v) {
        ByteWriter w = this.writer;
        w.reserve(4);
        w.data[w.pos + 3] = (byte) (v >> 24);
        w.data[w.pos + 2] = (byte) (v >> 16);
        w.data[w.pos + 1] = (byte) (v >> 8);
        w.data[w.pos + 0] = (byte) v;
        w.pos += 4;
    }

    public void writeI64(long v) {
        this.writer.writeLong(v);
    }

    public void writeI8(int v) {
        // writeI8 goes through writeUnsignedByte while writeU8 uses writeByte.
        this.writer.writeUnsignedByte(v);
    }

    public void writeTo(OutputStream out) {
        this.writer.writeTo(out);
    }

    public void writeU16(int v) {
        this.writer.writeShort(v);
    }

    public void writeU32(int v) {
        this.writer.writeInt(v);
    }

    public void writeU64(long v) {
        this.writer.writeLong(v);
    }

    public void writeU8(int v) {
        this.writer.writeByte(v);
    }

    public void writeUTF16WithLength(String v, int keyLen) {
        String str;
        ByteWriter bw = this.writer;
        // A null string is written as an empty one, so a prefix of 0 still goes out when keyLen
        // asks for one.
        if (v == null) {
            str = "";
        } else {
            str = v;
        }
        // keyLen is the size in bytes of the length prefix; other sizes write no prefix
        switch (keyLen) {
            case 1:
                // The prefix is the char count, not a byte count. Example: "abc" with keyLen 2
                // writes the short 3, then writeFixedString("abc", 3).
                bw.writeByte(str.length());
                break;
            case 2:
                bw.writeShort(str.length());
                break;
            case 4:
                bw.writeInt(str.length());
                break;
        }
        bw.writeFixedString(str, str.length());
    }

    public void writeUTF8WithLength(String v, int keyLen) {
        this.writer.writeString(v, keyLen);
    }

    public void writeVU64(long v) {
        this.writer.writeVarLong(v);
    }
}
