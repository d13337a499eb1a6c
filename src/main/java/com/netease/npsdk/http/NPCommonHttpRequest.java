/*
 * Sends one binary protocol request as an HTTP POST and passes the decoded reply to an
 * IHttpListener. request builds a chunk-based packet, encodes its content part, and starts a
 * download task whose destination is responseBuffer. This object listens to the task, so
 * onDownloadTaskStatusChanged turns the final status into a listener call. Multi requests get the
 * raw response bytes; single requests get the chunk of respChunkType extracted first. The
 * listener, chunk type and multi flag are overwritten by each call to request.
 */
package com.netease.npsdk.http;

import android.content.Context;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.tencent.mm.opensdk.utils.Log;

import java.net.ProtocolException;
import java.util.ArrayList;

public class NPCommonHttpRequest implements IDownloadTaskStatusListener {
	private DownloadService downloadService = new DownloadService();
	private IHttpListener listener;
	/**
	 * The task's content handler writes the response body here through a PacketWriterOutputStream.
	 */
	private PacketWriter responseBuffer = new PacketWriter();
	private int respChunkType;
	private boolean mMultiReq = false;
	
	public void request(Context context, boolean multiReq, ArrayList<ChunkBuilder> chunkBuilders, int reqType,
			int respChunkType, IHttpListener listener){
		mMultiReq = multiReq;
		if(reqType == NPSdkProtocol.GET_GAME_LIST_REQ){
		}else if(reqType == NPSdkProtocol.GET_LOGIN_INFO_REQ){
		}else if(reqType == NPSdkProtocol.GET_ALL_GIFT_INFO_REQ){
		}else if (reqType == NPSdkProtocol.GET_INFORMATION_REQ){
		}else if(reqType == NPSdkProtocol.GET_INFO_DETAILS_REQ){
		}
		try{
			this.listener = listener;
			this.respChunkType = respChunkType;
			ProtocolRequestBuilder request = new ProtocolRequestBuilder();
			for(ChunkBuilder chunkBuilder : chunkBuilders){
				request.addChunk(chunkBuilder);
			}
			byte[] content = request.toContentByteArray();
			// The head records the content length before NPEncode runs, so it carries the
			// unencoded size.
			byte[] head = request.toHeadByteArray(content.length);
			content = NPSDK.NPEncode(content);
			PacketWriter reqBuffer = new PacketWriter();
			reqBuffer.write(head);
			reqBuffer.write(content);
			String url = NPConst.REQUEST_SERVER_URL;
			if(reqType == NPSdkProtocol.PUSH_TOKEN_REQ){
				url = NPConst.PUSH_TOKEN_URL;
			}
			// The main handler is what the task's status invoker is given alongside this listener.
			DownloadTaskDefinition definition = new DownloadTaskDefinition(url, responseBuffer, this, IUtils.getMainHandler());
			// Because the data is a byte[] and no method parameter is set, HttpDownloadTask sends
			// it as POST.
			definition.setParameter(DownloadTaskDefinition.PARAM_DATA, reqBuffer.toByteArray());
			// A null task is reported at once as a failure with an empty message.
			if(downloadService.createTask(definition, true) == null){
				listener.response(false, null, "");
			}
		}catch (Exception e) {
			e.printStackTrace();
			listener.response(false, null, "");
		}
	}
	
	public void request(Context context, final boolean multiReq, PacketWriter content, int reqType,
			int respChunkType, IHttpListener listener){
		// Wraps the single payload as one chunk typed by reqType.
		ByteChunkBuilder chunkBuilder = new ByteChunkBuilder(reqType, content);
		ArrayList<ChunkBuilder> builders = new ArrayList<ChunkBuilder>();
		builders.add(chunkBuilder);
		request(context, multiReq, builders, reqType, respChunkType, listener);
	}
	
	@Override
	public void onDownloadTaskStatusChanged(IDownloadTask task,
			DownloadTaskStatus newStatus, Object status) {
		LogHelper.log("NPCommonHttpRequest status:" + newStatus);
		// Without a listener the status is only logged and dropped.
		if(listener == null){
			Log.e("", "onDownloadTaskStatusChanged listener == null");
			return;
		}
		// Started is ignored; every other status ends the request.
		if(newStatus != DownloadTaskStatus.Started){
			byte[] b;
			if(newStatus == DownloadTaskStatus.Canceled
					|| newStatus == DownloadTaskStatus.Error
					|| newStatus == DownloadTaskStatus.Stopped){
				listener.response(false, null, "networkerror");
			}else if(newStatus == DownloadTaskStatus.Finished){
				b = responseBuffer.toByteArray();
				IPR reader;
				// Multi requests hand the whole response, protocol framing included, to IPR
				// without parsing.
				if(mMultiReq){
					reader = new IPR(b);
					listener.response(true, reader, "");
					return;
				}
				// Only the chunk of respChunkType is parsed. An empty result, a missing chunk or
				// payload, or a ProtocolException all fall through to a failure with an empty
				// message.
				ProtocolParser parser = new ProtocolParser();
				ByteChunkParser byteParser = new ByteChunkParser(respChunkType);
				parser.addChunkParser(respChunkType, byteParser);
				try {
					ProtocolData data = parser.parse(b);
					if(data != null){
						ByteChunk chunk = (ByteChunk)data.get(respChunkType);
						if(chunk != null && chunk.w != null){
							b = chunk.w.toByteArray();
							reader = new IPR(b);
							listener.response(true, reader, "");
							return;
						}
					}
				} catch (ProtocolException e) {
					e.printStackTrace();
				}
				listener.response(false, null, "");
			}
		}
	}

}
