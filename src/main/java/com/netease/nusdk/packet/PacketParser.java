/*
 * Decodes a response frame. It checks the leading int, reads a packet count, and then for each
 * packet reads a type and size. It hands the body to the decoder registered for that type and
 * keeps the result both in order and by id. Packets of unregistered types are skipped by their
 * size. Failures leave as ParseException, rethrown unchecked through sneakyThrow.
 */
package com.netease.nusdk.packet;

import android.util.SparseArray;

import com.netease.nusdk.utils.ByteReader;

/**
 * 解析器
 */
public final class PacketParser {
    private SparseArray handlers = new SparseArray();

    /**
     * 解析字节序列
     */
    public final ParseResult parse(byte[] array) {
        return parse(array, 0, array.length);
    }

    private ParseResult parse(byte[] array, int offset, int length) {
        try {
            ParseResult responser = new ParseResult();
            ByteReader reader = new ByteReader(array, offset, length);
            // magic number
            if (reader.readInt() != -1610708706) {
                throw new ParseException("BM");
            }
            int count = reader.readShort();
            // A count larger than the bytes left cannot be valid, because every packet takes at
            // least a header. The frame is rejected before the loop starts.
            if (reader.error || count > reader.remaining()) {
                throw new ParseException("BP");
            }

            for (int i = 0; i < count; ++i) {
                int packetType = reader.readShort();
                int packetSize = reader.readInt();
                // A negative size, or one past the remaining bytes, is rejected before the decoder
                // or skip uses it, so both stay inside the array.
                if (reader.error || packetSize < 0 || packetSize > reader.remaining())
                    throw new ParseException("BP");

                PacketDecoder decoder = (PacketDecoder) handlers.get(packetType);
                if (decoder != null) {
                    PacketItem item = null;
                    try {
                        item = decoder.decode(array, reader.pos, packetSize);
                        responser.items.add(item);
                        // A repeated item id replaces the earlier entry in itemsById, while the
                        // list keeps both entries.
                        responser.itemsById.put(item.id, item);
                    } catch (DecodeException decodeException) {
                        throw new ParseException("BC", decodeException);
                    }
                }
                // Moves past the body whether or not a decoder handled it, so the next packet
                // header is read at the right place.
                reader.skip(packetSize);
            }
            return responser;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 注册处理器
     * 
     * @param id 处理器ID
     * @param handler 处理器
     */
    public final void registerHandler(int id, PacketDecoder handler) {
        handlers.put(id, handler);
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to the type parameter is erased, so the original throwable is thrown unchanged.
        // This lets the checked ParseException leave a method that declares no throws.
        throw (T) throwable;
    }
}
