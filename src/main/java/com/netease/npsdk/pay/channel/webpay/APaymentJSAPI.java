/*
 * Receives calls from the script of a web payment page and reduces each one to a single integer
 * result handed to Webpay.invokeCallback. The result-reporting methods first dismiss
 * webpay.wappayUIWindow and set it to null, so a second report finds no window left to close.
 * finish and notify give a success code only when webpay.verifyWebPayKey accepts the encoded key,
 * while finishGashView maps the status with no key check. finishGashView, notify and retry defer
 * their work to a Handler made on the calling thread, while finish calls back directly.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.common.NPJSAPIManager;
import com.netease.npsdk.pay.channel.Webpay;
import com.netease.npsdk.utils.LogHelper;

public class APaymentJSAPI
{
    /**
     * Shared Webpay instance whose window, context and callback every bridge method reads or
     * changes.
     */
    private Webpay webpay;
    
    public APaymentJSAPI(Webpay webpay){
        this.webpay = webpay; 
    }

    public void settings(){}
    
    @JavascriptInterface
    public void finish(String encodedKey, int status) {
        LogHelper.log("APaymentJSAPI finish: #encodedKey=" + encodedKey + " #status=" + status);

        if (webpay.wappayUIWindow != null) {
            webpay.wappayUIWindow.dismiss();
            webpay.wappayUIWindow = null;
        }
        
        // Default 3 covers a null, empty or rejected key and any status outside 0 to 3. Example:
        // status 1 with an accepted key gives 2, and status 3 gives 1.
        int payResult = 3;
        
        if (encodedKey != null && !encodedKey.isEmpty() && webpay.verifyWebPayKey(encodedKey)) {
            switch (status) {
            case 0:
                payResult = 0;
                break;
            case 1:
                payResult = 2;
                break;
            case 2:
                payResult = 3;
                break;
            case 3:
                payResult = 1;
                break;
            default:
                break;
            }
        }
        webpay.invokeCallback(payResult);
    }
    
    @JavascriptInterface
    public void finishGashView(int status){
    	LogHelper.log("finishGashView,status :" + status);
        if (webpay.wappayUIWindow != null) {
            webpay.wappayUIWindow.dismiss();
            webpay.wappayUIWindow = null;
        }
        
        // Statuses 0 to 3 pass through unchanged here, unlike the remapping in finish; any other
        // value gives 3.
        int payResult = 3;
        switch (status) {
        case 0:
            payResult = 0;
            break;
        case 1:
            payResult = 1;
            break;
        case 2:
            payResult = 2;
            break;
        case 3:
            payResult = 3;
            break;
        default:
            payResult = 3;
            break;
        }
        final int finalPayResult = payResult;
        // new Handler() uses the Looper of the thread running this bridge call, so the callback
        // runs after this method has returned.
        new Handler().post(new Runnable() {
        	@Override
			public void run() {
                webpay.invokeCallback(finalPayResult);
			}
        });
    }
    
    @JavascriptInterface
    public String getConfig(String configName) {
		// Requires webpay.context to be an Activity; any other Context makes the cast throw
		// ClassCastException.
		return NPJSAPIManager.getInstance().getConifg((Activity)webpay.context, configName);
    }
    
    @JavascriptInterface
    public void notify(final String encodedKey, int status) {
        LogHelper.log(String.format("APaymentJSAPI notify: #encodedKey=%s", encodedKey));
        
        new Handler().post(new Runnable() {
        	@Override
			public void run() {
                // Both branches close the window; only the key check picks result 0 or 3.
                if (encodedKey != null && webpay.verifyWebPayKey(encodedKey)) {
                    if (webpay.wappayUIWindow != null) {
                        webpay.wappayUIWindow.dismiss();
                        webpay.wappayUIWindow = null;
                    }
                    webpay.invokeCallback(0);
                }
                else {
                    if (webpay.wappayUIWindow != null) {
                        webpay.wappayUIWindow.dismiss();
                        webpay.wappayUIWindow = null;
                    }
                    webpay.invokeCallback(3);
                }
			}
		});
    }
    
    @JavascriptInterface
    public void retry() {
    	
        new Handler().post(new Runnable() {
        	@Override
			public void run() {
        		webpay.startWebPay(1000);
			}
		});
    }
}
