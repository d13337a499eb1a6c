/*
 * Tasks are driven by start, stop and cancel. getResponse looks up response values by the
 * @-prefixed keys below, with the result type chosen by the caller.
 */
package com.netease.npsdk.http;

/**
 * A download or upload task created by DownloadService.
 */
public interface IDownloadTask {
	String HTTP_RESPONSE_CODE = "@0";
	String HTTP_CONTENT_TYPE = "@1";
	String HTTP_CONTENT_ENCODING = "@2";
	String HTTP_LAST_MODIFIED = "@3";

	void start();

	void stop();

	void cancel(boolean mayInterruptIfRunning);

	DownloadTaskStatus getStatus();

	long getCurrentSize();

	long getTotalSize();

	<T> T getResponse(String name);

	DownloadTaskFuture startForsFuture();
}
