package com.netease.nusdk.http;

/**
 * A request body that knows its length; a negative length sends none.
 */
public interface ContentLengthSource {
    long getLength();
}
