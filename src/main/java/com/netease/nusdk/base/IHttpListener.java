package com.netease.nusdk.base;

/**
 * Hears the end of a ComReq request; data is the reply as sent, unmasked, or null.
 */
public interface IHttpListener {
    void response(boolean ok, byte[] data, String msg);
}
