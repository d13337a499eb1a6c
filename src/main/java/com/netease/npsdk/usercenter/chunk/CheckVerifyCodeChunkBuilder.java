/*
 * Builds the verify-code check request under the CHECK_VERIFY_CODE_REQ tag. Each constructor
 * writes the whole payload straight into the inherited packet writer: the mode, then the code, the
 * account and the MD5Util.MD5 form of the password.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class CheckVerifyCodeChunkBuilder extends PacketWriterChunkBuilder {

    private static final int TAG = NPSdkProtocol.CHECK_VERIFY_CODE_REQ;

    public CheckVerifyCodeChunkBuilder(int seq, int mode, String verifyCode, String account, String password) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeU8(mode);
        // The strings follow the mode byte, each with a ULEB128 length prefix, so the receiving
        // side must read them in exactly this order.
        w.writeUTF8WithULEB128Length(verifyCode);
        w.writeUTF8WithULEB128Length(account);
        // The raw password is not written here; only MD5Util.MD5(password) goes into the payload.
        w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
    }

    public CheckVerifyCodeChunkBuilder(int mode, String verifyCode, String account, String password) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeU8(mode);
        w.writeUTF8WithULEB128Length(verifyCode);
        w.writeUTF8WithULEB128Length(account);
        w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
    }

    @Override
    public void buildContent() {

    }
}
