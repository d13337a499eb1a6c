/*
 * Decodes one framed message: a magic number, a chunk count and a body length, then a body that is
 * passed through NPSDK.NPDecode. The body is read as chunks, each made of a 16-bit type, a 32-bit
 * length and a payload. Parsers registered by type turn payloads into Chunk objects collected in
 * ProtocolData, and chunks with no registered parser are counted and skipped. Parsers must be
 * registered before parse is called.
 */
package com.netease.npsdk.protocol;

import android.util.SparseArray;

import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.utils.PacketReader;

import java.net.ProtocolException;

public class ProtocolParser {

    public static final int PROTOCOL_MAGIC = 35093;

    private SparseArray<ChunkParser> parsers = new SparseArray<ChunkParser>();

    public void addChunkParser(int type, ChunkParser parser) {
        this.parsers.put(type, parser);
    }

    public SparseArray<ChunkParser> getParsers() {
        return parsers;
    }

    public ProtocolData parse(byte[] data) throws ProtocolException {
        return parse(data, 0, data.length);
    }

    public ProtocolData parse(byte[] data, int offset, int length) throws ProtocolException {
        PacketReader r = new PacketReader(data, offset, length);
        int magic = (int) r.readU32();
        if (magic != PROTOCOL_MAGIC) throw new ProtocolException("BM");
        int chunkCount = r.readU16();
        int originalBodyLength = r.readI32();

        byte[] body = NPSDK.NPDecode(r.readBytes(r.remain()));

        ProtocolData pd = new ProtocolData();
        int unknownChunkCount = 0;
        PacketReader br = new PacketReader(body, originalBodyLength);
        // Each chunk header takes several bytes, so a chunk count larger than the bytes left is
        // rejected before any chunk is read.
        if (br.isBad() || chunkCount > br.remain())
            throw new ProtocolException("BP");
        for (int i = 0; i < chunkCount; i++) {
            int type = br.readI16();
            int length1 = br.readI32();
            if (br.isBad() || length1 > br.remain())
                throw new ProtocolException("BP");
            ChunkParser chunkParser = parsers.get(type);
            if (chunkParser == null) {
                unknownChunkCount++;
            } else {
                try {
                    // The parser receives the whole body plus the current position and length, and
                    // br does not move during the call; the skip below is what advances past the
                    // payload.
                    Chunk chunk = chunkParser.parse(body, br.getPos(), length1);
                    pd.add(chunk);
                } catch (BadChunkFormatException e) {
                    throw new ProtocolException("BC");
                }
            }
            br.skip(length1);
        }
        pd.setUnknownChunkCount(unknownChunkCount);
        return pd;
    }

    public void removeChunkParser(int type) {
        parsers.remove(type);
    }
}
