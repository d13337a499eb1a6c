package com.netease.npsdk.statistics;

/**
 * Work posted to NPSLooper with a message code and an argument.
 */
public interface LooperRunnable {
	void run(int what, Object obj) throws Throwable;
}
