/*
 * Single-method callback that delivers a BusinessResult.
 */
package com.netease.npsdk.sh.tool;

public interface BusinessCallback {

    void onResult(BusinessResult result);
}
