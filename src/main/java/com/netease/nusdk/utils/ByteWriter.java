/*
 * Builds a byte sequence in a growing array, writing integers in big- or little-endian order as
 * bigEndian selects. It also writes length-prefixed strings, fixed-width UTF-16 fields and 7-bit
 * variable-length longs. Each write first calls reserve, which reallocates data when pos plus the
 * new bytes would pass capacity, then stores at pos and advances it. The result is data from start
 * up to pos, which toByteArray copies out and writeTo sends to a stream.
 */
package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;

final public class ByteWriter {
    /**
     * Has no array yet; the first reserve allocates it.
     */
    public ByteWriter() {
        this.data = null;
        this.start = 0;
        this.pos = 0;
        this.growable = true;
        this.capacity = 0;
    }
    
    /**
     * Writing begins at start in the caller's array. size is checked against the absolute pos, and
     * the array is replaced by a larger copy once a write would pass it.
     */
    public ByteWriter(byte[] data, int start, int size) {
        this.data = data;
        this.start = start;
        this.pos = start;
        this.growable = true;
        this.capacity = size;
    }
    
    /**
     * Copies data from index 0 up to pos, including anything before start, so start and pos keep
     * their meaning in the new array.
     */
    public final void resize(int newSize) {
        byte[] newData = new byte[newSize];
        if (this.data != null) {
            System.arraycopy(this.data, 0, newData, 0, this.pos);
        }
        this.data = newData;
        this.capacity = newSize;
    }
    
    /**
     * An IOException is rethrown unchecked, so callers need no throws clause.
     */
    public final void writeTo(OutputStream s) {
        try {
            if (this.data != null) {
                s.write(this.data, this.start, this.pos - this.start);
            }
        } catch (IOException e) {
            throw ByteWriter.<RuntimeException>sneakyThrow(e);
        }
    }
    
    /**
     * Overwrites two bytes at index, counted from start, without reserving, so that spot must
     * already exist in data.
     */
    public final void setShortAt(int value, int index) {
        if (this.bigEndian) {
            this.data[this.start + index] = (byte) ((value) >> 8);
            this.data[this.start + index + 1] = (byte) ((value) >> 0);
        } else {
            this.data[this.start + index + 1] = (byte) ((value) >> 8);
            this.data[this.start + index] = (byte) ((value) >> 0);
        }
    }
    
    /**
     * Always emits exactly length 16-bit units. "ab" with length 4 writes a, b, 0, 0 in 8 bytes,
     * and a longer string is cut at length.
     */
    public final void writeFixedString(String str, int length) {
        int size = str.length();
        if (size > length)
            size = length;
        reserve(length * 2);
        int i;
        for (i = 0; i < size; ++i) {
            this.writeShort(str.charAt(i));
        }
        for (; i < length; ++i) {
            this.writeShort(0);
        }
    }
    
    /**
     * Word order follows bigEndian, and so does the byte order inside each writeInt, so the
     * little-endian form is least significant first throughout.
     */
    public final void writeLong(long value) {
        if (this.bigEndian) {
            this.writeInt((int) (value >> 32));
            this.writeInt((int) value);
        } else {
            this.writeInt((int) value);
            this.writeInt((int) (value >> 32));
        }
    }
    
    public final void writeBytes(byte[] data) {
        this.writeBytesRange(data, 0, data.length);
    }
    
    public final void writeBytesRange(byte[] data, int offset, int length) {
        this.reserve(length);
        if (length != 0) {
            System.arraycopy(data, offset, this.data, this.pos, length);
        }
        this.pos += length;
    }
    
    /**
     * Returns an empty array when nothing has been allocated.
     */
    public final byte[] toByteArray() {
        byte[] b = new byte[this.pos - this.start];
        if (this.data != null) {
            System.arraycopy(this.data, this.start, b, 0, this.pos - this.start);
        }
        return b;
    }
    
    public final int size() {
        return this.pos - this.start;
    }
    
    /**
     * Grows only when pos plus n passes capacity, and a non-positive n does nothing. A fresh
     * writer counts from 1024, so its first reserve(4) allocates 2048. After that, a request no
     * larger than capacity doubles it, and a larger n grows it to capacity plus 1.5n: capacity
     * 1024 and n 3000 give 5524.
     */
    public final void reserve(int n) {
        
        if ((!this.growable) || (n <= 0)) {
            return;
        }
        if ((this.data == null) || (this.pos + n > this.capacity)) {
            
            if (this.capacity == 0) {
                this.capacity = 1024;
            }
            
            if (n > this.capacity) {
                this.resize(this.capacity + n + n / 2);
            } else {
                this.resize(this.capacity * 2);
            }
        }
    }
    
