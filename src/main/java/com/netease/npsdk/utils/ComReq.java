package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.npsdk.http.NPCommonHttpRequest;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.DeviceInfoChunkBuilder;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;

import java.util.ArrayList;

/**
 * One request to the SDK server. The service number picks the chunks sent before the body:
 * every service gets BASE_INFO and DEVICE_INFO; 6 (pay info) and 7 (pay orders) add ORDER_INFO.
 * Without a service number only the given chunks and the body are sent.
 */
public class ComReq {

	public void request(Context context, int service, boolean multiReq, IPW body, int reqType,
			int respType, IHttpListener listener) {
		request(context, service, multiReq, new ByteChunkBuilder(reqType, body.writer), reqType,
				respType, listener);
	}

	public void request(Context context, int service, boolean multiReq, PacketWriterChunkBuilder body,
			int reqType, int respType, IHttpListener listener) {
		ArrayList<ChunkBuilder> builders = new ArrayList<ChunkBuilder>();
		try {
			builders.add(new BaseInfoChunkBuilder());
			DeviceInfoChunkBuilder device = new DeviceInfoChunkBuilder();
			device.endAddProperty();
			builders.add(device);
			if (service == 6 || service == 7) {
				builders.add(new OrderInfoChunkBuilder(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.response(false, null, "");
			return;
		}
		builders.add(body);
		new NPCommonHttpRequest().request(context, multiReq, builders, reqType, respType, listener);
	}

	public void request(Context context, boolean multiReq, IPW body, int reqType, int respType,
			IHttpListener listener) {
		new NPCommonHttpRequest().request(context, multiReq, body.writer, reqType, respType, listener);
	}

	public void request(Context context, ArrayList<ChunkBuilder> chunkBuilders, boolean multiReq, IPW body,
			int reqType, int respType, IHttpListener listener) {
		ArrayList<ChunkBuilder> builders = new ArrayList<ChunkBuilder>(chunkBuilders);
		builders.add(new ByteChunkBuilder(reqType, body.writer));
		new NPCommonHttpRequest().request(context, multiReq, builders, reqType, respType, listener);
	}
}
