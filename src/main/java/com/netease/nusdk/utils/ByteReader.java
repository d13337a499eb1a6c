/*
 * Reads big-endian and little-endian integers, strings and raw bytes from a window of a byte
 * array, moving pos forward until it reaches limit. No read throws on short input. Each bounds
 * check instead sets the sticky error flag and returns 0 or an empty string, so a caller can run a
 * whole sequence of reads and test error once at the end. A child reader built from a parent
 * shares the same array and covers a sub-window that begins at the parent's pos; building it does
 * not move the parent.
 */
package com.netease.nusdk.utils;

final public class ByteReader {
    /**
     * The window spans length bytes from the parent's current pos, and the parent's error state is
     * copied as it is now. Reading through the child leaves the parent's pos where it was.
     */
    public ByteReader(ByteReader parent, int length) {
        this.data = parent.data;
        this.start = parent.start;
        this.pos = parent.pos;
        this.limit = parent.pos + length;
        this.error = parent.error;
    }
    
    public ByteReader(byte[] data) {
        this(data, 0, data.length);
    }
    
    public ByteReader(byte[] data, int start, int length) {
        this.data = data;
        this.start = start;
        this.pos = start;
        this.limit = start + length;
        this.error = false;
    }
    
    public final int remaining() {
        return this.limit - this.pos;
    }
    
    /**
     * Decodes with the platform default charset through StringUtils.bytesRangeToString. A positive
     * maxChars caps the decoded bytes, but pos still advances by the full bytes: maxChars 4 and
     * bytes 10 decode 4 bytes and move pos by 10. A maxChars of 0 skips the field, and a negative
     * maxChars means no cap.
     */
    public final String readString(int maxChars, int bytes) {
        if (bytes <= 0) {
            return "";
        }
        if (maxChars == 0) {
            this.skip(bytes);
            return "";
        }
        
        // A field longer than what remains flags error and leaves pos unchanged.
        if (bytes > this.limit - this.pos) {
            this.error = true;
            return "";
        }
        
        String result = "";
        
        try {
            int length = bytes;
            if (maxChars > 0) {
                if (length > maxChars)
                    length = maxChars;
            }
            
            result = StringUtils.bytesRangeToString(this.data, this.pos,
                    length);
        } catch (Exception e) {
            this.error = true;
        }
        
        // pos moves past the whole field even when decoding failed, so later reads stay aligned.
        this.pos += bytes;
        
        return result;
    }
    
    /**
     * A negative count moves backward, but the check keeps pos at 0 or above. Either out-of-range
     * case leaves pos unchanged.
     */
    public final void skip(int count) {
        if ((this.pos + count > this.limit) || (this.pos + count < 0)) {
            this.error = true;
            return;
        }
        this.pos += count;
    }
    
    public final void readBytes(byte[] bytes, int offset, int length) {
        // Unlike the other reads, this one does nothing once error is already set.
        if (error == true) {
            return;
        }
        if (this.pos + length > this.limit) {
            error = true;
            return;
        }
        System.arraycopy(this.data, this.pos, bytes, offset, length);
        this.pos += length;
    }
    
    public final int readUnsignedShort() {
        if (pos + 2 > limit) {
            error = true;
            return 0;
        }
        this.pos += 2;
        int b0 = this.data[this.pos - 2] & 0xFF;
        int b1 = this.data[this.pos - 1] & 0xFF;
        return (b0 << 8) | b1;
    }
    
