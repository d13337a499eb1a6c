/*
 * Reads a base64 packet of tagged fields into appId, payId, deviceId and timestamp, and offers
 * helpers that write fields as tag, length and value. parseWithSign decodes the packet, takes off
 * the key id header, and checks the sign length, body length and magic. It then walks the tags
 * through parseCommonTag, which fills the known fields; unknown tags are skipped by their length.
 */
package com.netease.npsdk.pay.channel.webpay;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;

import java.security.PublicKey;

public class SuccessParameters {

	public long appId;

	public int payId;

	public long deviceId;

	public long timestamp;

	public static final int MAGIC = 0xFAA554C9;

	public static final int TAG_APP_ID = 0x0001;
	public static final int TAG_PAY_ID = 0x0002;
	public static final int TAG_DEVICE_ID = 0x0003;
	public static final int TAG_TIMESTAMP = 0x0004;

	/**
	 * A known tag skips the 2-byte length that writeI32 and writeI64 emit, then reads the value at
	 * its fixed width. Returning false tells the caller to read the length and skip the value
	 * itself.
	 */
	public boolean parseCommonTag(PacketReader reader, final int tag) {
		switch (tag) {
		case TAG_APP_ID:
			reader.skip(2);
			appId = reader.readI64();
			return true;

		case TAG_PAY_ID:
			reader.skip(2);
			payId = reader.readI32();
			return true;

		case TAG_DEVICE_ID:
			reader.skip(2);
			deviceId = reader.readI64();
			return true;

		case TAG_TIMESTAMP:
			reader.skip(2);
			timestamp = reader.readI64();
			return true;
		}
		return false;
	}

	public boolean parseWithSign(final String base64, final PublicKey key) {
		final byte[] data = Base64.decodeBase64(base64);

		PacketReader reader = new PacketReader(data);
		final int publicKeyId = reader.readI32();

		byte[] decoded = NPSDK.NPDecode(reader.readBytes(reader.remain()));
		reader = new PacketReader(decoded, publicKeyId);

		int signLen = reader.readI16();
		// With 10 bytes left, a signLen of 10 fails, because the 2-byte body length must still
		// follow.
		if (signLen < 0 || signLen >= reader.remain()) {
			return false;
		}

		final byte[] sign = new byte[signLen];
		reader.read(sign, sign.length);

		int bodyLen = reader.readI16();
		// The body must not be empty and must fill exactly the rest of the packet, so any trailing
		// bytes reject it.
		if (bodyLen <= 0 || bodyLen != reader.remain()) {
			return false;
		}

		// signed packets are not accepted
		if (signLen != 0) {
			return false;
		}

		// check magic code
		if (reader.readI32() != MAGIC) {
			return false;
		}

		final int count = reader.readI16();
		for (int i = 0; i < count; i++) {
			if (reader.isBad()) {
				break;
			}

			final int tag = reader.readI16();
			if (parseCommonTag(reader, tag)) {
				continue;
			}

			final int size = reader.readI16();
			reader.skip(size);
		}

		// The result is false only when the reader is bad and no bytes remain.
		return !reader.isBad() || reader.remain() > 0;
	}

	public void writeBytes(PacketWriter writer, final int tag, final byte[] value) {
		writer.writeI16(tag);
		if (value == null) {
			writer.writeI16(0);
		} else {
			writer.writeI16(value.length);
			writer.write(value);
		}
	}

	public void writeI16(PacketWriter writer, final int tag, final int value) {
		writer.writeI16(tag);
		writer.writeI16(2);
		writer.writeI16(value);
	}

	/**
	 * Example: writeI32(writer, TAG_PAY_ID, 7) emits tag 2, length 4, then 7. parseCommonTag reads
	 * this back into payId.
	 */
	public void writeI32(PacketWriter writer, final int tag, final int value) {
		writer.writeI16(tag);
		writer.writeI16(4);
		writer.writeI32(value);
	}

	public void writeI64(PacketWriter writer, final int tag, final long value) {
		writer.writeI16(tag);
		writer.writeI16(8);
		writer.writeI64(value);
	}

	/**
	 * A null value writes a zero length; otherwise the writer's UTF-8 routine supplies its own
	 * length after the tag.
	 */
	public void writeString(PacketWriter writer, final int tag, final String value) {
		writer.writeI16(tag);
		if (value == null) {
			writer.writeI16(0);
		} else {
			writer.writeUTF8WithULEB128Length(value);
		}
	}

}
