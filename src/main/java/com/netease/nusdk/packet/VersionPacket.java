/*
 * Builds packet type 2 from the version string, writing an empty string when the version is null.
 */
package com.netease.nusdk.packet;

/**
 * The aggregator's version.
 */
public final class VersionPacket extends BufferPacket {
    private final String version;

    public VersionPacket(String version) {
        super(2);
        this.version = version;
    }

    @Override
    public final void prepare() {
        getWriter().writeString(version == null ? "" : version, 2);
    }
}
