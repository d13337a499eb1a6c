/*
 * Decodes fixed-width integers, floats, LEB128 varints and length-prefixed byte and UTF-8 or
 * UTF-16 strings from a window of a byte array. Each reader advances a single shared read
 * position, so fields must be read in the order they appear in the data. Fixed-width values are
 * big-endian unless the method name ends in LE. On failures such as running past the limit or an
 * unknown prefix width, a reader sets the bBad flag and returns 0, an empty array or an empty
 * string. A caller can then read a whole record and test isBad once at the end.
 */
package com.netease.npsdk.utils;

public class PacketReader {
    public static final int BEGIN = 0;
    public static final int CUR = 1;
    public static final int END = 2;

    /**
     * This is a sticky error flag: readers only ever set it to true, so after one failure it stays
     * set until attach, a constructor or setBad(false) resets it.
     */
    boolean bBad;
    int iBase;
    int iPos;
    /**
     * This is an absolute exclusive end index into iData, not a length: base 10 with size 20 gives
     * 30.
     */
    int iSize;
    byte[] iData;

    /**
     * Leaves iPos and iSize at 0, so every bounds check fails until attach supplies an array.
     */
    public PacketReader(){}

    public PacketReader(byte[] bytes, int size) {
        this(bytes, 0, size);
    }

    public PacketReader(byte[] bytes, int base, int size) {
        iData = bytes;
        iBase = base;
        iPos = base;
        iSize = base + size;
        bBad = false;
    }
    public PacketReader(byte bytes[]) {
        this(bytes, 0, bytes.length);
    }
    /**
     * Builds a view over the same array that starts at the parent's current position and ends len
     * bytes later. The parent's position does not move, and seek(BEGIN) in the view still counts
     * from the parent's base.
     */
    public PacketReader(PacketReader reader,int len){
        iData = reader.iData;
        iBase = reader.iBase;
        iPos = reader.iPos;
        iSize = reader.iPos + len;
        bBad = reader.bBad;
    }
    /**
     * Repoints this instance at a new window and clears the error flag, returning this for
     * chaining.
     */
    public PacketReader attach(byte[] bytes, int base, int size) {
        iData = bytes;
        iBase = base;
        iPos = base;
        iSize = base + size;
        bBad = false;
        return this;
    }

    public byte[] byteArray()
    {
        return iData;
    }

    public int getPos() {
        return iPos;
    }

    public final boolean isBad() {
        return bBad;
    }

    /**
     * True when the flag is set or when bytes remain unread before the limit.
     */
    public final boolean isBadOrOverflow() {
        return bBad || iPos < iSize;
    }

    public void read(byte bytes[], int size) {
        read(bytes, 0, size);
    }

    /**
     * The only reader that checks the flag before acting; on a failed bounds check iPos stays
     * where it was.
     */
    public void read(byte bytes[], int off, int size) {
        if (bBad)
            return;
        if (size >= 0 && size <= iSize - iPos) {
            System.arraycopy(iData, iPos, bytes, off, size);
            iPos += size;
        } else {
            setBad(true);
        }
    }

    public boolean readBoolean() {
        return readI8() != 0;
    }

    /**
     * Checks the bounds before allocating, so a negative or oversized size sets the flag without
     * building an array.
     */
    public byte[] readBytes(int size) {
        if (size >= 0 && size <= iSize - iPos) {
            byte[] bytes = new byte[size];
            read(bytes, size);
            return bytes;
        } else {
            setBad(true);
            return ByteArrayHelper.ZERO_BYTES;
        }
    }

    /**
     * The prefix is consumed even when the body then fails. A 4-byte prefix goes through readI32,
     * so values above 2147483647 come back negative and readBytes rejects them.
     */
    public byte[] readBytesWithLength(int lengthSize) {
        int size = 0;
        switch (lengthSize)
        {
        case 1:
            size = readU8();
            break;
        case 2:
            size = readU16();
            break;
        case 4:
            size = readI32();
            break;
        default:
            setBad(true);
            return ByteArrayHelper.ZERO_BYTES;
        }
        return readBytes(size);
    }

    /**
     * The cast keeps only the low 32 bits of the decoded length.
     */
    public byte[] readBytesWithULEB128Length() {
        return readBytes((int)readULEB128());
    }

