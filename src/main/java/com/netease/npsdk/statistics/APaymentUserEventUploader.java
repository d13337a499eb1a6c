/*
 * Builds and sends one batched statistics upload and handles its outcome. startUpload goes ahead
 * only when no upload is running and StatisticUploader reports pending event data, then calls run
 * either directly or later on the NPSLooper. run assembles a header plus encoded chunks and lets
 * StatisticUploader fill the string table and event chunks. It then hands the packet to a
 * DownloadService task. The task's status callback turns the response into a success flag for
 * StatisticUploader.uploaderedFinish and sets the status back to stopped.
 */
package com.netease.npsdk.statistics;

import android.util.Log;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.http.DownloadService;
import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.npsdk.http.DownloadTaskStatus;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.http.IDownloadTaskStatusListener;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.AppInfoChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.PacketWriter;

public class APaymentUserEventUploader implements IDownloadTaskStatusListener,
		Runnable {
	public static int STATUS_STOP = 0;
	public static int STATUS_RUNNING = 1;

	/**
	 * Running or stopped flag that startUpload reads to refuse overlapping uploads; writes go
	 * through setUploadStatus under this object's lock.
	 */
	private int m_iUploadStatus;
	private DownloadService downloadService = new DownloadService();
	/**
	 * Receives the server response bytes for the current task and is replaced with a fresh writer
	 * on each run.
	 */
	private PacketWriter downloadPacket = null;
	/**
	 * Allows one automatic retry after a network error; startUpload sets it back to true each time
	 * it goes ahead.
	 */
	private boolean canRetry = true;

	private void onError() {
		setUploadStatus(STATUS_STOP);
	}

	public APaymentUserEventUploader() {
	}

	public void uploadCancle() {

	}

	public int getUploadStatus() {
		return m_iUploadStatus;
	}

	public boolean hasData() {
		// Any failure while checking is logged and treated as no data, so startUpload returns
		// without uploading.
		try {
			return StatisticUploader.hasEventData();

		} catch (Throwable t) {
			AndroidUtils.log(t);
		}
		return false;
	}

	@Override
	public void onDownloadTaskStatusChanged(IDownloadTask task,
			DownloadTaskStatus status, Object params) {
		Log.e("statistics", "onDownloadTaskStatusChanged #status=" + status);
		// Statuses other than Finished and Error are ignored.
		switch (status) {
		case Finished:
			// Responses shorter than a packet header are not reported
			if (this.downloadPacket.getLength() >= 16) {
				try {
					ProtocolParser parser = new ProtocolParser();
					parser.addChunkParser(NPSdkProtocol.EVENT_RESP,
							new StatisticCallbackChunkParser());

					StatisticCallbackChunk callbackChunk = (StatisticCallbackChunk) (parser
							.parse(this.downloadPacket.toByteArray())
							.get(NPSdkProtocol.EVENT_RESP));
					// Result code 0 in the EVENT_RESP chunk counts as success; a parse failure or
					// a null chunk ends in the catch and is reported as failure.
					StatisticUploader.uploaderedFinish(callbackChunk.getResult() == 0);
				} catch (Throwable t) {
					StatisticUploader.uploaderedFinish(false);
				}
			}
			setUploadStatus(STATUS_STOP);
			break;
		case Error:
			// The status must be stopped before startUpload is called, because startUpload returns
			// at once while the status is running.
			onError();
			if (canRetry) {
				AndroidUtils.setMobileDataEnabled(true);
				startUpload(6000);
				// Cleared after startUpload, which sets it back to true, so an error in the
				// retried upload does not schedule another retry; the retry itself only starts if
				// data is still pending.
				canRetry = false;
			}
			StatisticUploader.uploaderedFinish(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		AndroidUtils.log("StartUpload");
		Log.e("statistics", "StartUpload");
		setUploadStatus(STATUS_RUNNING);
		StringTableChunkBuilder stringTableChunkBuilder;
		AppEventChunkBuilder appEventChunkBuilder;
		try {
			ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
			builder.setTimestamp(System.currentTimeMillis());

			// The app info chunk is only included when the stored preference asks for it; the
			// device, string table and event chunks are always added.
			if (SharedPreferencesUtils.isUploadUserinfoChunk(AndroidUtils.getApplicationContext())) {
				AppInfoChunkBuilder app = new AppInfoChunkBuilder();
				app.endAddProperty();
				builder.addChunk(app);
			}

			DeviceInfoChunkBuilder deviceInfoChunkBuilder = new DeviceInfoChunkBuilder();
			deviceInfoChunkBuilder.endAddProperty();
			builder.addChunk(deviceInfoChunkBuilder);

			stringTableChunkBuilder = new StringTableChunkBuilder();
			stringTableChunkBuilder.endAddString();

			builder.addChunk(stringTableChunkBuilder);

			appEventChunkBuilder = new AppEventChunkBuilder();

			appEventChunkBuilder.endAddUserEvent();

			builder.addChunk(appEventChunkBuilder);

			// StatisticUploader fills the string table and event builders with pending data; a
			// false return means nothing is sent and the attempt is reported as failed.
			if (!StatisticUploader.uplaoderEventsData(stringTableChunkBuilder,
					appEventChunkBuilder)) {
				setUploadStatus(STATUS_STOP);
				StatisticUploader.uploaderedFinish(false);
				return;
			}

			byte[] content = builder.toContentByteArray();
			// The header is built from the length of the unencoded content, while the encoded
			// bytes are what follow it in the packet.
			byte[] head = builder.toHeadByteArray(content.length);

			byte[] requestData = NPSDK.NPEncode(content);

			PacketWriter packetWriter = new PacketWriter();

			packetWriter.write(head);
			packetWriter.write(requestData);

			this.downloadPacket = new PacketWriter();
			DownloadTaskDefinition definition = new DownloadTaskDefinition(
					NPConst.REQUEST_SERVER_URL, this.downloadPacket, this);
			definition.setParameter(DownloadTaskDefinition.PARAM_DATA,
					packetWriter.toByteArray());
			// The task reports back through onDownloadTaskStatusChanged on this object.
			this.downloadService.createTask(definition, true);
		} catch (Throwable t) {
			AndroidUtils.log(t);
			setUploadStatus(STATUS_STOP);
			StatisticUploader.uploaderedFinish(false);
		}
	}

	public void setUploadStatus(int nStatus) {
		synchronized (this) {
			m_iUploadStatus = nStatus;
		}
	}

	public void startUpload(long nDelyTime) {

		AndroidUtils.log("try StartUpload");

		if (STATUS_RUNNING == getUploadStatus()) {
			return;
		}

		if (!hasData()) {
			return;
		}

		canRetry = true;
		// A zero or negative delay runs the upload synchronously on the caller's thread.
		if (nDelyTime <= 0) {
			run();
			return;
		}
		// The delayed retry waits on the statistics looper, where uploads start, and is skipped if
		// an upload began in the meantime.
		NPSLooper.instance().invoke(new Runnable() {
			@Override
			public void run() {
				if (STATUS_RUNNING != getUploadStatus()) {
					APaymentUserEventUploader.this.run();
				}
			}
		}, nDelyTime);
	}
}
