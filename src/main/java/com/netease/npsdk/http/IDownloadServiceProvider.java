/*
 * Creates download tasks from definitions, for URLs it reports as supported.
 */
package com.netease.npsdk.http;

import java.io.IOException;

public interface IDownloadServiceProvider {
	IDownloadTask createTask(DownloadTaskDefinition taskDefinition) throws IOException;

	boolean isSupported(String url);
}
