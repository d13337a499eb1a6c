package com.netease.nusdk.base;

public class NEChannelConst {
    /** The channel's version, kept as bytes; empty. */
    public static final byte[] VERSION = new byte[]{};
}
