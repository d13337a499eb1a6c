/*
 * Process-wide holder for the server environment, created lazily with double-checked locking on a
 * volatile field.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.LogHelper;

public class NPEnvironment {
    private volatile static NPEnvironment instance;
    private ServerEnv serverEnv = null;


    private NPEnvironment() {
    }

    public static NPEnvironment getInstance() {
        if (instance == null) {
            synchronized (NPEnvironment.class) {
                if (instance == null) {
                    instance = new NPEnvironment();
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null. An unset environment becomes FORMAL (and is logged) on the first read,
     * and that choice stays until setServerEnv is called.
     */
    public ServerEnv getServerEnv() {
        if (serverEnv == null) {
            serverEnv = ServerEnv.FORMAL;
            LogHelper.log("serverEnv is null , please check it!!!!");
        }
        return serverEnv;
    }

    public void setServerEnv(ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    public static enum ServerEnv {
        DEV, QA, FORMAL
    }


}
