/*
 * Starts a purchase or a recharge and opens the pay screen for it. A payment or recharge records
 * its listener, loads the order into NomOrderInfo's static data and into a separate OrderInfo, and
 * asks PayInfoIml for pay info. On result 0 it adds an NePayFragment that carries the OrderInfo;
 * any other result is reported as payFail with code 4. init hands the context on to
 * NPPayInterface, and the other pay classes can read the listener through getPayListener.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.PayInfoIml;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.usercenter.protocol.GiftInfoIml;
import com.netease.npsdk.utils.LogHelper;

public class NPPayCenter implements PayManager {

	/**
	 * The listener of the latest pay or recharge call, or the one given to setPayListener; each
	 * new call replaces it.
	 */
	private NPPayListener mPayListener;
	private NPPayInfo mPayInfo;

	private static NPPayCenter instance = null;

	private NPPayCenter() {
	}

	/**
	 * Lazy singleton, created under the class lock so that concurrent first calls share one
	 * instance.
	 */
	public static NPPayCenter instance() {
		synchronized (NPPayCenter.class) {
			if (instance == null) {
				instance = new NPPayCenter();
			}
			return instance;
		}
	}

	public static final String ACCOUNT_NAME = "ACCOUNT_NAME";

	/**
	 * Passes the gift code check to GiftInfoIml and leaves the result to that listener.
	 */
	public void checkGiftCode(final Activity activity,String giftCode,NPInfoListener listener) {
			GiftInfoIml.instance().checkGiftCode(activity,giftCode,listener);
	}
	
	@Override
	public void init(Context context) {
		NPPayInterface.instance().init(context);
	}

	@Override
	public void pay(final Activity activity, final NPPayInfo payInfo,final NPPayListener listener) {
		// The failure callbacks below use the captured parameter rather than this field, so a
		// later call made before this one answers does not redirect its result.
		this.mPayListener = listener;
		
		// payInfo must not be null, since its fields are read directly here and below.
		LogHelper.log("OrderInfo++++++++++++mProductId+++++++" +payInfo.mProductId);
		
		 // The order is loaded twice: once into NomOrderInfo's static state with order type 0, and
		 // once into the OrderInfo that travels in the fragment arguments.
		 NomOrderInfo.init(0, payInfo.mProductId, payInfo.productName, payInfo.productPrice, payInfo.orderid, payInfo.callbackInfo,payInfo.callbackURL,payInfo.getCurrentcyType());
		
		final OrderInfo  orderInfo = new  OrderInfo();
		orderInfo.init(0, payInfo.mProductId, payInfo.productName, payInfo.productPrice, payInfo.orderid, payInfo.callbackInfo,payInfo.callbackURL,payInfo.getCurrentcyType());
		
		PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {

			@Override
			public void onCallBack(int result, String msg) {
				// Only result 0 opens the pay screen; every other code goes to the listener as
				// failure code 4 with the returned message.
				if (result == 0) {
					showPayScreen(activity, orderInfo);
				} else {
					listener.payFail(4, msg);
				}
			}
			
		});
	}

	/**
	 * The pay screen for the order; nothing happens while one is shown.
	 */
	private void showPayScreen(Activity activity, OrderInfo orderInfo) {
		// The float view is hidden before the fragment check, so it is hidden even when an
		// existing pay fragment means no new one is added.
		NPSDKHelper.hideFloatView(activity);
		FragmentManager fm = activity.getFragmentManager();
		FragmentTransaction transaction = null;
		// The tag lookup finds a pay fragment that is already attached; in that case this order is
		// dropped with no callback.
		Fragment	payFragment = (Fragment) fm.findFragmentByTag("NePayFragment");
		if  (payFragment == null ){
			payFragment  = new NePayFragment();
			
			transaction = fm.beginTransaction();
			
			Bundle args = new Bundle();
			// putSerializable requires OrderInfo to be Serializable; the fragment reads the order
			// back under the key "orderInfo".
			args.putSerializable("orderInfo", orderInfo);
			payFragment.setArguments(args);
			transaction.add(payFragment, "NePayFragment");
			// commitAllowingStateLoss lets the add go through even after the activity has saved
			// its state, but the add may then be lost if the activity is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void rechargeWallet(Activity activity, String amount,
			NPPayListener listener) {
		// The amount text is passed on as the order text that recharge parses; only the order type
		// differs from rechargeCurrency.
		recharge(activity, OrderInfo.ORDER_TYPE_RECHARGE_WALLET, amount, listener);
	}

	@Override
	public void rechargeCurrency(Activity activity, String amount, NPPayListener listener) {
		recharge(activity, OrderInfo.ORDER_TYPE_RECHARGE_CURRENCY, amount, listener);
	}

	/**
	 * A recharge of its type: the order info given (the JSON that OrderInfo.toOrderJson writes)
	 * goes with the pay-info request, then the pay screen opens for it.
	 */
	private void recharge(final Activity activity, int orderType, String order, final NPPayListener listener) {
		this.mPayListener = listener;
		final OrderInfo orderInfo = new OrderInfo().toOrder(order);
		// The given type overrides whatever type toOrder parsed, and the same type then goes into
		// NomOrderInfo.
		orderInfo.setOrderType(orderType);
		NomOrderInfo.init(orderType, orderInfo.getProductId(), orderInfo.getProductName(), orderInfo.getTotalFee(), orderInfo.getOrderId(), orderInfo.getCallbackInfo(), orderInfo.getCallbackUrl(), orderInfo.getCurrentcyType());
		PayInfoIml.instance().getPayInfo(activity, new NPInfoListener() {
			@Override
			public void onCallBack(int result, String msg) {
				if (result != 0) {
					listener.payFail(4, msg);
				} else {
					showPayScreen(activity, orderInfo);
				}
			}
		});
	}

	/**
	 * mPayInfo only changes through setPayInfo; pay does not store the NPPayInfo it receives.
	 */
	public NPPayInfo getPayInfo() {
		return mPayInfo;
	}

	public void setPayInfo(NPPayInfo payInfo) {
		mPayInfo = payInfo;
	}

	public NPPayListener getPayListener() {
		return mPayListener;
	}

	public void setPayListener(NPPayListener payListener) {
		mPayListener = payListener;
	}

}
