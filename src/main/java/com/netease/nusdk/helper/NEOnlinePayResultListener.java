/*
 * Payment result callback; SdkFacade puts it inside each PayInfo for the charger to call.
 */
package com.netease.nusdk.helper;

public interface NEOnlinePayResultListener {
    void onSuccess(String msg);

    void onFailed(String msg);

    void onOderNo(String orderNo);
}
