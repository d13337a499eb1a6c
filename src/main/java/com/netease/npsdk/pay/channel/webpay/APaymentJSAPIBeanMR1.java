/*
 * Re-declares finish, notify, retry and settings with @JavascriptInterface, each only calling the
 * APaymentJSAPI version, so the page reaches the same behaviour through this subclass; getConfig
 * and finishGashView are inherited unchanged.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.webkit.JavascriptInterface;

import com.netease.npsdk.pay.channel.Webpay;

public class APaymentJSAPIBeanMR1 extends APaymentJSAPI {

    public APaymentJSAPIBeanMR1(Webpay webpay) {
        super(webpay);
    }

    @Override
    @JavascriptInterface
    public void finish(String encodedKey, int status) {
        super.finish(encodedKey, status);
    }

    @Override
    @JavascriptInterface
    public void notify(String encodedKey, int status) {
        super.notify(encodedKey, status);
    }

    @Override
    @JavascriptInterface
    public void retry() {
        super.retry();
    }

    @Override
    @JavascriptInterface
    public void settings() {
        super.settings();
    }
}
