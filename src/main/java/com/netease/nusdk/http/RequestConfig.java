package com.netease.nusdk.http;

import android.os.Handler;

import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.nusdk.core.Digest;

import java.util.HashMap;
import java.util.Map;

/**
 * One request: its URL, where the reply goes, who hears the end, and its headers. Keys starting
 * with "@" are parameters of the task and are not sent; they are the same keys as the npsdk
 * download task's.
 */
public class RequestConfig {
    public static final String METHOD = DownloadTaskDefinition.PARAM_HTTP_METHOD;
    public static final String BODY = DownloadTaskDefinition.PARAM_DATA;
    public static final String MAX_ATTEMPTS = DownloadTaskDefinition.PARAM_RETRY;
    public static final String RETRY_DELAY = DownloadTaskDefinition.PARAM_RETRY_DELAY;
    public static final String READ_TIMEOUT = DownloadTaskDefinition.PARAM_DATA_TIMEOUT;
    public static final String CONNECT_TIMEOUT = DownloadTaskDefinition.PARAM_CONNECT_TIMEOUT;
    public static final String MAX_REDIRECTS = DownloadTaskDefinition.PARAM_REDIRECT_LIMIT;
    public static final String FOLLOW_REDIRECTS = DownloadTaskDefinition.PARAM_HANDLE_REDIRECT;

    /** Hears the request's final state. */
    public interface Listener {
        void onStateChanged(RequestState state);
    }

    public String url;
    /** Where the reply body goes: a file path, File, OutputStream, ByteWriter, ByteBuffer or byte[]. */
    public Object output;
    public Map<String, Object> headers = new HashMap<String, Object>();
    public Listener listener;
    public Handler handler;

    public RequestConfig(String url, Listener listener, Digest digest, Handler handler) {
        this.url = url;
        this.listener = listener;
        this.handler = handler;
    }

    public void put(String key, Object value) {
        headers.put(key, value);
    }

    public Object get(String key) {
        return headers.get(key);
    }

    public Object getOrDefault(String key, Object defaultValue) {
        Object value = headers.get(key);
        return value == null ? defaultValue : value;
    }
}
