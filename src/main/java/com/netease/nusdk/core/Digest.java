package com.netease.nusdk.core;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.http.HttpRequestTask;
import com.netease.nusdk.http.RequestConfig;
import com.netease.nusdk.http.RequestState;
import com.netease.nusdk.utils.ByteCrypto;
import com.netease.nusdk.utils.ByteWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one ComReq request: sends the masked body, keeps the reply, and tells the callback the
 * reply unmasked (ByteCrypto.mask reverses the masking) or the failure.
 */
public class Digest implements RequestConfig.Listener {
    public IHttpListener callback;
    public int requestId;
    public RequestConfig.Listener listener = this;
    public Digest sender = this;
    private ByteWriter reply;

    /** Starts the request (when start is true); returns the task, or null if it could not be made. */
    public Object send(RequestConfig config, boolean start) {
        reply = new ByteWriter();
        config.output = reply;
        HttpRequestTask task = new HttpRequestTask(config);
        if (start) {
            task.start();
        }
        return task;
    }

    @Override
    public void onStateChanged(RequestState state) {
        if (callback == null) {
            return;
        }
        if (state == RequestState.Finished) {
            callback.response(true, ByteCrypto.mask(reply.toByteArray()), "");
        } else {
            callback.response(false, null, "networkerror");
        }
    }

    /** Copies up to length bytes (all of them when length is negative); returns how many. */
    public static long copy(InputStream in, long length, OutputStream out, int bufferSize, Object progress) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long copied = 0;
        while (length < 0 || copied < length) {
            int want = length < 0 ? bufferSize : (int) Math.min(bufferSize, length - copied);
            int n = in.read(buffer, 0, want);
            if (n < 0) {
                break;
            }
            out.write(buffer, 0, n);
            copied += n;
        }
        return copied;
    }
}
