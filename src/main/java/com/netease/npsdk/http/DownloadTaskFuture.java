/*
 * Lets a thread block until a download reaches a final state. Registered as the task's status
 * listener, it records Stopped, Canceled, Error or Finished under a lock and wakes every waiter;
 * other statuses are ignored.
 */
package com.netease.npsdk.http;

public class DownloadTaskFuture implements IDownloadTaskStatusListener, IFuture<DownloadTaskStatus> {
	private Object lock = new Object();
	private DownloadTaskStatus status;

	/**
	 * A status that is already final at construction is kept, so waitForComplete returns at once.
	 * Any other value leaves status null, and waiting then depends on a later callback.
	 */
	public DownloadTaskFuture(DownloadTaskStatus status) {
		if (status == DownloadTaskStatus.Stopped || status == DownloadTaskStatus.Canceled || status == DownloadTaskStatus.Error || status == DownloadTaskStatus.Finished) {
			this.status = status;
		}
	}

	@Override
	public void onDownloadTaskStatusChanged(final IDownloadTask downloadTask, DownloadTaskStatus status, Object userData) {
		synchronized (lock) {
			if (status == DownloadTaskStatus.Stopped || status == DownloadTaskStatus.Canceled || status == DownloadTaskStatus.Error || status == DownloadTaskStatus.Finished) {
				this.status = status;
				lock.notifyAll();
			}
		}
	}

	@Override
	public DownloadTaskStatus waitForComplete() {
		synchronized (lock) {
			if (status != null) {
				return status;
			}
			// If the thread is interrupted, the stack trace is printed and the wait ends. The
			// current status, possibly still null, is then returned.
			try {
				while (status == null) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return status;
	}
}
