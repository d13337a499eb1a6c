/*
 * Lazily created singleton for the whole process. Because the accessor is synchronized, concurrent
 * first calls cannot build two instances. upload forwards to the single APaymentUserEventUploader
 * that the instance owns.
 */
package com.netease.npsdk.statistics;

/**
 * Holds the one event uploader of the process.
 */
public class APaymentUserEventUploaderCommon {
	private static APaymentUserEventUploaderCommon instance;
	private final APaymentUserEventUploader uploader = new APaymentUserEventUploader();

	public static synchronized APaymentUserEventUploaderCommon instance() {
		if (instance == null) {
			instance = new APaymentUserEventUploaderCommon();
		}
		return instance;
	}

	public void upload() {
		uploader.startUpload(0);
	}
}
