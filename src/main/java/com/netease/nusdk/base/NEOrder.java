package com.netease.nusdk.base;

/**
 * An order that the order server made for one payment.
 */
public class NEOrder {
    public long orderId;

    public NEOrder(long orderId) {
        this.orderId = orderId;
    }
}
