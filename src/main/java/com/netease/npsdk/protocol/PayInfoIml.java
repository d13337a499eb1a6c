/*
 * Requests payment configuration and wallet balance from the server through ComReq and decodes
 * each binary response in a fixed order: a result byte first, then fields that are read only when
 * that byte is zero. Results go into shared static state (the IUtils pay type, AlipayConfig,
 * WeChatConfig, WelsalixOrder amounts and CurrencyInfo), which persists after the callback.
 * Outcomes reach NPInfoListener as code 0 with data on success, code 10 with a network message
 * when failedMsg is "networkerror", and code 4 otherwise. instance() hands out one shared object.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.base.WelsalixOrder;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.channel.AlipayConfig;
import com.netease.npsdk.pay.channel.WeChatConfig;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoIml {

    private static PayInfoIml instance;

    /**
     * Creation and return both happen under the class lock, so concurrent first calls still yield
     * one instance, and every call takes the lock.
     */
    public static PayInfoIml instance() {
        synchronized (PayInfoIml.class) {
            if (instance == null) {
                instance = new PayInfoIml();
            }
            return instance;
        }
    }

    // 微信参数
    private static final String WXPAY_MCHID = "mchid"; // 微信支付商户的唯一标识

    private static final String WXPAY_APP_ID = "appid"; // appId

    private static final String WXPAY_APP_SECRET = "appkey"; // 应用密钥

    private static final String WXPAY_API_KEY = "apikey"; // 支付秘钥

    private static final String WXPAY_CALLBACK_URL = "callbackurl"; // 回调

    // 支付宝参数
    private static final String APAY_PARTNER = "partner";

    private static final String APAY_SELLER = "seller";

    private static final String APAY_RSA_PRI = "rsaprivate";

    private static final String APAY_RSA_PUB = "rsapublic";

    private static final String APAY_CALLBACK_URL = "callbackurl";

    private static final String CURRENCY_NAME = "currencyName";
    private static final String CURRENCY_BALANCE = "currencyBalance";
    private static final String CURRENCY_RATE = "payRate";

    public void getPayInfo(Activity ctx, final NPInfoListener callback) {

        IPW request = new IPW();
        // The request body is a single empty length-prefixed string.
        request.writeUTF8WithULEB128Length("");

        ComReq req = new ComReq();

        req.request(ctx, 6, false, request, NPSdkProtocol.GET_PAY_INFO_REQ,
                NPSdkProtocol.GET_PAY_INFO_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean isResult, IPR response, String failedMsg) {
                        LogHelper.log("getPayInfo: response result =  " + isResult);

                        if (isResult) {
                            // The result byte must be read first because the payload fields follow
                            // it; when the code is nonzero, nothing further is read.
                            int rc1 = response.readU8();
                            LogHelper.log("getPayParams: #resultcode=" + rc1);

                            if (rc1 == 0) {
                                long payType = response.readU32();
                                IUtils.setPayType(payType);
                                // payParams is a JSON array string that parsePayParams decodes and
                                // that is also passed raw to the callback on success.
                                String payParams = response.readUTF8AsStringWithULEB128Length();

                                // parsePayParams catches its own JSON errors, so a malformed
                                // string does not stop the amount fields below from being read in
                                // order.
                                parsePayParams(payParams);
                                // The four U32 amounts must be read in exactly this order, because
                                // the reader is sequential and each read consumes the next field.
                                WelsalixOrder.actualPay = response.readU32();
                                WelsalixOrder.currencyPay = response.readU32();
                                WelsalixOrder.walletPay = response.readU32();
                                WelsalixOrder.walletBalance = response.readU32();

                                String currencyInfo = response.readUTF8AsStringWithULEB128Length();

                                parseCurrInfo(currencyInfo);
                                LogHelper.log("getPayParams: #paytype=" + payType + " #payparams=" + payParams
                                        + " #currencyInfo=" + currencyInfo + " #ActualPay=" + WelsalixOrder.actualPay
                                        + " #CurrencyPay=" + WelsalixOrder.currencyPay + " #WalletPay="
                                        + WelsalixOrder.walletPay + " #WalletBalance="
                                        + WelsalixOrder.walletBalance);

                                callback.onCallBack(0, payParams);

                            } else {
                                // A nonzero result code still checks failedMsg, so the same
                                // message choice as for a transport failure applies:
                                // "networkerror" gives code 10 and anything else gives code 4.
                                if (failedMsg != null && failedMsg.equals("networkerror"))
                                    callback.onCallBack(10, "连接失败，请检查你的网络设置");
                                else
                                    callback.onCallBack(4, "获取支付参数失败");
                            }
                        } else {
                            if (failedMsg != null && failedMsg.equals("networkerror"))
                                callback.onCallBack(10, "连接失败，请检查你的网络设置");
                            else
                                callback.onCallBack(4, "获取支付参数失败");
                        }
                    }
                });
    }

    public void getWalletBalance(Activity ctx, final NPInfoListener callback) {

        IPW request = new IPW();
        request.writeUTF8WithULEB128Length("");

        ComReq req = new ComReq();

        // The balance request goes to service 0x02, unlike the 6 that getPayInfo uses.
        int serviceof = 0x02;
        req.request(ctx, serviceof, false, request, NPSdkProtocol.GET_WALLET_BALANCE_REQ,
                NPSdkProtocol.GET_WALLET_BALANCE_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean isResult, IPR response, String failedMsg) {
                        LogHelper.log("getWalletBalance: response result =  " + isResult);

                        if (isResult) {
                            int rc1 = response.readU8();
                            LogHelper.log("getWalletBalance: #resultcode=" + rc1);

                            if (rc1 == 0) {
                                // A string field comes before the balance; reading and discarding
                                // it moves the reader so that readU32 lands on the balance.
                                response.readUTF8AsStringWithULEB128Length();
                                long balance = response.readU32();

                                // The balance is reported as decimal text; for example, 1500
                                // becomes "1500".
                                callback.onCallBack(0, String.valueOf(balance));

                            } else {
                                if (failedMsg != null && failedMsg.equals("networkerror"))
                                    callback.onCallBack(10, "连接失败，请检查你的网络设置");
                                else
                                    callback.onCallBack(4, "获取支付参数失败");
                            }
                        } else {
                            if (failedMsg != null && failedMsg.equals("networkerror"))
                                callback.onCallBack(10, "连接失败，请检查你的网络设置");
                            else
                                callback.onCallBack(4, "获取支付参数失败");
                        }
                    }
                });
    }

    /**
     * Expects a JSON array whose entries carry an integer paytype and a payparam that is itself a
     * JSON object encoded as a string. Type 8 fills AlipayConfig, type 16 fills WeChatConfig, and
     * other types are ignored. A field is overwritten only when its key is present, so values from
     * an earlier call survive when the key is absent. Example:
     * [{"paytype":16,"payparam":"{\"appid\":\"x\"}"}] sets WeChatConfig.APPID to x and nothing
     * else.
     */
    private void parsePayParams(String payParams) {

        try {
            JSONArray array = new JSONArray(payParams);

            int length = array.length();

            // entries that have no pay type match no channel
            int payType = 0;
            for (int i = 0; i < length; i++) {
                JSONObject temp = array.getJSONObject(i);

                if (temp.has("paytype")) {
                    payType = temp.getInt("paytype");
                } else {
                    // The reset is needed because payType is declared outside the loop; without
                    // it, an entry lacking paytype would reuse the previous entry's type.
                    payType = 0;
                }

                String payparam = null;
                if (temp.has("payparam")) {
                    payparam = temp.getString("payparam");
                }

                // A missing or empty payparam leaves both configs untouched for this entry.
                if (payparam != null && !payparam.isEmpty()) {
                    JSONObject param = new JSONObject(payparam);

                    if (payType == 8) {

                        if (param.has(APAY_PARTNER)) {
                            AlipayConfig.PARTNER = param.getString(APAY_PARTNER);
                        }

                        if (param.has(APAY_SELLER)) {
                            AlipayConfig.SELLER = param.getString(APAY_SELLER);
                        }

                        if (param.has(APAY_RSA_PRI)) {
                            AlipayConfig.RSA_PRIVATE = param.getString(APAY_RSA_PRI);
                        }

                        if (param.has(APAY_RSA_PUB)) {
                            AlipayConfig.RSA_PUBLIC = param.getString(APAY_RSA_PUB);
                        }

                        if (param.has(APAY_CALLBACK_URL)) {
                            AlipayConfig.NOTIFY_URL = param.getString(APAY_CALLBACK_URL);
                        }

                    } else if (payType == 16) {
                        if (param.has(WXPAY_MCHID)) {
                            WeChatConfig.MCHID = param.getString(WXPAY_MCHID);
                        }
                        if (param.has(WXPAY_APP_ID)) {
                            WeChatConfig.APPID = param.getString(WXPAY_APP_ID);
                        }
                        if (param.has(WXPAY_APP_SECRET)) {
                            WeChatConfig.APP_SECRET = param.getString(WXPAY_APP_SECRET);
                        }
                        if (param.has(WXPAY_API_KEY)) {
                            WeChatConfig.APIKEY = param.getString(WXPAY_API_KEY);
                        }
                        if (param.has(WXPAY_CALLBACK_URL)) {
                            WeChatConfig.NOTIFY_URL = param.getString(WXPAY_CALLBACK_URL);
                        }

                    }

                }
            }

        } catch (JSONException e) {
            // A JSONException on any entry abandons the remaining entries, but fields already
            // assigned from earlier entries stay set.
            e.printStackTrace();
        }
    }

    /**
     * Reads an optional currency name, balance and payRate into the static CurrencyInfo fields. An
     * absent key keeps the previous value, and a parse error stops at the failing key while
     * keeping whatever was assigned before it.
     */
    private void parseCurrInfo(String currInfo) {
        try {
            JSONObject info = new JSONObject(currInfo);
            if (info.has(CURRENCY_NAME)) {
                CurrencyInfo.currencyName = info.getString(CURRENCY_NAME);
            }
            if (info.has(CURRENCY_BALANCE)) {
                CurrencyInfo.balance = info.getLong(CURRENCY_BALANCE);
            }
            if (info.has(CURRENCY_RATE))
                CurrencyInfo.payRate = info.getInt(CURRENCY_RATE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
