/*
 * A checked exception carrying only a message; PacketDecoder.decode declares it.
 */
package com.netease.nusdk.packet;

public class DecodeException extends Exception {
    public DecodeException(String msg) {
        super(msg);
    }
}