    public double readDouble() {
        return readF8();
    }

    public double readDoubleLE() {
        return readF8LE();
    }

    public float readF4(){
        return Float.intBitsToFloat(readI32());
    }

    public float readF4LE(){
        return Float.intBitsToFloat(readI32LE());
    }

    public double readF8() {
        return Double.longBitsToDouble(readI64());
    }

    public double readF8LE(){
        return Double.longBitsToDouble(readI64LE());
    }

    public float readFloat() {
        return readF4();
    }

    public float readFloatLE() {
        return readF4LE();
    }

    /**
     * The first byte is not masked, so its sign carries into the result: bytes FF 01 give (-1 <<
     * 8) | 1 = -255, where readU16 gives 65281.
     */
    public int readI16() {
        if (iPos + 2 <= iSize) {
            return ((iData[(iPos += 2) - 2]) << 8) | ((iData[iPos - 1])&0xFF);
        } else {
            setBad(true);
            return 0;
        }
    }

    public int readI16LE() {
        if (iPos + 2 <= iSize) {
            return ((iData[(iPos += 2) - 1]) << 8) | ((iData[iPos - 2])&0xFF);
        } else {
            setBad(true);
            return 0;
        }
    }

    public int readI32() {
        if (iPos + 4 <= iSize) {
            return ((iData[(iPos += 4) - 4])<<24) | ((iData[iPos - 3]&0xFF)<<16) | ((iData[iPos - 2]&0xFF)<<8) | (iData[iPos - 1]&0xFF);
        } else {
            setBad(true);
            return 0;
        }
    }

    public int readI32LE() {
        if (iPos + 4 <= iSize) {
            return ((iData[(iPos += 4) - 1])<<24) | ((iData[iPos - 2]&0xFF)<<16) | ((iData[iPos - 3]&0xFF)<<8) | (iData[iPos - 4]&0xFF);
        } else {
            setBad(true);
            return 0;
        }
    }

    /**
     * Reads six bytes: a sign-extended 16-bit high part shifted up 32, then a 32-bit low part
     * masked so its sign bit cannot spread into the high bits.
     */
    public long readI48() {
        return ((long) readI16() << 32) | (((long) readI32()) & 0xFFFFFFFFL);
    }

    /**
     * Bytes 00 00 00 01 FF FF FF FF give 0x1FFFFFFFF, because the second word is masked to 32 bits
     * before the OR.
     */
    public long readI64() {
        return ((long) readI32() << 32) | (((long) readI32()) & 0xFFFFFFFFL);
    }

    public long readI64LE(){
        return readU64LE();
    }

    /**
     * Sign-extends: byte 0xFF gives -1, where readU8 gives 255.
     */
    public int readI8() {
        if (iPos + 1 <= iSize) {
            return iData[iPos++];
        } else {
            setBad(true);
            return 0;
        }
    }

    /**
     * Takes seven bits per byte, lowest group first, until a byte without 0x80. If that last byte
     * has 0x40 set, every higher bit is filled with ones: a single byte 0x7F gives 0x7F | (~0 <<
     * 7) = -1.
     */
    public long readSLEB128() {
        long result = 0;
        for (int shift = 0; ; )
        {
            if (iPos < iSize)
            {
                byte b = iData[iPos++];
                result |= ((((long)b)&0x7f)) << shift;
                if ((b&0x80) == 0)
                {
                    if ((b&0x40) != 0 && shift <= 56) // is negative
                    {
                        result |= (0xFFFFFFFFFFFFFFFFL << (shift+7));
                    }
                    break;
                }
            }
            else
            {
                setBad(true);
                return 0;
            }

            shift += 7;
        }
        return result;
    }

    public int readU16() {
        if (iPos + 2 <= iSize) {
            return ((iData[(iPos += 2) - 2]&0xFF) << 8) | ((iData[iPos - 1])&0xFF);
        } else {
            setBad(true);
            return 0;
        }
    }

    public int readU16LE() {
        if (iPos + 2 <= iSize) {
            return ((iData[(iPos += 2) - 1]&0xFF) << 8) | ((iData[iPos - 2])&0xFF);
        } else {
            setBad(true);
            return 0;
        }
    }

