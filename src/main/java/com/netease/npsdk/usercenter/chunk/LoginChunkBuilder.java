/*
 * Builds a LOGIN_REQ payload of the username followed by the MD5Util.MD5 form of the password,
 * each with a ULEB128 length prefix. The bytes are written in the constructors, not in
 * buildContent.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class LoginChunkBuilder extends PacketWriterChunkBuilder {

    private static final int TAG = NPSdkProtocol.LOGIN_REQ;

    public LoginChunkBuilder(int seq, String username, String password) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(username);
        // The plain password is not sent. WelsalixLoginChunkBuilder uses this same tag but adds a
        // login-type byte after this field.
        w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
    }

    public LoginChunkBuilder(String username, String password) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(username);
        w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
    }

    @Override
    public void buildContent() {
    }
}
