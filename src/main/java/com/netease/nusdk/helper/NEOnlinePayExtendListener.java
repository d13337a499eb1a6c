package com.netease.nusdk.helper;

/**
 * Hears a payment's end as one call: the order number (serialId) or the message (extendInfo).
 */
public interface NEOnlinePayExtendListener extends NEPayResultExtendListener {
    void onCompleted(String serialId, String extendInfo);

    @Override
    default void onSuccess(String msg) {
        onCompleted("", msg);
    }

    @Override
    default void onFailed(String msg) {
        onCompleted("", msg);
    }

    @Override
    default void onOderNo(String orderNo) {
        onCompleted(orderNo, "");
    }

    @Override
    default void onNoProductID(String msg) {
        onCompleted("", msg);
    }

    @Override
    default void onNoCurrencyType(String msg) {
        onCompleted("", msg);
    }
}
