/*
 * Makes two server requests about the platform currency through ComReq, each with one empty string
 * as its body and answered in a callback. getCurrencyInfo reads state, message, name, balance,
 * rate and wallet, and on success hands them as JSON to an NPInfoListener. payCurrency reads only
 * state and message and reports to an NPPayListener. Both map a "networkerror" note to code 10 and
 * other failures to a code of their own.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyInfo {
    public static String currencyName = "";
    public static long balance;
    public static int payRate;
    private static CurrencyInfo instance;

    /**
     * synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized CurrencyInfo instance() {
        if (instance == null)
            instance = new CurrencyInfo();
        return instance;
    }

    public void getCurrencyInfo(final Activity mActivity, long uid, final NPInfoListener listener){
        //构造请求包
        IPW iprCurrencyNameReq = new IPW();
        // The body is one empty length-prefixed string.
        iprCurrencyNameReq.writeUTF8WithULEB128Length("");
        ComReq cr = new ComReq();
        cr.request(mActivity, 1, false, iprCurrencyNameReq, NPSdkProtocol.GET_CURRENCY_INFO_REQ, NPSdkProtocol.GET_CURRENCY_INFO_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR ipr, String notes){
                LogHelper.log("getCurrencyInfo #result=" + result + " #notes=" + notes);
                // This default is kept when the request fails before the server's message is read.
                String errorCodeMsg = "获取平台币信息失败";
                if (result) {
                    // 成功解析包信息
                    int state      = ipr.readU8();//返回码
                    errorCodeMsg   = ipr.readUTF8AsStringWithULEB128Length();
                    String currencyName0 = ipr.readUTF8AsStringWithULEB128Length();
                    long balance0   = ipr.readU32();
                    int payRate0    = ipr.readU16();
                    long wallet0    = ipr.readU32();

                    LogHelper.log("getCurrencyInfo #state=" + state + " #currencyName=" + currencyName0 + " #balance=" + balance0 + " #payRate=" + payRate0 +" #wallet=" + wallet0 + " #msg=" + errorCodeMsg);
                    if (state == 0) {
                        // On state 0 the listener gets code 0 and a JSON string with rate,
                        // balance, name and wallet keys; the return skips the failure branches
                        // below.
                        JSONObject currencyInfo = new JSONObject();
                        try {
                            currencyInfo.put("rate", payRate0);
                            currencyInfo.put("balance", balance0);
                            currencyInfo.put("name", currencyName0);
                            currencyInfo.put("wallet",wallet0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        listener.onCallBack(0, currencyInfo.toString());
                        return;
                    }
                }
                // Reached on transport failure or a non-zero state: the "networkerror" note gives
                // code 10 with a localized string, and anything else gives code 6 with the
                // server's message or the default text.
                if (notes != null && notes.equals("networkerror")) {
                    listener.onCallBack(10, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                } else {
                    listener.onCallBack(6, errorCodeMsg);
                }
            }
        });
    }


    /**
     * Follows the same flow as getCurrencyInfo, but with the PAY_CURRENCY pair and only state and
     * message read from the reply.
     */
    public void payCurrency(final Context context, final NPPayListener listener){
        IPW iprWriter = new IPW();
        iprWriter.writeUTF8WithULEB128Length("");
        ComReq cr = new ComReq();
        cr.request(context, 7, false, iprWriter, NPSdkProtocol.PAY_CURRENCY_REQ, NPSdkProtocol.PAY_CURRENCY_RESP, new IHttpListener() {
            @Override
            public void response(boolean booleanResult, IPR ipr, String responseData) {
                LogHelper.log("payCurrency #result=" + booleanResult + " #notes=" + responseData);
                String msg = "支付平台币失败";
                if (booleanResult) {
                    int state = ipr.readU8();
                    msg = ipr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("payCurrency #state=" + state + " #msg=" + msg);
                    if (state == 0) {
                        listener.paySuccess(msg);
                        return;
                    }
                }
                // Code 10 with a localized string for the network note; otherwise code 11 with the
                // server's message or the default text.
                if (responseData != null && responseData.equals("networkerror")) {
                    listener.payFail(10, ResourceUtils.getString(context, "toastmsg_network_error"));
                } else {
                    listener.payFail(11, msg);
                }
            }
        });
    }
}
