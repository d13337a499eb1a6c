package com.netease.nusdk.packet;

import android.os.Build;

/**
 * The system the app runs on: the API level and the release name.
 */
public final class SystemPacket extends BufferPacket {
    public SystemPacket() {
        super(3);
    }

    @Override
    public final void prepare() {
        getWriter().writeShort(Build.VERSION.SDK_INT);
        getWriter().writeString(Build.VERSION.RELEASE, 2);
    }
}
