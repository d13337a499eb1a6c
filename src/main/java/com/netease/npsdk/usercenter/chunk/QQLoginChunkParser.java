/*
 * Decodes a QQ_LOGIN_GET_USERINFO_RESP body into a QQLoginChunk by reading a one-byte result, then
 * a length-prefixed message and nickname, in that order.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class QQLoginChunkParser implements ChunkParser {
    @Override
    public Chunk parse(byte[] body, int offset, int length) throws BadChunkFormatException {
        QQLoginChunk ret = new QQLoginChunk(NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP);

        PacketReader r = new PacketReader(body, offset, length);
        ret.result = r.readU8();
        ret.msg = r.readUTF8AsStringWithULEB128Length();
        // The nickname must be read last. Both strings carry ULEB128 prefixes, so reading it
        // before msg would swap their contents.
        ret.nickname = r.readUTF8AsStringWithULEB128Length();
        return ret;
    }
}
