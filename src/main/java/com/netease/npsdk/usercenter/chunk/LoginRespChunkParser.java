/*
 * Decodes a LOGIN_RESP body into a LoginRespChunk by reading fields in a fixed wire order:
 * two-byte numbers, eight-byte ids and times, and strings with ULEB128 length prefixes. Reading
 * any field out of order shifts every later read, so the sequence must match the sender's layout
 * exactly.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class LoginRespChunkParser implements ChunkParser {

    @Override
    public Chunk parse(byte[] body, int offset, int length) throws BadChunkFormatException {
        LoginRespChunk ret = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);

        PacketReader r = new PacketReader(body, offset, length);
        // result, verified, adult and hasPswd are two-byte reads, while userId and expireAt take
        // eight bytes each into long fields.
        ret.result = r.readU16();
        ret.msg = r.readUTF8AsStringWithULEB128Length();
        ret.userName = r.readUTF8AsStringWithULEB128Length();
        ret.userId = r.readU64();
        ret.sessionId = r.readUTF8AsStringWithULEB128Length();
        ret.expireAt = r.readU64();
        ret.verified = r.readU16();
        ret.ticket = r.readUTF8AsStringWithULEB128Length();
        //邮箱或手机号
        ret.account = r.readUTF8AsStringWithULEB128Length();
        ret.avatar = r.readUTF8AsStringWithULEB128Length();
        ret.adult = r.readU16();
        ret.userTag = r.readUTF8AsStringWithULEB128Length();
        //读取是否设置过密码
        ret.hasPswd = r.readU16();
        //手机账号所属国家
        ret.country = r.readUTF8AsStringWithULEB128Length();
        ret.maskAccount = r.readUTF8AsStringWithULEB128Length();
        return ret;
    }
}
