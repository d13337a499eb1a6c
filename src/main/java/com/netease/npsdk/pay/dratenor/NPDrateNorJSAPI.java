/*
 * Exposes finish and notify to the page shown in NPDrateNorWeb; each closes the activity and
 * reports the status code to the listener taken from NePayFragment, with 0 as success and any
 * other value as failure.
 */
package com.netease.npsdk.pay.dratenor;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.npsdk.utils.LogHelper;

public class NPDrateNorJSAPI {
    private Activity mActivity = null;
    private NPDrateNorListener s2pListener;


    public NPDrateNorJSAPI(Activity mActivity) {
        this.mActivity = mActivity;
        // Fetched once at construction, so the listener in place when the page opens is the one
        // that is told.
        s2pListener = NePayFragment.getNPS2PListener();
    }

    @JavascriptInterface
    public void finish(String transID, int statusID) {
        LogHelper.log("NPDrateNorJSAPI finish: msg = " + transID + " code = " + statusID);
        mActivity.finish();
        // finish and notify behave the same; transID is used only in the log line.
        tell(statusID);
    }
    @JavascriptInterface
    public void notify(String transID, int statusID) {
        LogHelper.log("NPDrateNorJSAPI notify: msg = " + transID + " code = " + statusID);
        mActivity.finish();
        tell(statusID);
    }

    /** The page calls on the WebView's own thread; the pay screen's listener works on its views, on the main thread. */
    private void tell(final int statusID) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusID == 0) {
                    s2pListener.onSuccess(statusID, "NPDrateNor UnionPay Succeed.");
                } else {
                    s2pListener.onFail(statusID, "NPDrateNor UnionPay Failed.");
                }
            }
        });
    }

}
