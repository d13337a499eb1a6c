/*
 * Builds a HAS_WELSALIX_ACCOUNT_REQ request whose only payload is the given account string with a
 * ULEB128 length prefix, written in the constructor.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class HasWelsalixAccountReqChunk extends PacketWriterChunkBuilder {

    public HasWelsalixAccountReqChunk(String welsalixAccount) {
        super(NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(welsalixAccount);
    }
}
