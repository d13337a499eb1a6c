/*
 * Payment entry with two operations, charge and pay, each given a PayInfo.
 */
package com.netease.nusdk.base;

import android.content.Context;

public interface ICharger {
    void charge(Context context, PayInfo payInfo);

    void pay(Context context, PayInfo payInfo);
}
