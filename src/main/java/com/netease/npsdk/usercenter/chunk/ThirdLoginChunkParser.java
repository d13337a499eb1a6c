/*
 * Decodes a THIRD_LOGIN_RESP body into a ThirdLoginChunk. It reads a two-byte result, a message,
 * an eight-byte user id, the session id and name strings, and a two-byte verified value. It then
 * logs the parsed values through LogHelper before returning the chunk.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketReader;

/**
 * 第三方登陆返回数据解析类
 */
public class ThirdLoginChunkParser implements ChunkParser {
    @Override
    public Chunk parse(byte[] body, int offset, int length) throws BadChunkFormatException {
        ThirdLoginChunk ret = new ThirdLoginChunk(NPSdkProtocol.THIRD_LOGIN_RESP);

        PacketReader r = new PacketReader(body, offset, length);
        ret.result = r.readU16();
        ret.msg = r.readUTF8AsStringWithULEB128Length();
        // On the wire the user id comes before the session id, the reverse of their declaration
        // order in ThirdLoginChunk.
        ret.neUserid = r.readU64();
        ret.neSessionid = r.readUTF8AsStringWithULEB128Length();
        ret.neUserName = r.readUTF8AsStringWithULEB128Length();
        ret.neVerified = r.readU16();
        LogHelper.log("ThirdLoginChunkParser: "+"#result="+ret.result+" #msg="+ret.msg+"#neUserid="+ret.neUserid
        +"#neUserName="+ret.neUserName+" #neVerified="+ret.neVerified);
        return ret;
    }
}
