package com.netease.npsdk.http;

import com.netease.npsdk.utils.IUtils;

import java.io.IOException;

/**
 * Download service provider for the HTTP protocol
 * 
 */
public class HttpDownloadServiceProvider implements IDownloadServiceProvider {

    public static final String HTTP_PROTOCOL = IUtils.bytesToString(new byte[] {});

    public static final String HTTPS_PROTOCOL = IUtils.bytesToString(new byte[] {});

    public HttpDownloadServiceProvider() {

    }

    /**
     * Creates an HTTP download task for the given task definition
     */
    public IDownloadTask createTask(DownloadTaskDefinition taskDefinition) throws IOException {
        return new HttpDownloadTask(taskDefinition);
    }

    public boolean isSupported(String urlString) {
        return urlString.startsWith(HTTP_PROTOCOL) || urlString.startsWith(HTTPS_PROTOCOL);
    }
}
