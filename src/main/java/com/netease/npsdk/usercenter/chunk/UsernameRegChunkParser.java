/*
 * Decodes a USERNAME_REG_RESP body into a UsernameRegChunk by reading a one-byte result followed
 * by a message with a ULEB128 length prefix.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class UsernameRegChunkParser implements ChunkParser {

    @Override
    public Chunk parse(byte[] body, int offset, int length) throws BadChunkFormatException {
        UsernameRegChunk ret = new UsernameRegChunk(NPSdkProtocol.USERNAME_REG_RESP);

        PacketReader r = new PacketReader(body, offset, length);
        // The result is a single byte here, whereas QuickRegChunkParser reads its result as two
        // bytes.
        ret.result = r.readU8();
        ret.msg = r.readUTF8AsStringWithULEB128Length();
        return ret;
    }
}
