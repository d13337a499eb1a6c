/*
 * Base IHttpContentHandler whose prepareContent and handleContent do nothing, so a subclass
 * overrides only the hook it needs. The static strings, named after HTTP header fields and content
 * encodings, are built once at class load by IUtils.bytesToString and shared by every handler.
 * getCurrentSize reports -1 and getTotalSize returns the private contentLength field.
 */
package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP内容处理器的默认实现.
 *
 */

public abstract class AbstractHttpContentHandler implements IHttpContentHandler {
    public final static String CONTENT_RANGE = IUtils.bytesToString(new byte[]{});
    public final static String CONTENT_TYPE = IUtils.bytesToString(new byte[]{});
    public final static String CONTENT_LENGTH = IUtils.bytesToString(new byte[]{});
    public final static String CONTENT_ENCODING = IUtils.bytesToString(new byte[]{});
    public final static String RANGE = IUtils.bytesToString(new byte[]{});
    public final static String BYTES_ASSIGN = IUtils.bytesToString(new byte[]{});
    public final static String BYTES_SPACE = IUtils.bytesToString(new byte[]{});
    public final static String IF_RANGE = IUtils.bytesToString(new byte[]{});
    public final static String GZIP = IUtils.bytesToString(new byte[]{});
    public final static String ETAG = IUtils.bytesToString(new byte[]{});

    public final static String COMPRESS = IUtils.bytesToString(new byte[]{});
    public final static String DEFLATE = IUtils.bytesToString(new byte[]{});
    public final static String java_util_zip_DeflaterInputStream = IUtils.bytesToString(new byte[]{});
    public final static String LAST_MODIFIED = IUtils.bytesToString(new byte[]{});

    private long contentLength;


    @Override
    public void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) throws Exception {
        // default implementation is empty.
    }

    @Override
    public void handleContent(HttpURLConnection connection) throws Exception {
        // default implementation is empty.
    }


    @Override
    public long getCurrentSize() {
        // -1 is the base answer for the current size; a subclass that tracks progress can override
        // it.
        return -1;
    }

    @Override
    public long getTotalSize() {
        return contentLength;
    }
}
