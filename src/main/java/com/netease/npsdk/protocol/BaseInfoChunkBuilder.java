/*
 * Builds a chunk that starts with a shared header: the byte 2, app id, channel id and user id as
 * U64, then session id, SDK version and language as length-prefixed strings. The header is written
 * in the constructor, so buildContent adds nothing and any later writes follow it.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class BaseInfoChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.BASE_INFO;// 基本信息

	public BaseInfoChunkBuilder() {
		super(TAG);
		PacketWriter pw = this.getPacketWriter();
		pw.writeU8(2);
		pw.writeU64(IUtils.getMiddleAppid());
		pw.writeU64(IUtils.getMiddleChannelId());
		pw.writeU64(UserInfo.getUserId());
		pw.writeUTF8WithULEB128Length(UserInfo.getSessionId());
		pw.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);
		pw.writeUTF8WithULEB128Length(NPConst.LANG);
	}

	/**
	 * Writes the same header under a tag chosen by the caller, so other chunk types can start with
	 * this layout.
	 */
	public BaseInfoChunkBuilder(int tag) {
		super(tag);
		PacketWriter pw = this.getPacketWriter();
		pw.writeU8(2);
		pw.writeU64(IUtils.getMiddleAppid());
		pw.writeU64(IUtils.getMiddleChannelId());
		pw.writeU64(UserInfo.getUserId());
		pw.writeUTF8WithULEB128Length(UserInfo.getSessionId());
		pw.writeUTF8WithULEB128Length(NPConst.NPSDK_VERSION);
		pw.writeUTF8WithULEB128Length(NPConst.LANG);
	}

	@Override
	public void buildContent() {
	}
}
