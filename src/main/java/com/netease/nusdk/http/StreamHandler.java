/*
 * handle reads the connection's input stream and copies all of it, in 4096-byte reads, into the
 * stream that the subclass's open returns, with a length of -1 meaning until end of input. The
 * subclass then closes its own stream, and the input stream is closed last, even when the copy
 * throws.
 */
package com.netease.nusdk.http;

import com.netease.nusdk.core.Digest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Copies the reply body into the stream that open() gives.
 */
public abstract class StreamHandler implements ResponseHandler {
    protected abstract OutputStream open() throws IOException;

    protected abstract void close(OutputStream out) throws IOException;

    @Override
    public void prepare(HttpURLConnection connection, RequestConfig config, URL url) {
    }

    @Override
    public void handle(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = open();
            try {
                Digest.copy(in, -1L, out, 4096, null);
            } finally {
                // Runs even when the copy throws, so FileStreamHandler's file is closed and
                // ByteStreamHandler's stream is flushed.
                close(out);
            }
        } finally {
            in.close();
        }
    }
}
