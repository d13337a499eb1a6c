/*
 * Builds a title-less dialog on the platform's default theme that pans its content for the soft
 * keyboard and attaches to the owning Activity when it is given one.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class PaymentUIWindow extends Dialog {

	public PaymentUIWindow(final Context context, final boolean fullscreenMode) {
		super(context, android.R.style.Theme);

		// The owner is set only for Activity contexts; any other context leaves the dialog without
		// an owner.
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (fullscreenMode) {
			getWindow().setFlags(0x400, 0x400);
		}
		
	}

	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
