/*
 * Builds a GET_BOUND_ACCOUNT_REQ request whose whole payload is the key string with a ULEB128
 * length prefix, written once in the constructor.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class GetBindAccountReqChunk extends PacketWriterChunkBuilder {

    public GetBindAccountReqChunk(String key) {
        super(NPSdkProtocol.GET_BOUND_ACCOUNT_REQ);
        PacketWriter w = getPacketWriter();
        w.writeUTF8WithULEB128Length(key);
    }
}