    /**
     * chars counts 16-bit units, each read high byte first. The size check runs before anything is
     * consumed. With chars 5 and maxChars 3, three units (6 bytes) are decoded and the other 4
     * bytes are skipped.
     */
    public final String readUtf16String(int maxChars, int chars) {
        if (chars <= 0) {
            return "";
        }
        if (chars > (limit - pos) / 2) {
            error = true;
            return "";
        }
        if (maxChars == 0) {
            this.skip(chars * 2);
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        
        int length = chars;
        if (maxChars > 0) {
            if (length > maxChars)
                length = maxChars;
        }
        
        for (int i = 0; i < length; i++) {
            sb.append((char) readUnsignedShort());
        }
        
        if (chars > length) {
            skip((chars - length) * 2);
        }
        
        return sb.toString();
    }
    
    public final int readUnsignedByte() {
        if (pos >= limit) {
            error = true;
            return 0;
        }
        this.pos++;
        int v = this.data[this.pos - 1] & 0xFF;
        return v;
    }
    
    /**
     * A 1-, 2- or 4-byte prefix gives the count of 16-bit units that follows, and any other width
     * flags error without reading. A 4-byte prefix that reads as negative yields an empty string.
     */
    public final String readPrefixedUtf16String(int maxChars, int prefixBytes) {
        int chars = 0;
        switch (prefixBytes) {
            case 1:
                chars = readUnsignedByte();
                break;
            case 2:
                chars = readUnsignedShort();
                break;
            case 4:
                chars = readInt();
                break;
            default:
                error = true;
                return "";
        }
        return readUtf16String(maxChars, chars);
    }
    
    /**
     * The byte is sign-extended, so the result lies in -128..127.
     */
    public final int readByte() {
        if (pos >= limit) {
            error = true;
            return 0;
        }
        this.pos++;
        int v = this.data[this.pos - 1];
        return v;
    }
    
    /**
     * Same prefix rules as readPrefixedUtf16String, but here the prefix counts bytes for
     * readString.
     */
    public final String readPrefixedString(int maxChars, int prefixBytes) {
        int chars = 0;
        switch (prefixBytes) {
            case 1:
                chars = readUnsignedByte();
                break;
            case 2:
                chars = readUnsignedShort();
                break;
            case 4:
                chars = readInt();
                break;
            default:
                error = true;
                return "";
        }
        return readString(maxChars, chars);
    }
    
    /**
     * Consumes 8 bytes. The first big-endian int fills the upper 32 bits, and the second, masked
     * so it stays unsigned, fills the lower 32.
     */
    public final long readUnsignedInt() {
        int v0 = readInt();
        int v1 = readInt();
        long v2 = v1 & 0xFFFFFFFFL;
        long v = (((long) v0) << 32) | v2;
        return v;
    }
    
    /**
     * The top byte is left unmasked, but the 24-bit shift pushes its sign bits out, giving the
     * usual signed big-endian int.
     */
    public final int readInt() {
        if (pos + 4 > limit) {
            error = true;
            return 0;
        }
        this.pos += 4;
        
        int b0 = this.data[this.pos - 4];
        int b1 = this.data[this.pos - 3] & 0xFF;
        int b2 = this.data[this.pos - 2] & 0xFF;
        int b3 = this.data[this.pos - 1] & 0xFF;
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
    
    /**
     * The high byte is sign-extended: bytes 0xFF 0xFE give -2.
     */
    public final int readShort() {
        if (pos + 2 > limit) {
            error = true;
            return 0;
        }
        this.pos += 2;
        int b0 = this.data[this.pos - 2];
        int b1 = this.data[this.pos - 1] & 0xFF;
        return (b0 << 8) | b1;
    }
    
    /**
     * The low 32-bit word comes first in the stream, so bytes 01 00 00 00 00 00 00 00 give 1.
     */
    public final long readLongLE() {
        long low = readUnsignedIntLE();
        long high = readUnsignedIntLE();
        long v = (high << 32) | (low & 0xFFFFFFFFL);
        return v;
    }
    
    /**
     * The least significant byte comes first, and the result ranges over 0..4294967295. Casting
     * the top byte to long before the shift keeps values with bit 31 set positive.
     */
    public final long readUnsignedIntLE() {
        if (pos + 4 > limit) {
            error = true;
            return 0;
        }
        
        this.pos += 4;
        int b0 = this.data[this.pos - 1] & 0xFF;
        int b1 = this.data[this.pos - 2] & 0xFF;
        int b2 = this.data[this.pos - 3] & 0xFF;
        int b3 = this.data[this.pos - 4] & 0xFF;
        long v = ((long) b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        return v;
    }
    
    /**
     * Shared with any child readers, which index it directly.
     */
    public byte[] data;
    
    public int start;
    public int pos;
    /**
     * An exclusive end index into data, not a length.
     */
    public int limit;
    
    /**
     * Sticky: any failed read sets it, and no method here clears it.
     */
    public boolean error;
}
