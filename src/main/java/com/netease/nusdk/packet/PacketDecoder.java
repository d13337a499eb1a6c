/*
 * Turns length bytes starting at offset into one PacketItem, or throws DecodeException.
 */
package com.netease.nusdk.packet;

public interface PacketDecoder {
    PacketItem decode(byte[] data, int offset, int length) throws DecodeException;
}
