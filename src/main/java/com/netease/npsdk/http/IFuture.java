/*
 * Result holder whose waitForComplete returns the completed value of type T.
 */
package com.netease.npsdk.http;

public interface IFuture<T> {
	T waitForComplete();
}
