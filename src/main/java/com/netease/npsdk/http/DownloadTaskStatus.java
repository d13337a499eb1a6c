/*
 * States an IDownloadTask reports through getStatus and through status listeners.
 */
package com.netease.npsdk.http;

public enum DownloadTaskStatus {
	Stopped, Started, Canceled, Error, Finished
}
