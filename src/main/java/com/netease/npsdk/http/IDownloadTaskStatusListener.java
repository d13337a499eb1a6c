/*
 * Notified with the task, its new status and the caller's userData.
 */
package com.netease.npsdk.http;

public interface IDownloadTaskStatusListener {
	void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object userData);
}
