package com.netease.nusdk.base;

public class NEChannelConst {
    /** The channel's version, kept as bytes; empty in this copy. */
    public static final byte[] VERSION = new byte[]{};
}
