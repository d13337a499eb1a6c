/*
 * Keeps the pending Google order as a JSON string, and purchase data under caller keys, in a
 * shared preferences file named GoogleConfigs through one lazily built instance. Each write
 * commits at once through a single shared editor. getOrderInfo rebuilds an OrderInfo from the
 * stored JSON.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google 支付订单与购买数据的本地存储,sharedPreferences实现
 */
public class GoogleConfigs {

	private SharedPreferences mSharedPreferences; //本地数据存储
	private SharedPreferences.Editor mEditor;

	/**
	 * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	public static volatile GoogleConfigs sGoogleConfigs; //本类对象实例

	private static final String KEY_ORDERINFO = "orderInfo"; //key

	public static String CLIENT_ID="YOUR_CLIENT_ID.apps.googleusercontent.com";

	public static boolean isGooglePay=false;

	private String mPurchase = "";
	private String mSKU = "";
	private String mOrderId = "";
	private String mOrderInfo = "";

	private GoogleConfigs(final Context context) {
		mSharedPreferences = context.getSharedPreferences("GoogleConfigs", Context.MODE_APPEND);
		mEditor = mSharedPreferences.edit();
	}

	public static GoogleConfigs getInstance(final Context context) {
		if (sGoogleConfigs == null) {
			synchronized (GoogleConfigs.class) {
				if (sGoogleConfigs == null) {
					// The application context keeps the singleton from holding on to the calling
					// Activity.
					sGoogleConfigs = new GoogleConfigs(context.getApplicationContext());
				}
			}
		}

		return sGoogleConfigs;
	}

	/**
	 * Replaces any earlier order, so only one order is kept at a time.
	 */
	public void addOerderInfo(final String orderinfo) {
		LogHelper.log("addOerderInfo+++++++++"+orderinfo);
		mEditor.putString(KEY_ORDERINFO, orderinfo);
		mEditor.commit();
	}

	public void addPurchase(final String key, final String data) {
		// Empty or null data is ignored, so any value already stored under the key stays.
		if (!TextUtils.isEmpty(data)) {
			mEditor.putString(key, data);
			mEditor.commit();

		}
	}

	public OrderInfo getOrderInfo() {
		final String orderinfo=mSharedPreferences.getString(KEY_ORDERINFO,mOrderInfo);
		LogHelper.log("getOrderInfo+++++++++"+orderinfo);
		final OrderInfo info = new OrderInfo();
		// Blank storage or bad JSON returns a default OrderInfo instead of null. Missing fields
		// take the opt defaults, such as 0 and an empty string.
		if(!TextUtils.isEmpty(orderinfo)) {
			try {
				final JSONObject json = new JSONObject(orderinfo);
				info.init(json.optInt("orderType"),
						json.optString("sProductId"),
						json.optString("itemName"),
						json.optLong("totalFee"),
						json.optString("orderId"),
						json.optString("callbackInfo"),
						json.optString("callbackUrl"),
						json.optString("sCurrentcyType"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	/**
	 * Unknown keys return the empty mPurchase default.
	 */
	public String getPurchase(final String key) {
		return mSharedPreferences.getString(key, mPurchase);
	}
}