    /**
     * Each byte is masked into a long, so FF FF FF FF gives 4294967295 rather than -1.
     */
    public long readU32() {
        if (iPos + 4 <= iSize) {
            return (((long)(iData[(iPos += 4) - 4]&0xFF))<<24) | (((long)(iData[iPos - 3]&0xFF))<<16) | ((iData[iPos - 2]&0xFF)<<8) | (((long)(iData[iPos - 1]&0xFF)));
        } else {
            setBad(true);
            return 0;
        }
    }

    public long readU32LE() {
        if (iPos + 4 <= iSize) {
            return (((long)(iData[(iPos += 4) - 1]&0xFF))<<24) | (((long)(iData[iPos - 2]&0xFF))<<16) | ((iData[iPos - 3]&0xFF)<<8) | (((long)(iData[iPos - 4]&0xFF)));
        } else {
            setBad(true);
            return 0;
        }
    }

    /**
     * Uses the same layout as readI48, but the high 16 bits are masked, so the result is never
     * negative.
     */
    public long readU48() {
        return ((long) readU16() << 32) | (((long) readI32()) & 0xFFFFFFFFL);
    }

    /**
     * Yields the same bits as readI64; Java has no unsigned long, so values at or above 2^63 come
     * back negative.
     */
    public long readU64() {
        return ((long) readI32() << 32) | (((long) readI32()) & 0xFFFFFFFFL);
    }

    /**
     * The first four bytes form the low word and the next four the high word. readU32LE returns a
     * long, so the shift by 32 does not wrap.
     */
    public long readU64LE() {
        long nResult = readU32LE();
        nResult |= ((readU32LE() << 32));
        return nResult;
    }

    public int readU8() {
        if (iPos + 1 <= iSize) {
            return iData[iPos++]&0xFF;
        } else {
            setBad(true);
            return 0;
        }
    }

    /**
     * Stops at the first byte without 0x80: E5 8E 26 gives 101 + (14 << 7) + (38 << 14) = 624485.
     * Running out mid-value sets the flag and returns 0, with the bytes read so far still
     * consumed.
     */
    public long readULEB128() {
        long result = 0;
        for (int shift = 0; ; )
        {
            if (iPos < iSize)
            {
                byte b = iData[iPos++];
                result |= ((((long)b)&0x7f)) << shift;
                if ((b&0x80) == 0)
                {
                    break;
                }
            }
            else
            {
                setBad(true);
                return 0;
            }

            shift += 7;
        }
        return result;
    }

