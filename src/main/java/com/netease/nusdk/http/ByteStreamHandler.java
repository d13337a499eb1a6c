package com.netease.nusdk.http;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the reply body to a stream, closing it after only when told to.
 */
public class ByteStreamHandler extends StreamHandler {
    private final OutputStream out;
    private final boolean closeAfter;

    public ByteStreamHandler(OutputStream out, boolean closeAfter) {
        this.out = out;
        this.closeAfter = closeAfter;
    }

    @Override
    protected OutputStream open() {
        return out;
    }

    @Override
    protected void close(OutputStream stream) throws IOException {
        stream.flush();
        if (closeAfter) {
            stream.close();
        }
    }
}
