package com.netease.npsdk.http;

import android.os.Handler;

/**
 * Hands a status change to the listener: posted when the handler is an android.os.Handler,
 * called directly otherwise.
 */
public class DownloadTaskStatusListenerInvoker {
	private IDownloadTaskStatusListener listener;
	private Object handler;

	public DownloadTaskStatusListenerInvoker(IDownloadTaskStatusListener listener, Object handler) {
		this.listener = listener;
		this.handler = handler;
	}

	public void invoke(final IDownloadTask task, final DownloadTaskStatus status, final Object userData) {
		if (listener == null) {
			return;
		}
		if (handler instanceof Handler) {
			((Handler) handler).post(new Runnable() {
				@Override
				public void run() {
					listener.onDownloadTaskStatusChanged(task, status, userData);
				}
			});
		} else {
			listener.onDownloadTaskStatusChanged(task, status, userData);
		}
	}
}
