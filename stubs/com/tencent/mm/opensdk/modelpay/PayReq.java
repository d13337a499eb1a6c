/*
 * Stand-in for the WeChat open SDK's PayReq (com.tencent.mm.opensdk.modelpay): a payment request,
 * command type 5.
 */
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public boolean checkArgs() {
        return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(nonceStr)
                && notEmpty(timeStamp) && notEmpty(packageValue) && notEmpty(sign)
                && (extData == null || extData.length() <= 1024);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wxapi_payreq_appid", appId);
        bundle.putString("_wxapi_payreq_partnerid", partnerId);
        bundle.putString("_wxapi_payreq_prepayid", prepayId);
        bundle.putString("_wxapi_payreq_noncestr", nonceStr);
        bundle.putString("_wxapi_payreq_timestamp", timeStamp);
        bundle.putString("_wxapi_payreq_packagevalue", packageValue);
        bundle.putString("_wxapi_payreq_sign", sign);
        bundle.putString("_wxapi_payreq_extdata", extData);
    }
}
