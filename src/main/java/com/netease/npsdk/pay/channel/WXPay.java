/*
 * Runs a WeChat app payment. wxPay checks that WeChat is installed and that its API level supports
 * payment. requestWXPrepayID then sends the WXfg configuration to the server, reads back the
 * prepay fields and sends a PayReq through IWXAPI. Failures go through the handler, which shows a
 * toast and calls payFail with code 3. The handler uses mActivity and mResultListener, which only
 * wxPay sets, so a wxPay call must come before requestWXPrepayID.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {

	/**
	 * The handler acts only on WX_PAY_ERROR and NETWORK_ERROR; WX_PAY_SUCCESS has no branch there.
	 */
	public static final int WX_PAY_SUCCESS = 1;
	public static final int WX_PAY_ERROR = 2;
	public static final int NETWORK_ERROR = 3;

	private static WXPay instance = null;

	public static WXPay instance() {
		synchronized (WXPay.class) {
			if (instance == null) {
				instance = new WXPay();
			}
			return instance;
		}
	}

	private Activity mActivity = null;
	private NPPayListener mResultListener = null;

	private void sendMessage(int whatId, String message) {
		Message msg = new Message();
		msg.what = whatId;
		msg.obj = message;
		handler.sendMessage(msg);
	}
	
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == NETWORK_ERROR) {
				Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG).show();
				mResultListener.payFail(3, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
			} else if (msg.what == WX_PAY_ERROR) {
				String err_msg = "请求微信支付失败";
				// The literal is never empty, so the text shown is always msg.obj converted with
				// String.valueOf.
				if (!err_msg.isEmpty()) {
					err_msg = String.valueOf(msg.obj);
				}

				Toast.makeText(mActivity, err_msg, Toast.LENGTH_LONG).show();
				mResultListener.payFail(3, err_msg);
			}

		}
	};

	public void requestWXPrepayID(final Activity context,
			final IWXAPI msgApi) {
		// The request body is "APP", then the app id, app secret, merchant id, API key and notify
		// URL from WXfg, then a fixed version string, written in that order.
		IPW writer = new IPW();
		writer.writeUTF8WithULEB128Length("APP");
		writer.writeUTF8WithULEB128Length(WXfg.APPID);
		writer.writeUTF8WithULEB128Length(WXfg.APP_SECRET);
		writer.writeUTF8WithULEB128Length(WXfg.MCHID);
		writer.writeUTF8WithULEB128Length(WXfg.APIKEY);
		writer.writeUTF8WithULEB128Length(WXfg.NOTIFY_URL);
		writer.writeUTF8WithULEB128Length("5.1.4");
		LogHelper.log("requestWXPrepayID+++++++" );
		new ComReq()
				.request(context, 7,
						false, writer,
						NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ,
						NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP,
						new IHttpListener() {
							@Override
							public void response(boolean r,
									IPR reader, String notes) {
								LogHelper.log("requestWXPrepayID r:"+r +"   notes:"+notes);
								if (r) {

									// The reply holds a u16 code and a message, then on code 0 it
									// holds prepay id, timestamp, sign and nonce, which must be
									// read in exactly this order.
									int resultcode = reader.readU16();
									String msg = reader
											.readUTF8AsStringWithULEB128Length();
									LogHelper.log("requestWXPrepayID #resultcode="
											+ resultcode + " #msg=" + msg);
									if (resultcode == 0) {
										String prepayid = reader
												.readUTF8AsStringWithULEB128Length();
										String timestamp = reader
												.readUTF8AsStringWithULEB128Length();
										String sign = reader
												.readUTF8AsStringWithULEB128Length();
										String noncestr = reader
												.readUTF8AsStringWithULEB128Length();

										PayReq req = new PayReq();
										req.appId = WXfg.APPID;
										req.partnerId = WXfg.MCHID;
										req.prepayId = prepayid;
										req.packageValue = "Sign=WXPay";
										req.nonceStr = noncestr;
										req.timeStamp = timestamp;
										req.sign = sign;
										// A failed sendReq or a non-zero result code is reported
										// to the listener; success is not reported from here.
										boolean sent = msgApi.sendReq(req);
										LogHelper.log("requestWXPrepayID sendReq = "
												+ sent
												+ " #errormsg=" + msg);
										if (!sent) {
											sendMessage(WX_PAY_ERROR, "请求微信支付失败");
										}
									} else {
										sendMessage(WX_PAY_ERROR, msg);
									}
								} else {
									// Both branches send the same NETWORK_ERROR message, so any
									// failed request is treated as a network error whatever its
									// notes say.
									if (notes != null && notes.equals("networkerror")) {
										sendMessage(NETWORK_ERROR,
												ResourceUtils.getString(mActivity, "toastmsg_network_error"));
									}else{
										sendMessage(NETWORK_ERROR,
												ResourceUtils.getString(mActivity, "toastmsg_network_error"));
									}
								}
							}
						});
	}

	public void wxPay(Activity activity, NPPayListener payListener) {
		mActivity = activity;
		mResultListener = payListener;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, WXfg.APPID);

		// The installed app's API level is compared with a fixed threshold, but only after the
		// installed check below.
		int wxSdkVersion = msgApi.getWXAppSupportAPI();
		boolean isPaySupported = wxSdkVersion >= 0x22000001; // 是否支持支付
		// A missing app is reported before any request is made; an app whose level is too low gets
		// the same not-installed message.
		if (!msgApi.isWXAppInstalled()) {
			sendMessage(
					WX_PAY_ERROR,
					ResourceUtils.getString(activity,
							"toastmsg_wechatpay_notinstalled"));
			return;
		}
		if (isPaySupported) {
			requestWXPrepayID(activity, msgApi);
		} else {
			sendMessage(
					WX_PAY_ERROR,
					ResourceUtils.getString(activity,
							"toastmsg_wechatpay_notinstalled"));
		}
	}
}
