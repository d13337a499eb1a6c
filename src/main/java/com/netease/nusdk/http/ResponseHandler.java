/*
 * StreamHandler implements both methods: its prepare does nothing and its handle copies the reply
 * body into a stream.
 */
package com.netease.nusdk.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes a reply body.
 */
public interface ResponseHandler {
    void prepare(HttpURLConnection connection, RequestConfig config, URL url) throws IOException;

    void handle(HttpURLConnection connection) throws IOException;
}
