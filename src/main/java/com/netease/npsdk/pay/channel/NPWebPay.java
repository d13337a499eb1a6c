/*
 * Starts a Webpay for pay type 4 in mode 2, type 2 in mode 1 and type 256 in mode 3. Any other
 * type creates nothing, yet pay still returns true.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.netease.npsdk.pay.NPPayListener;

import java.util.Map;

public class NPWebPay {

	private static NPWebPay instance = null;
	public Context payActivity = null;
	public Dialog customDialog = null;
	Map<String, String> resultunifiedorder;

	public static synchronized NPWebPay instance() {
		if (instance == null) {
			instance = new NPWebPay();
		}
		return instance;
	}


	public void init(Activity activity) {
	}


	public boolean pay(Context activity, int paytype, NPPayListener listener) 
	{
		if(paytype == 4)
		{
			new Webpay(activity, listener, 2);
		}else if(paytype == 2)
		{
			new Webpay(activity, listener, 1);
		}else if(paytype == 256)
		{
			new Webpay(activity, listener, 3);
		}
		return true; 
	}
	

}
