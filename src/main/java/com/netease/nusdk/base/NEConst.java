package com.netease.nusdk.base;

public class NEConst {
    /**
     * The order server's address, kept as bytes: empty, unless the setting npsdk.server (a
     * system property) points it at a server on this machine.
     */
    public static final byte[] ORDER_URL = System.getProperty("npsdk.server", "").isEmpty()
            ? new byte[]{} : (System.getProperty("npsdk.server") + "/order").getBytes();
}
