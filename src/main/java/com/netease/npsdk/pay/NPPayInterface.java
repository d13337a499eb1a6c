/*
 * Sends a payment to a channel chosen by its numeric type: 8 goes to the Alipay client, 2 and 256
 * go to web pay, 4 goes to web pay only when the WeChat package is installed, 16 goes to the
 * WeChat SDK, and 128 goes to currency payment. pay stores the activity and listener before it
 * routes, and the package checks read payActivity, so those checks need pay to have run first.
 * init sets up device info, utilities and the WeChat configuration.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.pay.channel.ApliPay;
import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 支付对外接口
 * 
 */
public class NPPayInterface {
	public Activity payActivity = null;
	private NPPayListener resultListener = null;
	private static NPPayInterface instance = null;

	public static synchronized NPPayInterface instance() {
		if (instance == null) {
			instance = new NPPayInterface();
		}
		return instance;
	}

	/**
	 * 判断是否支持微信支付
	 */
	private boolean isSupportWXPay() {
		// Checks for the WeChat package through the activity's package manager; a lookup failure
		// means it is not installed.
		PackageInfo info = null;
		try {
			info = payActivity.getPackageManager().getPackageInfo(
					"com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
		}
		if (info != null) {
			return true;
		}
		return false;
	}

	/**
	 * Null or empty names give false; otherwise the result is true when the lookup succeeds, and
	 * GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data.
	 */
	public boolean checkPackage(String strPackageName) {
		if (strPackageName == null || "".equals(strPackageName))
			return false;
		try {
			payActivity.getPackageManager().getApplicationInfo(strPackageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	public NPPayListener getPayListener() {
		return resultListener;
	}
	
	public void init(Context context){
	     DeviceInfo.init(context);
	     IUtils.init(context);
	     WXfg.initWxConfig(context);//修改微信支付的信息
	}
	public void pay(Activity activity, int type, NPPayListener listener){
		payActivity = activity;
		resultListener = listener;
		// A type outside 2, 4, 8, 16, 128 and 256 does nothing and never calls the listener.
		if (type == 8) { // 支付宝
			ApliPay.instance().pay(activity, listener);
		} else if (type == 2) {
			NPWebPay.instance().pay(activity, 2,
					listener);
		} else if (type == 4) { // 微信支付
			if (isSupportWXPay()) {
				NPWebPay.instance().pay(activity, 4,
						listener);
			} else {
				Toast.makeText(
						activity,
						ResourceUtils.getString(activity,
								"toastmsg_wechatpay_notinstalled"),
						Toast.LENGTH_LONG).show();
				// A missing WeChat app is reported both as a toast and as payFail code 3 with the
				// same text.
				listener.payFail(3, ResourceUtils.getString(activity,
						"toastmsg_wechatpay_notinstalled"));
			}
		} else if (type == 16) { // 微信支付  客户端支付
			WXPay.instance().wxPay(activity, listener);
		} else if (type == 128) {
			CurrencyInfo.instance().payCurrency(activity, listener);
		} else if (type == 256) {
			NPWebPay.instance().pay(activity, 256, listener);
		}
	}

}
