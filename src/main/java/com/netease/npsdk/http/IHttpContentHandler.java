package com.netease.npsdk.http;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Prepares the request for and takes in the content of one HTTP task.
 */
public interface IHttpContentHandler {
	void prepareContent(HttpURLConnection connection, DownloadTaskDefinition definition, URL url) throws Exception;

	void handleContent(HttpURLConnection connection) throws Exception;

	long getCurrentSize();

	long getTotalSize();
}
