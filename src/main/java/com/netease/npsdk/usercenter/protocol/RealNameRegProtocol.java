/*
 * Submits a real-name verification for the logged-in user and records the result in UserInfo's
 * verified value as well as in an NPRealNameRegListener. The constructor checks the login flag,
 * sends userName, userIdNo and extend as three length-prefixed strings, and parses the reply in
 * the callback. Results are posted to mHandler, which runs on the constructing thread and does the
 * toasts, the verified update and the listener call.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class RealNameRegProtocol {
	private Context mContext;
	/**
	 * What codes for mHandler. Unlike in AntiAddictionQuery, success is 0 here.
	 */
	public static final int REG_SUCCESS = 0;
	public static final int REG_ERROR = 1;
	public static final int NETWORK_ERROR = 2;
	private NPRealNameRegListener rnrListener = null;

	public RealNameRegProtocol(Context context, String userName, String userIdNo, String extend,
							   NPRealNameRegListener realNameRegListener) {
		mContext = context;
		rnrListener = realNameRegListener;
		// Without a login only a toast is shown. No request is sent and the listener gets no
		// callback.
		if(!IUtils.getLoginFlag()) {
			Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_user_notlogin"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		IPW protocol = new IPW();
		protocol.writeUTF8WithULEB128Length(userName);
		protocol.writeUTF8WithULEB128Length(userIdNo);
		protocol.writeUTF8WithULEB128Length(extend);
		ComReq req = new ComReq();
		req.request(context, 2, false, protocol,
				NPSdkProtocol.CERTIFICATION_REQ, NPSdkProtocol.CERTIFICATION_RESP,
				new IHttpListener(){
					@Override
					public void response(boolean result, IPR reader, String notes) {
						LogHelper.log("RealNameReg result = " + result);
						// Starts non-zero so that a transport failure is never taken for success.
						int regResult = 1; //regResult=0表示验证成功
						String errMsg = "";
						if(result) {
							// The result code in this reply is a U16, read before the
							// length-prefixed message.
							regResult = reader.readU16();
							errMsg = reader.readUTF8AsStringWithULEB128Length();
							LogHelper.log("RealNameReg #regResult = " + regResult+" #errMsg="+errMsg);
							if(regResult == 0) {
								sendMessage(REG_SUCCESS,regResult);
								return;
							}
						}

						// A networkerror note becomes NETWORK_ERROR. Any other failure, including
						// a non-zero code, becomes REG_ERROR with the server text, which is empty
						// when nothing was read.
						if (notes != null && notes.equals("networkerror")){
							sendMessage(NETWORK_ERROR,
									ResourceUtils.getString(mContext, "toastmsg_network_error"));
						} else {
							sendMessage(REG_ERROR,errMsg);
						}
					}
				}
		);
	}


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
				case REG_SUCCESS:
					// Verified is set to 1 here and reset to 0 in both failure cases, so it always
					// reflects the latest attempt.
					UserInfo.setVerified(1);
					if(rnrListener != null) {
						rnrListener.realNameRegSuccess("SUCCESS");
					}
					break;
				case REG_ERROR:
					UserInfo.setVerified(0);
					// An empty server message falls back to the toastmsg_realname_fail resource.
					String errorMsg = String.valueOf(msg.obj);
					if(errorMsg== null || errorMsg.isEmpty()){
						errorMsg = ResourceUtils.getString(mContext, "toastmsg_realname_fail");
					}
					Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
					if(rnrListener != null) {
						rnrListener.realNameRegFail("FAIL");
					}
					break;
				case NETWORK_ERROR:
					UserInfo.setVerified(0);
					// The message object is not used; the text is read from resources again.
					Toast.makeText(mContext,
							ResourceUtils.getString(mContext,"toastmsg_network_error"),
							Toast.LENGTH_LONG).show();
					if(rnrListener != null) {
						rnrListener.realNameRegFail("FAIL");
					}
					break;
			}
		}
	};

	private void sendMessage(int what, Object info) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = info;
		mHandler.sendMessage(msg);
	}
}
