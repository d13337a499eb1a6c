/*
 * Serializes values into a growable byte array for building binary packets: fixed-width integers
 * and floats in big- or little-endian order, LEB128 and other variable-length integers,
 * length-prefixed byte arrays, and UTF-8 or UTF-16 strings. Every sequential write first calls
 * ensureSize, which either grows the array (auto-expand mode) or throws when the bytes would pass
 * iBase + iSize, and then advances iPos. The At variants instead patch bytes at an offset from
 * iBase without moving iPos or checking room, so the target bytes must already lie inside the
 * array. The finished packet is the range from iBase to iPos, which toByteArray, writeTo and
 * getLength read.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class PacketWriter {
	/**
	 * Backing array, null until the first growth when the no-argument constructor is used. Written
	 * data sits in [iBase, iPos), and the writable window ends at iBase + iSize.
	 */
	byte[] iData;
	int iBase;
	int iPos;
	int iSize;
	/**
	 * Byte order for the endian-aware methods; every constructor and attach call resets it to true
	 * (big-endian), and only setBigEndian changes it.
	 */
	boolean bBigEndian;
	/**
	 * When false, ensureSize throws instead of growing; the constructors turn it on and attach
	 * turns it off.
	 */
	boolean bAutoExpand;

	public PacketWriter() {
		iData = null;
		iBase = 0;
		iPos = 0;
		iSize = 0;
		bBigEndian = true;
		bAutoExpand = true;
	}

	public PacketWriter(byte[] data) {
		this(data, 0, data.length);
	}

	public PacketWriter(byte[] data, int size) {
		this(data, 0, size);
	}

	/**
	 * Writes start at offset in a window of size bytes; auto-expand stays on, so a full window is
	 * replaced by a larger array rather than failing.
	 */
	public PacketWriter(byte[] data, int offset, int size) {
		iData = data;
		iBase = offset;
		iPos = offset;
		iSize = size;
		bBigEndian = true;
		bAutoExpand = true;
	}

	/**
	 * Reuses this writer on a caller's array with fixed capacity: position and byte order are
	 * reset and growth is disabled, so an overrun raises RuntimeException.
	 */
	public void attach(byte[] data, int size) {
		iData = data;
		iBase = 0;
		iPos = 0;
		iSize = size;
		bBigEndian = true;
		bAutoExpand = false;
	}

	public void attach(byte[] data, int offset, int size) {
		iData = data;
		iBase = offset;
		iPos = offset;
		iSize = size;
		bBigEndian = true;
		bAutoExpand = false;
	}

	/**
	 * Returns the backing array itself, including any bytes before iBase and unused capacity after
	 * iPos; toByteArray gives just the written bytes.
	 */
	public byte[] byteArray() {
		return iData;
	}

	/* 确保剩余空间足够 */
	public void ensureSize(int size) {
		// Without auto-expand, and for a zero or negative size, only a bound check happens. With
		// auto-expand, growth happens when there is no array yet or when the write would pass the
		// window end.
		if (!bAutoExpand || size <= 0) {
			if (iPos + size > iBase + iSize) {
				throw new RuntimeException("ensureSize FAIL ADD " + size
						+ " TO " + (iPos + size) + "VS" + (iBase + iSize));
			}
		} else if (iData == null || iPos + size > iBase + iSize) {
			// Worked case: a fresh writer has iSize 0, so it becomes 1024 and expand(2048)
			// allocates 2048 bytes on the first write. A later 3000-byte write into that 2048-byte
			// window takes the first branch: 2048 + 3000 + 1500 = 6548.
			if (iSize == 0) {
				iSize = 1024;
			}
			if (size > iSize) {
				expand(iSize + size + size / 2);
			} else {
				expand(iSize * 2);
			}
		}
	}

	/* 进行扩容 */
	public void expand(int newSize) {
		// The new array keeps room for the iBase prefix. Everything from index 0 to iPos is
		// copied, so both the prefix and the written data survive, and the new capacity starts out
		// zeroed.
		byte[] newData = new byte[iBase + newSize];
		if (iData != null) {
			System.arraycopy(iData, 0, newData, 0, iPos);
		}
		iData = newData;
		iSize = newSize;
	}

	public int getBasePos() {
		return iBase;
	}

	public int getLength() {
		return iPos - iBase;
	}

	/**
	 * Same value as getLength: the number of bytes written since iBase.
	 */
	public int getOffset() {
		return (iPos - iBase);
	}

	public int getPos() {
		return iPos;
	}

	/* 返回剩余空间大小 */
	public final int remain() {
		return iBase + iSize - iPos;
	}

	public void setBigEndian(boolean bBigEndian) {
		this.bBigEndian = bBigEndian;
	}

	/**
	 * Advances past size bytes without writing them. In freshly grown space they are zero;
	 * otherwise they keep whatever the array already held.
	 */
	public void skip(int size) {
		ensureSize(size);
		iPos += size;
	}

	public byte[] toByteArray() {
		byte[] result = new byte[iPos - iBase];
		if (iData != null) {
			System.arraycopy(iData, iBase, result, 0, iPos - iBase);
		}
		return result;
	}

	/**
	 * newSize is a length relative to iBase and may only shrink it. Only iPos moves; the bytes
	 * past it stay in place until later writes overwrite them.
	 */
	public void truncate(int newSize) {
		if (newSize < 0) {
			throw new RuntimeException("negative truncate size");
		}
		int size = getLength();
		if (newSize > size) {
			throw new RuntimeException(
					"truncate size must be less than or equal to the original size");
		}
		iPos -= (size - newSize);
	}

	/**
	 * Appends the other writer's written range [iBase, iPos) straight from its array.
	 */
	public void write(PacketWriter pWriter) {
		int size = pWriter.getLength();
		ensureSize(size);
		if (size != 0) {
			System.arraycopy(pWriter.iData, pWriter.iBase, iData, iPos, size);
		}
		iPos += size;
	}

	public void write(byte[] data) {
		write(data, 0, data.length);
	}

	public void write(byte[] data, int offset, int size) {
		ensureSize(size);
		if (size != 0) {
			System.arraycopy(data, offset, iData, iPos, size);
		}
		iPos += size;
	}

	public void writeBoolean(boolean val) {
		writeI8(val ? 1 : 0);
	}

	/**
	 * The prefix holds data.length in 1, 2 or 4 bytes, keeping only the low bits that fit (a
	 * 300-byte array with lengthSize 1 gets a prefix of 44). Any other lengthSize writes no
	 * prefix, and the data is written either way.
	 */
	public void writeBytesWithLength(byte[] data, int lengthSize) {
		switch (lengthSize) {
		case 1:
			writeU8(data.length);
			break;
		case 2:
			writeU16(data.length);
			break;
		case 4:
			writeU32(data.length);
			break;
		}
		write(data);
	}

	public void writeBytesWithULEB28Length(byte[] data) {
		writeULEB128(data.length);
		write(data);
	}

	public void writeDouble(double val) {
		writeF8(val);
	}

	public void writeDoubleLE(double val) {
		writeF8LE(val);
	}

	/**
	 * Stores the IEEE bit pattern as a 4-byte integer, so the float follows the current byte
	 * order; the raw conversion keeps NaN bit patterns unchanged.
	 */
	public void writeF4(float val) {
		writeI32(Float.floatToRawIntBits(val));
	}

	public void writeF4At(float val, int offset) {
		writeI32At(Float.floatToRawIntBits(val), offset);
	}

	public void writeF4LE(float val) {
		writeI32LE(Float.floatToRawIntBits(val));
	}

	public void writeF4LEAt(float val, int offset) {
		writeI32LEAt(Float.floatToRawIntBits(val), offset);
	}

	public void writeF8(double val) {
		writeI64(Double.doubleToRawLongBits(val));
	}

	public void writeF8LE(double val) {
		writeI64LE(Double.doubleToRawLongBits(val));
	}

	/**
	 * Writes exactly size UTF-16 code units through writeI16 in the current byte order: a longer
	 * string is cut and a shorter one is padded with zero units. Example: "ab" with size 4 gives 8
	 * bytes, 'a', 'b', 0, 0. Room for all 2 * size bytes is ensured up front.
	 */
	public void writeFixedUTF16Array(String str, int size) {
		int length = str.length();
		if (length > size)
			length = size;
		ensureSize(2 * size);
		int i;
		for (i = 0; i < length; i++)
			writeI16(str.charAt(i));
		while (i < size) {
			writeI16(0);
			i++;
		}
	}

	public void writeFloat(float val) {
		writeF4(val);
	}

	public void writeFloatAt(float val, int offset) {
		writeF4At(val, offset);
	}

	public void writeFloatLE(float val) {
		writeF4LE(val);
	}

	public void writeFloatLEAt(float val, int offset) {
		writeF4LEAt(val, offset);
	}

	public void writeI16(int val) {
		ensureSize(2);
		if (bBigEndian) {
			iData[iPos] = (byte) (val >> 8);
			iData[iPos + 1] = (byte) val;
		} else {
			iData[iPos + 1] = (byte) (val >> 8);
			iData[iPos] = (byte) val;
		}
		iPos += 2;
	}

	/**
	 * Patches 2 bytes at iBase + offset without calling ensureSize or moving iPos, for example to
	 * fill in a value over space already written.
	 */
	public void writeI16At(int val, int offset) {
		if (bBigEndian) {
			iData[iBase + offset] = (byte) (val >> 8);
			iData[iBase + offset + 1] = (byte) val;
		} else {
			iData[iBase + offset + 1] = (byte) (val >> 8);
			iData[iBase + offset] = (byte) val;
		}
	}

	public void writeI32(int val) {
		ensureSize(4);
		if (bBigEndian) {
			iData[iPos + 0] = (byte) (val >> 24);
			iData[iPos + 1] = (byte) (val >> 16);
			iData[iPos + 2] = (byte) (val >> 8);
			iData[iPos + 3] = (byte) val;
		} else {
			iData[iPos + 3] = (byte) (val >> 24);
			iData[iPos + 2] = (byte) (val >> 16);
			iData[iPos + 1] = (byte) (val >> 8);
			iData[iPos + 0] = (byte) val;
		}
		iPos += 4;
	}

	public void writeI32At(int val, int offset) {
		if (bBigEndian) {
			iData[iBase + offset + 0] = (byte) (val >> 24);
			iData[iBase + offset + 1] = (byte) (val >> 16);
			iData[iBase + offset + 2] = (byte) (val >> 8);
			iData[iBase + offset + 3] = (byte) val;
		} else {
			iData[iBase + offset + 3] = (byte) (val >> 24);
			iData[iBase + offset + 2] = (byte) (val >> 16);
			iData[iBase + offset + 1] = (byte) (val >> 8);
			iData[iBase + offset + 0] = (byte) val;
		}
	}

	/**
	 * Always little-endian, whatever bBigEndian says; writeI64LE and the F4LE and F8LE writers
	 * depend on this.
	 */
	public void writeI32LE(int val) {
		ensureSize(4);
		iData[iPos + 3] = (byte) (val >> 24);
		iData[iPos + 2] = (byte) (val >> 16);
		iData[iPos + 1] = (byte) (val >> 8);
		iData[iPos + 0] = (byte) val;
		iPos += 4;
	}

	public void writeI32LEAt(int val, int offset) {
		iData[iBase + offset + 3] = (byte) (val >> 24);
		iData[iBase + offset + 2] = (byte) (val >> 16);
		iData[iBase + offset + 1] = (byte) (val >> 8);
		iData[iBase + offset + 0] = (byte) val;
	}

	/**
	 * Writes the low 48 bits: the top 16 of them through writeI16 and the low 32 through writeI32,
	 * in the order bBigEndian selects.
	 */
	public void writeI48(long val) {
		if (bBigEndian) {
			writeI16((int) (val >> 32));
			writeI32((int) val);
		} else {
			writeI32((int) val);
			writeI16((int) (val >> 32));
		}
	}

	/**
	 * Split into two 32-bit halves. In big-endian mode the high half goes first, so the eight
	 * bytes match a single big-endian 64-bit value.
	 */
	public void writeI64(long val) {
		if (bBigEndian) {
			writeI32((int) (val >> 32));
			writeI32((int) val);
		} else {
			writeI32((int) val);
			writeI32((int) (val >> 32));
		}
	}

	public void writeI64LE(long val) {
		writeI32LE((int) val);
		writeI32LE((int) (val >> 32));
	}

	public void writeI8(int val) {
		ensureSize(1);
		iData[iPos] = (byte) val;
		iPos++;
	}

	/**
	 * Each byte is the low 8 bits of one nextInt() call, so the output depends on the state of r.
	 */
	public void writeRandomBytes(int size, Random r) {
		ensureSize(size);
		while (size > 0) {
			writeU8(r.nextInt());
			size--;
		}
	}

	public void writeRandomBytesWithLength(int size, int lengthSize, Random r) {
		switch (lengthSize) {
		case 1:
			writeU8(size);
			break;
		case 2:
			writeU16(size);
			break;
		case 4:
			writeU32(size);
			break;
		}
		writeRandomBytes(size, r);
	}

	public void writeRandomBytesWithULEB128Length(int size, Random r) {
		writeULEB128(size);
		writeRandomBytes(size, r);
	}

	/**
	 * Signed LEB128: seven bits per byte, low group first, with the high bit set on every byte but
	 * the last. size counts groups until the remaining value is all zero bits or all one bits. One
	 * more byte is added when bit 6 of the last group disagrees with the sign, so a decoder
	 * sign-extends correctly. Example: 64 needs two bytes, 0xC0 0x00, while -1 fits in one, 0x7F.
	 */
	public void writeSLEB128(int val) {
		int size = 1;
		int tmp = val;
		while (true) {
			tmp = tmp >> 7;
			if (tmp != 0 && tmp != -1) {
				size++;
			} else {
				break;
			}
		}
		int signBit = (val >> ((size - 1) * 7)) & 0x40;
		if ((val < 0 && signBit == 0) || (val >= 0 && signBit != 0)) {
			size++;
		}
		ensureSize(size);
		for (int i = 0; i < size; i++) {
			iData[iPos + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val = val >> 7;
		}
		iPos += size;
	}

	/**
	 * The same signed encoding as the int version, applied to a long.
	 */
	public void writeSLEB128(long val) {
		int size = 1;
		long tmp = val >> 7;
		while (tmp != 0 && tmp != -1) {
			size++;
			tmp >>= 7;
		}
		int signBit = (int) ((val >> ((size - 1) * 7)) & 0x40);
		if ((val < 0 && signBit == 0) || (val >= 0 && signBit != 0)) {
			size++;
		}
		ensureSize(size);
		for (int i = 0; i < size; i++) {
			iData[iPos + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val = val >> 7;
		}
		iPos += size;
	}

	/**
	 * Writes the SLEB128 form of val at iBase + offset without ensureSize or moving iPos, and
	 * returns its byte count so the caller can step past it.
	 */
	public int writeSLEB128At(int val, int offset) {
		int size = 1;
		int tmp = val;
		tmp = tmp >> 7;
		while (true) {
			if (tmp != 0 && tmp != -1) {
				size++;
			} else {
				break;
			}
			tmp = tmp >> 7;
		}
		int signBit = (val >> ((size - 1) * 7)) & 0x40;
		if ((val < 0 && signBit == 0) || (val >= 0 && signBit != 0)) {
			size++;
		}
		for (int i = 0; i < size; i++) {
			iData[iBase + offset + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val = val >> 7;
		}
		return size;
	}

	public int writeSLEB128At(long val, int offset) {
		int size = 1;
		long tmp = val;
		tmp >>= 7;
		while (tmp != 0 && tmp != -1) {
			size++;
			tmp >>= 7;
		}
		int signBit = (int) ((val >> ((size - 1) * 7)) & 0x40);
		if ((val < 0 && signBit == 0) || (val >= 0 && signBit != 0)) {
			size++;
		}
		for (int i = 0; i < size; i++) {
			iData[iBase + offset + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val = val >> 7;
		}
		return size;
	}

	/**
	 * Streams only the written range [iBase, iPos); nothing is written while no array exists.
	 */
	public void writeTo(OutputStream outputStream) throws IOException {
		if (iData != null) {
			outputStream.write(iData, iBase, iPos - iBase);
		}
	}

	public void writeU16(int val) {
		writeI16(val);
	}

	public void writeU32(int val) {
		writeI32(val);
	}

	public void writeU48(long val) {
		writeI48(val);
	}

	public void writeU64(long val) {
		writeI64(val);
	}

	public void writeU8(int val) {
		ensureSize(1);
		iData[iPos] = (byte) val;
		iPos++;
	}

	/**
	 * Unsigned LEB128 with logical shifts, so a negative int is treated as its 32-bit unsigned
	 * value and takes five bytes. Example: 300 gives size 2, bytes 0xAC then 0x02.
	 */
	public void writeULEB128(int val) {
		int size = 1;
		int tmp = val >>> 7;
		while (tmp != 0) {
			size++;
			tmp >>>= 7;
		}
		ensureSize(size);
		for (int i = 0; i < size; i++) {
			iData[iPos + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val >>>= 7;
		}
		iPos += size;
	}

	public void writeULEB128(long val) {
		int size = 1;
		long tmp = val >>> 7;
		while (tmp != 0) {
			size++;
			tmp >>>= 7;
		}
		ensureSize(size);
		for (int i = 0; i < size; i++) {
			iData[iPos + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val >>>= 7;
		}
		iPos += size;
	}

	/**
	 * The At variant: no room check and iPos is unchanged; it returns the number of bytes written.
	 */
	public int writeULEB128At(int val, int offset) {
		int size = 1;
		int tmp = val >>> 7;
		while (tmp != 0) {
			size++;
			tmp >>>= 7;
		}
		for (int i = 0; i < size; i++) {
			iData[iBase + offset + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val >>>= 7;
		}
		return size;
	}

	public int writeULEB128At(long val, int offset) {
		int size = 1;
		long tmp = val >>> 7;
		while (tmp != 0) {
			size++;
			tmp >>>= 7;
		}
		for (int i = 0; i < size; i++) {
			iData[iBase + offset + i] = (byte) ((val & 0x7f) | ((i == size - 1) ? 0x00
					: 0x80));
			val >>>= 7;
		}
		return size;
	}

	/**
	 * The prefix is the UTF-16 byte count (two per char) rather than the char count. A null string
	 * is written as an empty one, giving a zero prefix and no characters.
	 */
	public void writeUTF16WithByteLength(String str, int lengthSize) {
		if (str == null) {
			str = "";
		}
		switch (lengthSize) {
		case 1:
			writeU8(str.length() * 2);
			break;
		case 2:
			writeU16(str.length() * 2);
			break;
		case 4:
			writeU32(str.length() * 2);
			break;
		}
		writeFixedUTF16Array(str, str.length());
	}

	public void writeUTF16WithLength(String str, int lengthSize) {
		if (str == null) {
			str = "";
		}
		switch (lengthSize) {
		case 1:
			writeU8(str.length());
			break;
		case 2:
			writeU16(str.length());
			break;
		case 4:
			writeU32(str.length());
			break;
		}
		writeFixedUTF16Array(str, str.length());
	}

	public void writeUTF16WithULEB128ByteLength(String str) {
		if (str == null) {
			str = "";
		}
		writeULEB128(str.length() * 2);
		writeFixedUTF16Array(str, str.length());
	}

	public void writeUTF16WithULEB128Length(String str) {
		if (str == null) {
			str = "";
		}
		writeULEB128(str.length());
		writeFixedUTF16Array(str, str.length());
	}

	/**
	 * Falls back to String.getBytes(), which uses the platform default charset, if
	 * StringHelper.getBytesUTF8 throws. The prefix is the encoded byte length, not the char count.
	 */
	public void writeUTF8WithLength(String str, int lengthSize) {
		byte[] encoded;
		try {
			encoded = StringHelper.getBytesUTF8(str);
		} catch (Exception ex) {
			encoded = str.getBytes();
		}
		switch (lengthSize) {
		case 1:
			writeU8(encoded.length);
			break;
		case 2:
			writeU16(encoded.length);
			break;
		case 4:
			writeU32(encoded.length);
			break;
		}
		write(encoded);
	}

	public void writeUTF8WithULEB128Length(String str) {
		byte[] encoded;
		try {
			encoded = StringHelper.getBytesUTF8(str);
		} catch (Exception ex) {
			encoded = str.getBytes();
		}
		writeULEB128(encoded.length);
		write(encoded);
	}

	/**
	 * An unsigned varint in LEB128 layout whose byte count comes from value ranges instead of a
	 * shift loop. A negative value takes 10 bytes. A non-negative value is split into its low 35
	 * bits (l0) and the next 29 (l1); if l1 is nonzero, 5 bytes cover l0 plus 1 to 5 more for l1.
	 * Example: 300 has l1 0 and l0 ≤ 0x3FFF, so it takes 2 bytes, 0xAC 0x02.
	 */
	public void writeVU64(long val) {
		int size = 0;
		if (val < 0) {
			size = 10;
		} else {
			long l0 = val & 0x00000007FFFFFFFFL;
			long l1 = (val >> 35) & 0x000000001FFFFFFF;
			if (l1 > 0) {
				size += 5;
				if (l1 <= 0x7F) {
					size += 1;
				} else if (l1 <= 0x3FFF) {
					size += 2;
				} else if (l1 <= 0x1FFFFF) {
					size += 3;
				} else if (l1 <= 0xFFFFFFF) {
					size += 4;
				} else if (l1 <= 0x1FFFFFFF) {
					size += 5;
				}
			} else if (l0 <= 0x7F) {
				size += 1;
			} else if (l0 <= 0x3FFF) {
				size += 2;
			} else if (l0 <= 0x1FFFFF) {
				size += 3;
			} else if (l0 <= 0xFFFFFFF) {
				size += 4;
			} else if (l0 <= 0x7FFFFFFFFL) {
				size += 5;
			}
		}
		ensureSize(size);
		// Each byte but the last carries the 0x80 continuation bit; the last byte carries the
		// remaining low 7 bits.
		for (int i = 0; i < size - 1; i++) {
			iData[iPos] = (byte) (0x80 | (val & 0x7F));
			iPos++;
			val >>= 7;
		}
		iData[iPos] = (byte) (val & 0x7F);
		iPos++;
	}
}
