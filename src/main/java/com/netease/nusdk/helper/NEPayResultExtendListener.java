/*
 * Adds two more outcomes, which NEOnlinePayExtendListener folds into onCompleted like the others.
 */
package com.netease.nusdk.helper;

public interface NEPayResultExtendListener extends NEOnlinePayResultListener {
    void onNoProductID(String msg);

    void onNoCurrencyType(String msg);
}
