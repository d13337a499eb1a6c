/*
 * endAddProperty writes the whole attribute block into the PacketWriter that the builder created
 * for the APP_INFO tag. It reserves a 32-bit count, appends seven attributes taken from the app
 * and from the stored user info, and then writes the count over the placeholder.
 */
package com.netease.npsdk.statistics.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.statistics.SharedPreferencesUtils;
import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

/**
 * The app and its user (APP_INFO), in the attribute format of DeviceInfoChunkBuilder: a 32-bit
 * attribute count, then per attribute an SLEB128 id and either a ULEB128-length string or a U16
 * size followed by the number.
 */
public class AppInfoChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.APP_INFO;

	public final static int APP_ID = 1;
	public final static int CHANNEL_ID = 2;
	public final static int PACKAGE_NAME = 3;
	public final static int APP_VERSION = 4;
	public final static int USER_ID = 5;
	public final static int ROLE_ID = 6;
	public final static int LEVEL = 7;

	private int attrCount = 0;

	public AppInfoChunkBuilder() {
		super(TAG);
	}

	/**
	 * A null value is written as an empty string, so the attribute is still present and counted.
	 */
	private void addProperty(int id, String value) {
		attrCount++;
		PacketWriter pw = getPacketWriter();
		pw.writeSLEB128(id);
		pw.writeUTF8WithULEB128Length(value == null ? "" : value);
	}

	/**
	 * The U16 size 8 announces the 64-bit value that follows. For example, APP_ID 1 takes one
	 * SLEB128 byte, then two size bytes, then eight value bytes, for 11 bytes in total.
	 */
	private void addPropertyU64(int id, long value) {
		attrCount++;
		PacketWriter pw = getPacketWriter();
		pw.writeSLEB128(id);
		pw.writeU16(8);
		pw.writeU64(value);
	}

	public void endAddProperty() {
		PacketWriter pw = getPacketWriter();
		// The count is known only after the attributes are written. startPos records where the
		// placeholder sits, so writeI32At can later overwrite it with attrCount.
		int startPos = pw.getPos();
		pw.writeI32(0);
		SUserInfo user = SharedPreferencesUtils.getUserinfo(AndroidUtils.getApplicationContext());
		addPropertyU64(APP_ID, IUtils.getMiddleAppid());
		addPropertyU64(CHANNEL_ID, IUtils.getMiddleChannelId());
		addProperty(PACKAGE_NAME, AndroidUtils.getApplicationContext().getPackageName());
		addProperty(APP_VERSION, AndroidUtils.getVersion(AndroidUtils.getApplicationContext()));
		addPropertyU64(USER_ID, user.userid);
		addProperty(ROLE_ID, user.userRoleId);
		addProperty(LEVEL, user.userLevel);
		pw.writeI32At(attrCount, startPos);
	}
}
