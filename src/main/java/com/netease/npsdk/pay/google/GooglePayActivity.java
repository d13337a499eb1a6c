/*
 * Runs one Google purchase: onCreate takes the OrderInfo extra, clears the static isSuccess flag
 * and calls doGooglePay. With the billing service connected, it queries purchases. Only when that
 * query returns false does onPay save the order and launch the billing flow. The purchase and
 * consume listeners report outcomes by broadcasts whose actions end in the middle app id, and
 * onDestroy broadcasts failure if isSuccess was never set.
 */
package com.netease.npsdk.pay.google;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class GooglePayActivity extends BaseActivity {
	static final String TAG = GooglePayActivity.class.getName();

	private OrderInfo mOrderInfo;

	private MyBillingImpl billingImpl;

	/**
	 * Static, so all instances share it; onCreate resets it and the listeners set it on success.
	 */
	public static boolean isSuccess=false;

	private boolean paySuccess = false;

	private void doGooglePay(){
		billingImpl = MyBillingImpl.getInstance();
		// Without a connected service, the user sees a toast and the activity closes without
		// starting a purchase.
		if(MyBillingImpl.getInstance().isServiceConnected()) {
			Security.sIndex=1;
			if(!billingImpl.queryPurchases()) {
				onPay();
			}
			// 设置购买响应监听
			billingImpl.setPurchasesUpdatedListener(new MyBillingImpl.CustomReponseListener() {

				@Override
				public void onResp(final boolean isSuccess) {
					// On purchase success the activity stays open, while the consume success path
					// finishes it.
					if (isSuccess) {
						GooglePayActivity.isSuccess=true;
						Log.d(TAG, "Purchases successful");
						final Intent intent = new Intent();
						intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                        intent.setAction("Google_" + IUtils.getMiddleAppid());
						sendBroadcast(intent);

						return;
					}
					Log.d(TAG, "Purchase failed.");

					final Intent intent = new Intent();
					intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
					sendBroadcast(intent);
					finish();
				}
			});

			// 设置消费监听
			billingImpl.setConsumeResponseListener(new MyBillingImpl.CustomReponseListener() {

				@Override
				public void onResp(final boolean isSuccess) {
					if (isSuccess) {

						GooglePayActivity.isSuccess=true;
						Log.d(TAG, "Consumption successful. Provisioning.");
						final Intent intent = new Intent();
						intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                        intent.setAction("Google_" + IUtils.getMiddleAppid());
						sendBroadcast(intent);
						finish();
						return;
					}

					final Intent intent = new Intent();
					intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
					sendBroadcast(intent);
					finish();
				}
			});

		} else {
			Toast.makeText(this, ResourceUtils.getString(this, "toastmsg_google_play_service_error"), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOrderInfo = (OrderInfo)getIntent().getSerializableExtra("orderInfo");
		isSuccess=false;
		doGooglePay();
	}

	@Override
	public void onDestroy() {
		// Any destroy before a listener has set isSuccess reports failure on the Google_Fail
		// action.
		if(!isSuccess) {
			LogHelper.log("onDestroy++++++++"+isSuccess);
			final Intent intent = new Intent();
			intent.setAction("Google_Fail" + IUtils.getMiddleAppid());
			sendBroadcast(intent);
		}

		// billingImpl is always assigned at the start of doGooglePay, before the service check, so
		// clearing the listeners here works on either path.
		billingImpl.setPurchasesUpdatedListener(null);
		billingImpl.setConsumeResponseListener(null);
		super.onDestroy();
	}
	@Override

	protected void onPause() {
		super.onPause();
	}

	public void onPay() {

		LogHelper.log("mOrderInfo"+mOrderInfo.toOrderJson());

		// The order JSON is stored before launching, so GoogleConfigs.getOrderInfo can read it
		// back later.
		GoogleConfigs.getInstance(this).addOerderInfo(mOrderInfo.toOrderJson());

		billingImpl.launchBillingFlow(mOrderInfo.getProductId(), GooglePayActivity.this, new MyBillingImpl.CustomReponseListener() {

			@Override
			public void onResp(final boolean isSuccess) {
				// Checks the static flag, not the callback's own argument, so the activity closes
				// whenever no success has been recorded yet.
				if (!GooglePayActivity.isSuccess) {
					LogHelper.log("launchBillingFlow false");
					GooglePayActivity.this.finish();
				}
			}
		});
	}

}
