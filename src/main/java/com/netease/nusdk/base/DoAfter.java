/*
 * Outcome of Charger.createOrder: the new NEOrder, or a message with an exception that may be
 * null.
 */
package com.netease.nusdk.base;

public interface DoAfter {
    void afterSuccess(NEOrder order);

    void afterFailed(String msg, Exception e);
}
