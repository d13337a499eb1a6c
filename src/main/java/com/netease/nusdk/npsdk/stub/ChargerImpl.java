/*
 * Turns a game purchase into an NPSDK payment in two stages. charge or pay records the request and
 * asks the base Charger to create an order. Once that order exists, afterSuccess passes it to the
 * private pay, which builds an NPPayInfo and starts NPSDKHelper.pay. Results from either stage
 * reach the game through payInfo.payCallback. The fields hold only the latest request, so a second
 * charge or pay made before the first order returns replaces them.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.Charger;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;

public class ChargerImpl extends Charger implements DoAfter {

	protected static final String TAG = "NUSDK_npsdk_abroad";

	private Context context;

	private PayInfo payInfo;

	private int total_fee;
	
	public void doCharge(NEOrder order) {
		pay(order);
	}

	public void doPay(NEOrder order) {
		pay(order);
	}

	/**
	 * 请开发者使用自己的方法生成sign，并确保与服务器端一致
	 */
	public String sign(String orderId, String roleId) {
		return MD5.sign(orderId, roleId);
	}

	@Override
	public void afterSuccess(NEOrder neorder) {

		// charge sets isCharge to true and pay sets it to false; both branches end in the same
		// private pay.
		if (payInfo.isCharge) {
			doCharge(neorder);
		} else {
			doPay(neorder);
		}
	}

	/**
	 * 订单异常的处理
	 */
	@Override
	public void afterFailed(String msg, Exception e) {
		// With a null payCallback the failure is dropped without notice.
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(msg);
		}
	}

	/**
	 * 充值请调用此方法
	 */
	@Override
	public void charge(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = true;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	@Override
	public void pay(Context context, PayInfo payInfo) {
		this.context = context;
		payInfo.isCharge = false;
		this.payInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	/**
	 * context must be an Activity, since it is cast for NPSDKHelper.pay. The local NPPayInfo
	 * shadows the field, so this.payInfo here means the game's request.
	 */
	private void pay(NEOrder neOrder) {
		Log.e(TAG, "pay: currency = " + payInfo.mCurrentcyType);

		// Price times count: for example, unitPrice 600 with defaultCount 2 sends a money value of
		// 1200.
		total_fee = payInfo.unitPrice * payInfo.defaultCount;
		NPPayInfo payInfo = new NPPayInfo();
		payInfo.setProductName(this.payInfo.itemName);
		payInfo.setMoney(total_fee);
		payInfo.setOrderId(String.valueOf(neOrder.orderId));
		payInfo.setProductId(this.payInfo.mProductId);
		payInfo.setCurrentcyType(this.payInfo.mCurrentcyType);
		payInfo.setCallBackInfo(String.valueOf(neOrder.orderId));// 拓展字段
		NPSDKHelper.pay((Activity) context, payInfo, new NPPayListener() {
			/**
			 * 支付失败回调
			 */
			@Override
			public void payFail(int i, String s) {
				Log.e(TAG, "购买失败，错误信息: " + s);
				// 支付失败
				if (ChargerImpl.this.payInfo.payCallback != null) {
					ChargerImpl.this.payInfo.payCallback.onFailed("pay failed. errorcode = " + i + ". error message = " + s);
				}
			}

			/**
			 * 接支付成功回调
			 */
			@Override
			public void paySuccess(String s) {
				Log.e(TAG, "购买成功，订单号: " + s);
				// 支付成功
				// 发送订单号
				if (ChargerImpl.this.payInfo.payCallback != null) {
					ChargerImpl.this.payInfo.payCallback.onSuccess("pay succeeded. orderNumber = " + s);
				}
			}
		});
	}
}