    /**
     * numCharBytes counts 16-bit big-endian units. A negative cchMax reads all of them, 0 skips
     * them and returns empty, and a positive cap decodes that many and skips the rest: 5 units
     * with cap 3 decode 6 bytes and skip 4. A count of 0 or below returns empty without setting
     * the flag.
     */
    public String readUTF16AsString(int cchMax,int numCharBytes) {
        String result="";
        if (numCharBytes <= 0)return result;
        if (cchMax == 0){
            skip(numCharBytes*2);
            return result;
        }
        if (numCharBytes > (iSize - iPos) / 2){
            setBad(true);
            return result;
        }
        int maxChar = numCharBytes;
        if (cchMax > 0 && cchMax <= numCharBytes)
            maxChar = cchMax;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < maxChar; i++){
            // Each unit becomes one char as is, so surrogate pairs pass through as two chars.
            stringBuffer.append((char)readU16());
        }
        if (numCharBytes > maxChar){
            skip((numCharBytes-maxChar)*2);
        }
        return stringBuffer.toString();
    }

    /**
     * trim drops leading and trailing chars up to U+0020, such as padding spaces or NULs; an empty
     * result is returned unchanged.
     */
    public String readUTF16AsStringAndTrim(int cchMax,int  numCharBytes){
        String result = readUTF16AsString(cchMax, numCharBytes);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    /**
     * The prefix counts bytes and is halved into units, so an odd count loses its last byte: 7
     * decodes 3 units and leaves 1 byte unread.
     */
    public String readUTF16AsStringWithByteLength(int cchMax,int byteLengthSize) {
        int byteBufSize = 0;
        switch (byteLengthSize)
        {
        case 1:
            byteBufSize = readU8();
            break;
        case 2:
            byteBufSize = readU16();
            break;
        case 4:
            byteBufSize = readI32();
            break;
        default:
            setBad(true);
            return "";
        }
        return readUTF16AsString(cchMax, byteBufSize >> 1);
    }

    public String readUTF16AsStringWithByteLengthAndTrim(int cchMax ,int byteLengthSize){
        String result = readUTF16AsStringWithByteLength(cchMax, byteLengthSize);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF16AsStringWithLength(int byteLengthSize) {
        return readUTF16AsStringWithLength(-1, byteLengthSize);
    }

    /**
     * Unlike the byte-length variant, this prefix is used directly as the unit count.
     */
    public String readUTF16AsStringWithLength(int cchMax,int byteLengthSize) {
        int lengthBufSize = 0;
        switch (byteLengthSize)
        {
            case 1:
                lengthBufSize = readU8();
                break;
            case 2:
                lengthBufSize = readU16();
                break;
            case 4:
                lengthBufSize = readI32();
                break;
            default:
                setBad(true);
                return "";
        }
        return readUTF16AsString(cchMax, lengthBufSize);
    }

    public String readUTF16AsStringWithLengthAndTrim(int cchMax,int byteLengthSize){
        String result = readUTF16AsStringWithLength(cchMax, byteLengthSize);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF16AsStringWithLengthhAndTrim(int byteLengthSize){
        String result = readUTF16AsStringWithLength(byteLengthSize);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    /**
     * The ULEB128 prefix is in bytes and is halved into 16-bit units, as in the fixed-width
     * byte-length variant.
     */
    public String readUTF16AsStringWithULEB128ByteLength(int cchMax) {
        int byteBufSize = (int)readULEB128();
        return readUTF16AsString(cchMax, byteBufSize >> 1);
    }

    public String readUTF16AsStringWithULEB128ByteLengthAndTrim(int cchMax){
        String result = readUTF16AsStringWithULEB128ByteLength(cchMax);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF16AsStringWithULEB128Length() {
        return readUTF16AsStringWithULEB128Length(-1);
    }

    public String readUTF16AsStringWithULEB128Length(int cchMax) {
        int cch = (int)readULEB128();
        return readUTF16AsString(cchMax, cch);
    }

    public String readUTF16AsStringWithULEB128LengthAndTrim(){
        String result = readUTF16AsStringWithULEB128Length();
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF16AsStringWithULEB128LengthAndTrim(int cchMax){
        String result = readUTF16AsStringWithULEB128Length(cchMax);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    /**
     * cchMax caps bytes, not characters. Decoding also stops at the first zero byte within the
     * cap, yet iPos always advances by the full numCharBytes: eight bytes 'a' 'b' 'c' 0 and so on,
     * with no cap, give "abc" and move 8 bytes.
     */
    public String readUTF8AsString(int cchMax, int numCharBytes) {
        String result = "";
        if (numCharBytes <= 0)
            return result;
        if (cchMax == 0)
        {
            // skip does its own bounds check, so an oversized count sets the flag here too.
            skip(numCharBytes);
            return result;
        }
        if (numCharBytes > iSize - iPos)
        {
            setBad(true);
            return result;
        }

        int maxCharBytes = numCharBytes;
        if (cchMax > 0 && cchMax <= numCharBytes)
            maxCharBytes = cchMax;
        try
        {
            for (int i = 0; i < maxCharBytes; ++i)
            {
                if (iData[iPos+i]==0)
                {
                    maxCharBytes = i;
                    break;
                }
            }
            result = StringHelper.newStringUTF8(iData, iPos, maxCharBytes);
        }
        catch (Exception e)
        {
            // A decoding failure still falls through to advance past the whole field, so the next
            // read starts after it.
            setBad(true);
            result = "";
        }
        iPos += numCharBytes;

        return result;
    }

    public String readUTF8AsStringAndTrim(int cchMax, int numCharBytes){
        String result = readUTF8AsString(cchMax, numCharBytes);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF8AsStringWithLength(int byteLengthSize) {
        return readUTF8AsStringWithLength(-1, byteLengthSize);
    }

    public String readUTF8AsStringWithLength(int cchMax, int byteLengthSize) {
        int lengthBufSize = 0;
        switch (byteLengthSize)
        {
        case 1:
            lengthBufSize = readU8();
            break;
        case 2:
            lengthBufSize = readU16();
            break;
        case 4:
            lengthBufSize = readI32();
            break;
        default:
            setBad(true);
            return "";
        }
        return readUTF8AsString(cchMax, lengthBufSize);
    }

    /**
     * The argument goes to the one-argument overload, where it selects the prefix width (1, 2 or
     * 4), and no character cap applies.
     */
    public String readUTF8AsStringWithLengthAndTrim(int cchMax){
        String result = readUTF8AsStringWithLength(cchMax);
        return !result.isEmpty() ? result.trim() : result;
    }

    public String readUTF8AsStringWithLengthAndTrim(int cchMax,int byteLengthSize){
        String result = readUTF8AsStringWithLength(cchMax, byteLengthSize);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF8AsStringWithULEB128Length() {
        return readUTF8AsStringWithULEB128Length(-1);
    }

    public String readUTF8AsStringWithULEB128Length(int cchMax) {
        int cch = (int)readULEB128();
        return readUTF8AsString(cchMax, cch);
    }

    public String readUTF8AsStringWithULEB128LengthAndTrim(){
        String result = readUTF8AsStringWithULEB128Length();
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    public String readUTF8AsStringWithULEB128LengthAndTrim(int cchMax){
        String result = readUTF8AsStringWithULEB128Length(cchMax);
        if(!result.isEmpty()) {
            return result.trim();
        }
        return result;
    }

    /**
     * Decodes the same groups as readULEB128 but is limited to ten bytes. If all ten carry 0x80 or
     * the data ends first, it sets the flag and returns 0, with the bytes read so far consumed.
     */
    public long readVU64()
    {
        long result = 0;
        boolean bad = true;
        for (int i = 0; i < 10; ++i)
        {
            if (iPos >= iSize)
            {
                bad = true;
                break;
            }
            byte b = iData[iPos++];
            if ((b&0x80) == 0)
            {
                result |= ((((long)b)&0x7f)) << (i*7);
                bad = false;
                break;
            }
            result |= ((((long)b)&0x7f)) << (i*7);
        }
        if (bad)
        {
            setBad(true);
            return 0;
        }
        return result;
    }

    /**
     * Can be negative after a seek past the limit, since seek moves iPos before checking.
     */
    public int remain() {
        return iSize - iPos;
    }

    /**
     * BEGIN counts from iBase, CUR from iPos, and END backward from the limit: END with 4 puts
     * iPos 4 bytes before iSize. The position changes even when it lands out of range and the flag
     * is set.
     */
    public void seek(int offset, int from) {
        switch (from) {
        case BEGIN:
            iPos = iBase + offset;
            if (iPos > iSize)
                setBad(true);
            break;
        case CUR:
            iPos += offset;
            if (iPos > iSize)
                setBad(true);
            break;
        case END:
            iPos = iSize - offset;
            if (iPos < iBase)
                setBad(true);
            break;
        default:
            setBad(true);
            break;
        }
    }

    public void setBad(boolean bBad) {
        this.bBad = bBad;

    }

    /**
     * Rejects a move past the limit or to a negative index, leaving iPos unchanged and setting the
     * flag.
     */
    public void skip(int len) {
        if (iPos + len <= iSize && iPos + len >= 0)
            iPos += len;
        else
            setBad(true);
    }

    /**
     * Reads a 1-, 2- or 4-byte length and skips that many bytes; any other width sets the flag.
     */
    public void skipWithByteLength(int lengthSize) {
        int skipLen = 0;
        switch(lengthSize)
        {
        case 1:
            skipLen = readU8();
            break;
        case 2:
            skipLen = readU16();
            break;
        case 4:
            skipLen = readI32();
            break;
        default:
            setBad(true);
            return;
        }
        skip(skipLen);
    }

    /**
     * The prefix counts 16-bit units, so it is doubled: a prefix of 3 skips 6 bytes.
     */
    public void skipWithUTF16Length(int lengthSize) {
        int skipLen = 0;
        switch(lengthSize)
        {
        case 1:
            skipLen = readU8();
            break;
        case 2:
            skipLen = readU16();
            break;
        case 4:
            skipLen = readI32();
            break;
        default:
            setBad(true);
            return;
        }
        skip(skipLen*2);
    }
}
