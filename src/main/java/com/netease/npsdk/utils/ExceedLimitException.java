package com.netease.npsdk.utils;

/**
 * Thrown by StreamHelper when a stream is longer than the given limit.
 */
public class ExceedLimitException extends Exception {
	private static final long serialVersionUID = 1L;

	public ExceedLimitException() {
		super();
	}
}