    /**
     * Writes 7-bit groups, lowest first, setting 0x80 on every byte except the last. encType is
     * the byte count. A value with nothing above bit 34 takes 1 to 5 bytes by size, a larger one
     * takes 5 plus the groups its bits 35..63 need, and any negative value takes 10. For example,
     * 300 becomes 0xAC then 0x02.
     */
    public final void writeVarLong(long obj) {
        int encType;
        if (obj >= 0) {
            final long bigLow = 0x7ffffffffL & obj;
            final long bigHigh = 0x1fffffffL & (obj >> 35);
            
            if (bigHigh > 0) {
                
                if (bigHigh <= 0x7f) {
                    encType = 6;
                } else if (bigHigh <= 0x3fff) {
                    encType = 7;
                } else if (bigHigh <= 0x1fffff) {
                    encType = 8;
                } else if (bigHigh <= 0xfffffff) {
                    encType = 9;
                } else if (bigHigh <= 0x1fffffff) {
                    encType = 10;
                } else {
                    encType = 5;
                }
            } else {
                if (bigLow <= 0x7f) {
                    encType = 1;
                } else if (bigLow <= 0x3fff) {
                    encType = 2;
                } else if (bigLow <= 0x1fffff) {
                    encType = 3;
                } else if (bigLow <= 0xfffffff) {
                    encType = 4;
                } else if (bigLow <= 0x7ffffffffL) {
                    encType = 5;
                } else {
                    encType = 0;
                    
                }
            }
        } else {
            encType = 10;
        }
        
        this.reserve(encType);
        // The right shift is arithmetic, so a negative input keeps feeding 1 bits, and ten groups
        // of 7 cover all 64 bits.
        for (int i = 0; i < encType - 1; ++i) {
            data[pos++] = (byte) (0x80 | (0x7f & obj));
            obj = obj >> 7;
        }
        data[pos++] = (byte) (0x7f & obj);
    }
    
    /**
     * Encodes with StringUtils.stringToBytes, falling back to String.getBytes if that throws. It
     * then writes the byte length as a 1-, 2- or 4-byte prefix in the current byte order; any
     * other prefixBytes value writes the bytes with no prefix.
     */
    public final void writeString(String str, int prefixBytes) {
        byte[] b;
        try {
            b = StringUtils.stringToBytes(str);
        } catch (Exception e) {
            b = str.getBytes();
        }
        
        switch (prefixBytes) {
            case 1:
                writeByte(b.length);
                break;
            case 2:
                writeShort(b.length);
                break;
            case 4:
                writeInt(b.length);
                break;
            default:
                break;
                
        }
        this.writeBytes(b);
    }
    
    public final void writeInt(int value) {
        this.reserve(4);
        if (this.bigEndian) {
            this.data[pos + 0] = (byte) ((value) >> 24);
            this.data[pos + 1] = (byte) ((value) >> 16);
            this.data[pos + 2] = (byte) ((value) >> 8);
            this.data[pos + 3] = (byte) ((value) >> 0);
        } else {
            this.data[pos + 3] = (byte) ((value) >> 24);
            this.data[pos + 2] = (byte) ((value) >> 16);
            this.data[pos + 1] = (byte) ((value) >> 8);
            this.data[pos + 0] = (byte) ((value) >> 0);
        }
        this.pos += 4;
    }
    
    public final void writeShort(int value) {
        this.reserve(2);
        if (this.bigEndian) {
            this.data[pos] = (byte) ((value) >> 8);
            this.data[pos + 1] = (byte) ((value) >> 0);
        } else {
            this.data[pos + 1] = (byte) ((value) >> 8);
            this.data[pos] = (byte) ((value) >> 0);
        }
        this.pos += 2;
    }
    
    /**
     * Keeps only the low 8 bits of i, exactly as writeByte does.
     */
    public final void writeUnsignedByte(int i) {
        this.reserve(1);
        data[pos++] = (byte) i;
    }
    
    public final void writeByte(int i) {
        reserve(1);
        data[pos++] = (byte) i;
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    /**
     * Replaced on each growth, so a reference taken earlier may point at an old array.
     */
    public byte[] data;
    
    public int start;
    /**
     * The absolute index of the next write, not a count; size() subtracts start.
     */
    public int pos;
    /**
     * Compared with pos, not with the written size.
     */
    private int capacity;
    /**
     * Defaults to big-endian. It governs every fixed-width write, but writeVarLong ignores it.
     */
    public boolean bigEndian = true;
    private boolean growable;
    
}
