/*
 * Cursor-style reader over a byte buffer that wraps a ByteReader and exposes signed and unsigned
 * integers in both byte orders, varints, length-prefixed strings, skipping and seeking. All
 * methods share the reader's pos, start, limit and error fields. The reads implemented here report
 * failure by setting the error flag and returning 0 or an empty string instead of throwing, so
 * callers can run a sequence of reads and check isBad once at the end.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteReader;

public class IPR {
    public ByteReader reader;

    public IPR(IPR pktReader, int offset) {
        reader = new ByteReader(pktReader.reader, offset);
    }

    public IPR(byte[] buffer) {
        reader = new ByteReader(buffer, 0, buffer.length);
    }

    public IPR(byte[] buffer, int limit) {
        reader = new ByteReader(buffer, 0, limit);
    }

    public IPR(byte[] buffer, int offset, int limit) {
        reader = new ByteReader(buffer, offset, limit);
    }

    /**
     * Hands back the reader's data field itself, not a copy, so writes through the returned array
     * are seen by later reads.
     */
    public byte[] byteArray() {
        return reader.data;
    }

    public int getPos() {
        return reader.pos;
    }

    public boolean isBad() {
        return reader.error;
    }

    public void read(byte[] buffer, int length) {
        reader.readBytes(buffer, 0, length);
    }

    public void read(byte[] buffer, int offset, int length) {
        reader.readBytes(buffer, offset, length);
    }

    /**
     * Any nonzero byte reads as true.
     */
    public boolean readBoolean() {
        return reader.readByte() != 0;
    }

    public int readI16() { // ReadI16BE
        return reader.readShort();
    }

    /**
     * The high byte is not masked, so the result is sign-extended: bytes FE FF give (-1 << 8) |
     * 0xFE = -2, while readU16LE on the same bytes gives 65534.
     */
    public int readI16LE() { // ReadI16LE
        if (reader.pos + 2 > reader.limit) {
            reader.error = true;
            return 0;
        } else {
            reader.pos += 2;
            return (reader.data[reader.pos - 1] << 8) |
                    (reader.data[reader.pos - 2] & 0xFF);
        }
    }

    public int readI32() { // ReadI32BE
        return reader.readInt();
    }

    public int readI32LE() { // ReadI32LE
        if (reader.pos + 4 > reader.limit) {
            reader.error = true;
            return 0;
        } else {
            reader.pos += 4;
            // Only the top byte at pos - 1 keeps its sign; the three lower bytes are masked to
            // 0..255 before shifting.
            return (reader.data[reader.pos - 1] << 24) |
                    ((reader.data[reader.pos - 2] & 0xFF) << 16) |
                    ((reader.data[reader.pos - 3] & 0xFF) << 8) |
                    (reader.data[reader.pos - 4] & 0xFF);
        }
    }

    public long readI64() {
        return reader.readUnsignedInt();
    }

    public long readI64LE() {
        return reader.readLongLE();
    }

    public int readI8() {
        return reader.readByte();
    }

    public int readU16() { // ReadU16BE
        return reader.readUnsignedShort();
    }

    public int readU16LE() { // ReadU16LE
        if (reader.pos + 2 > reader.limit) {
            reader.error = true;
            return 0;
        } else {
            reader.pos += 2;
            return ((reader.data[reader.pos - 1] & 0xFF) << 8) |
                    (reader.data[reader.pos - 2] & 0xFF);
        }
    }

    /**
     * The top byte is widened to long before the shift, so a first byte of 0xFF yields 4278190080
     * rather than a negative int; the other terms stay below 2^24 and fit an int.
     */
    public long readU32() { // ReadU32BE
        if (reader.pos + 4 > reader.limit) {
            reader.error = true;
            return 0;
        } else {
            reader.pos += 4;
            return
                    ((long) (reader.data[reader.pos - 4] & 0xFF) << 24) |
                            ((reader.data[reader.pos - 3] & 0xFF) << 16) |
                            ((reader.data[reader.pos - 2] & 0xFF) << 8) |
                            (reader.data[reader.pos - 1] & 0xFF);
        }
    }

    public long readU32LE() { // ReadU32LE
        return reader.readUnsignedIntLE();
    }

    public long readU64() { // ReadU64BE
        // The two big-endian ints are read left to right, so the first becomes the high half;
        // masking the second with 0xFFFFFFFF stops its sign bits from overwriting the high half.
        return ((long)reader.readInt() << 32L)
                | ((long)reader.readInt() & 4294967295L);
    }

    public long readU64LE() { // ReadU64LE
        return reader.readLongLE();
    }

    public int readU8() {
        return reader.readUnsignedByte();
    }

    public String readUTF16AsString(int charset, int length) {
        return reader.readUtf16String(charset, length);
    }

    /**
     * The prefix width in bytes selects how the length is read; that length counts bytes and is
     * halved into UTF-16 characters, so a prefix of 10 reads 5 characters. Any width other than 1,
     * 2 or 4 flags an error.
     */
    public String readUTF16AsStringWithByteLength(int charset, int byteLength) {
        int pktLength;
        switch (byteLength) {
            case 1:
                pktLength = reader.readUnsignedByte();
                break;
            case 2:
                pktLength = reader.readUnsignedShort();
                break;
            case 4:
                pktLength = reader.readInt();
                break;
            default:
                reader.error = true;
                return "";
        }

        return reader.readUtf16String(charset, pktLength >> 1);
    }

    public String readUTF16AsStringWithLength(int length) {
        return reader.readPrefixedUtf16String(-1, length);
    }

    public String readUTF16AsStringWithLength(int charset, int length) {
        return reader.readPrefixedUtf16String(charset, length);
    }

    public String readUTF8AsString(int charset, int length) {
        return reader.readString(charset, length);
    }

    public String readUTF8AsStringWithLength(int length) {
        return reader.readPrefixedString(-1, length);
    }

    public String readUTF8AsStringWithLength(int charset, int length) {
        return reader.readPrefixedString(charset, length);
    }

    /**
     * Decodes a little-endian base-128 varint: each byte adds its low 7 bits at a shift of 7 times
     * its index, and a clear high bit ends the value. Bytes AC 02 give 0x2C + (2 << 7) = 300.
     * Running out of data before a terminating byte, or reading 10 continuation bytes, flags an
     * error and returns 0, and the consumed bytes are not given back.
     */
    public long readVU64() {
        int totalBits = 0;
        long result = 0;
        ByteReader b = reader;

        // Starting true means an empty remainder, where the loop never runs, also counts as an
        // error.
        boolean tooLong = true;

        while (totalBits < 10 && (b.pos < b.limit)) {
            byte val = b.data[b.pos++];

            if ((val & 0x80) == 0) {
                result |= (long) (val & 0x7f) << totalBits * 7;
                tooLong = false;
                break;
            } else {
                tooLong = true;
                result |= (long) (val & 0x7f) << totalBits * 7;
                totalBits++;
            }
        }

        if (tooLong) {
            b.error = true;
            return 0L;
        } else
            return result;
    }

    public int remain() {
        return reader.remaining();
    }

    /**
     * whence 0 measures from start, 1 from the current pos, and 2 backwards from limit. pos is
     * assigned before the range check, so an out-of-range seek leaves pos outside the window with
     * the error flag set.
     */
    public void seek(int offset, int whence) {
        switch (whence) {
            case 0: //SEEK_SET:
                reader.pos = reader.start + offset;
                if (reader.pos > reader.limit) {
                    reader.error = true;
                    return;
                }
                return;
            case 1: //SEEK_CUR:
                reader.pos += offset;
                if (reader.pos > reader.limit) {
                    reader.error = true;
                    return;
                }
                return;
            case 2: //SEEK_END:
                reader.pos = reader.limit - offset;
                if (reader.pos < reader.start) {
                    reader.error = true;
                    return;
                }
                return;
            default:
                reader.error = true;
                return;
        }
    }

    /**
     * Passing false clears the error flag left by failed reads, so later reads are no longer
     * reported as bad.
     */
    public void setBad(boolean isBad) {
        reader.error = isBad;
    }

    public void skip(int n) {
        reader.skip(n);
    }

    /**
     * Reads a 1, 2 or 4 byte length prefix and skips that many bytes; other widths flag an error
     * and skip nothing.
     */
    public void skipWithByteLength(int byteLength) {
        int pktLength;
        switch (byteLength) {
            case 1:
                pktLength = reader.readUnsignedByte();
                break;
            case 2:
                pktLength = reader.readUnsignedShort();
                break;
            case 4:
                pktLength = reader.readInt();
                break;
            default:
                reader.error = true;
                return;
        }

        reader.skip(pktLength);
    }

    /**
     * Same prefix rules, but the length counts UTF-16 characters, so a prefix of 3 skips 6 bytes.
     */
    public void skipWithUTF16Length(int length) {
        int pktLength;
        switch (length) {
            case 1:
                pktLength = reader.readUnsignedByte();
                break;
            case 2:
                pktLength = reader.readUnsignedShort();
                break;
            case 4:
                pktLength = reader.readInt();
                break;
            default:
                reader.error = true;
                return;
        }

        reader.skip(pktLength * 2);
    }
}
