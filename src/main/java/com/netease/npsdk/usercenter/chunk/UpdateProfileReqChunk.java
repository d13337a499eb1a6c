/*
 * Builds an UPDATE_PROFILE_REQ payload of length-prefixed password strings, written in the
 * constructors. The one-argument form writes three strings, two empty ones and then newPwd. The
 * two- and three-argument forms write oldPwd then newPwd. In every form the passwords go out as
 * given, with no MD5Util step.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class UpdateProfileReqChunk extends PacketWriterChunkBuilder {

    private static final int TAG = NPSdkProtocol.UPDATE_PROFILE_REQ;

    public UpdateProfileReqChunk(int seq, String oldPwd, String newPwd) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(oldPwd);
        w.writeUTF8WithULEB128Length(newPwd);
    }

    public UpdateProfileReqChunk(String newPwd) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length(newPwd);
    }
    public UpdateProfileReqChunk(String oldPwd, String newPwd) {
        super(TAG);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(oldPwd);
        w.writeUTF8WithULEB128Length(newPwd);
    }

    @Override
    public void buildContent() {
    }

}
