package com.netease.npsdk.utils;

/**
 * Result of a ComReq call: the payload of the response chunk, or null with "networkerror" when
 * the transport failed.
 */
public interface IHttpListener {
	void response(boolean result, IPR data, String error);
}
