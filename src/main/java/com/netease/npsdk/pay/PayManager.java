/*
 * init takes a Context. pay handles an NPPayInfo order, and the two recharge calls take an amount
 * string. All three report their outcome through NPPayListener.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPPayInfo;

/**
 * The pay contract NPPayCenter fulfils.
 */
public interface PayManager {

    void init(Context context);

    void pay(Activity activity, NPPayInfo payInfo, NPPayListener listener);

    void rechargeWallet(Activity activity, String amount, NPPayListener listener);

    void rechargeCurrency(Activity activity, String amount, NPPayListener listener);
}
