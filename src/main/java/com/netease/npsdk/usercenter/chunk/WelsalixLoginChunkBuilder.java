/*
 * Builds a login request under the same LOGIN_REQ tag as LoginChunkBuilder, but appends a one-byte
 * login type after the username and password. The login type decides whether the password is
 * written through MD5Util.MD5 or as given.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class WelsalixLoginChunkBuilder extends PacketWriterChunkBuilder {

    private static final int TAG = NPSdkProtocol.LOGIN_REQ;

    public WelsalixLoginChunkBuilder(int seq, String username, String password, int loginType) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(username);
        // 登录类型2、3、4发送密码的MD5，其余发送原文
        if (loginType == 2||loginType == 3||loginType == 4) {
            w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
        } else {
            w.writeUTF8WithULEB128Length(password);
        }
        // The type byte goes last. With username "a", password "p" and type 3, the payload is "a",
        // then MD5Util.MD5("p"), then 3. With type 1 the middle string is "p" itself.
        w.writeU8(loginType);
    }

    public WelsalixLoginChunkBuilder(String username, String password, int loginType) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(username);
        if (loginType == 2||loginType == 3||loginType == 4) {
            w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
        } else {
            w.writeUTF8WithULEB128Length(password);
        }
        w.writeU8(loginType);
    }

    @Override
    public void buildContent() {
    }
}
