/*
 * Runs an Alipay payment through the NPDrateNor singleton while a loading dialog covers the
 * screen, then reports the outcome to the SDK. There are two result paths. The listener passed to
 * pay() forwards results to NPPayCenter's pay listener. The PaymentManager event callbacks report
 * to NePayFragment's listener instead, and on success they also broadcast an exit signal. Every
 * path that dismisses the dialog first checks isActive().
 */
package com.netease.npsdk.sh.pay;

import android.content.Intent;
import android.os.Bundle;

import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.dratenor.NPDrateNor;
import com.netease.npsdk.pay.dratenor.NPDrateNorListener;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.dratenor.sdk.PaymentManager;
import com.dratenor.sdk.models.Payment;

import java.util.HashMap;

public class NeDrateNorActivity extends BaseActivity implements PaymentManager.PaymentManagerEventListener {

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = new LoadingDialog(this);
		// The dialog is shown before the layout is set, so the screen is covered from the start; a
		// failure callback or the payment-success callback dismisses it.
		mLoadingDialog.show();
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_dratenor_layout"));
		LogHelper.log("dratenor alipay 1");

		NPDrateNor.instance().pay(this, 1001,
				Payment.PaymentProvider.ALIPAY,
				new NPDrateNorListener() {
					@Override
					public void onFail(int resultCode, final String
							resultMessage) {
						if (isActive()) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
						}
						// The activity finishes first and the SDK callback is then posted to the
						// UI thread, so the failure is reported after this screen has begun
						// closing.
						finish();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 回调SDK
								NPPayCenter.instance().getPayListener().payFail(
										3,
										resultMessage);
							}
						});
					}

					@Override
					public void onSuccess(int scene, final String
							sessionId) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// 回调SDK
								NPPayCenter.instance().getPayListener().paySuccess(sessionId);
							}
						});
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPaymentFailure(Payment payment) {
		LogHelper.log("NPDrateNor onPaymentFailure. Payment failed from: " +
				payment.getType());
		if (isActive()) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		}
		finish();
		NePayFragment.getNPS2PListener().onFail(3, "NPDrateNor onPaymentFailure.");
	}

	@Override
	public void onPaymentSuccess(Payment payment, HashMap<String, Object> map) {
		LogHelper.log("NPDrateNor onPaymentSuccess. Payment successful from : " +
				payment.getType());
		if (isActive()) {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		}
		Intent sendBroadcast = new Intent();
		// The action ends with the middle app id, so only receivers registered for this same id
		// match it.
		sendBroadcast.setAction("ExitFragment_" + IUtils.getMiddleAppid());
		sendBroadcast(sendBroadcast);
		finish();
		NePayFragment.getNPS2PListener().onSuccess(0, "NPDrateNor onPaymentSuccess.");
	}

}
