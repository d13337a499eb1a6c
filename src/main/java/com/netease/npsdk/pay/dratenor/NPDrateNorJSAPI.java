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
        s2pListener = NePayFragment.getNPS2PListener();
    }

    @JavascriptInterface
    public void finish(String transID, int statusID) {
        LogHelper.log("NPDrateNorJSAPI finish: msg = " + transID + " code = " + statusID);
        mActivity.finish();
        if (statusID == 0) {
            s2pListener.onSuccess(statusID, "NPDrateNor UnionPay Succeed.");
        } else {
            s2pListener.onFail(statusID, "NPDrateNor UnionPay Failed.");
        }

    }
    @JavascriptInterface
    public void notify(String transID, int statusID) {
        LogHelper.log("NPDrateNorJSAPI notify: msg = " + transID + " code = " + statusID);
        mActivity.finish();
        if (statusID == 0) {
            s2pListener.onSuccess(statusID, "NPDrateNor UnionPay Succeed.");
        } else {
            s2pListener.onFail(statusID, "NPDrateNor UnionPay Failed.");
        }
    }

}
