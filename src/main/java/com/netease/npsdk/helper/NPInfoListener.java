/*
 * Callback interface that receives a single result as an integer code and a message.
 */
package com.netease.npsdk.helper;

public interface NPInfoListener {
	void onCallBack(int code, String msg);
}
