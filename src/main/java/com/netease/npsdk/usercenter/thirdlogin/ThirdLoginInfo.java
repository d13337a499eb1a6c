/*
 * Fetches third-party login settings from the server and keeps them in static fields that other
 * classes read. These are the login type, the QQ app id and key, and the WeChat values stored in
 * WXfg. On a zero result code, init reads the type and a JSON parameter string, parses it and sets
 * the init flag. Otherwise it clears the flag and shows a toast.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginInfo {
    /**
     * Each field keeps its initial value until a successful init response overwrites it.
     */
    public static int loginType = 0;
    public static String qqAppId = "";//QQ app id
    public static String qqAppKey = "";//QQ app key

    public static void init(final Context context) {
        IPW ipw = new IPW();
        ipw.writeUTF8WithULEB128Length("");

        ComReq comReq = new ComReq();
        comReq.request(context, 1, false,
                ipw, NPSdkProtocol.GET_LOGIN_INFO_REQ, NPSdkProtocol.GET_LOGIN_INFO_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR ipr, String exception) {
                        LogHelper.log("ThirdLoginInfo init: response result =  " + result);
                        if (result) {
                            int resultcode = ipr.readU8();      //resultcode U8
                            LogHelper.log("ThirdLoginInfo init: #resultcode=" + resultcode);
                            if (resultcode == 0) {
                                // Read only after a zero result code, because the type and
                                // parameter fields follow the status byte in the reply.
                                loginType = ipr.readU16();  //登录类型 U16
                                String loginParams = ipr.readUTF8AsStringWithULEB128Length(); //参数json字符串 n

                                // loginParams carries app secrets and API keys, so only the type is logged
                                LogHelper.log("ThirdLoginInfo init: #loginType=" + loginType);
                                parseLoginParams(loginParams);

                                IUtils.setInitFlag(true);
                                return;
                            }
                        }

                        // Reached on transport failure or any non-zero result code. A failed later
                        // call clears the init flag but leaves the ids and keys stored earlier
                        // unchanged.
                        IUtils.setInitFlag(false);
                        if (exception!= null && exception.equals("networkerror")) {
                            Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_network_error"),
                                    Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(context, "初始化失败，获取微信QQ参数失败",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Each element may carry any subset of the keys. A key found in several elements keeps the
     * value from the last one; for example, [{"qqappid":"a"},{"qqappid":"b"}] leaves qqAppId as
     * "b".
     */
    private static void parseLoginParams(String loginParams) {
        // JSON array of objects holding the QQ and WeChat parameters
        if (loginParams == null || loginParams.isEmpty()) {
            return;
        }
        // A JSON error stops the loop. Values from elements before the bad one are kept and later
        // ones are skipped, and the caller still sets the init flag to true.
        try {
            JSONArray jsonArray = new JSONArray(loginParams);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                if (object.has("qqappid")) {
                    qqAppId = object.getString("qqappid");
                }
                if (object.has("qqappkey")) {
                    qqAppKey = object.getString("qqappkey");
                }

                if (object.has("wxappid")) {
                    WXfg.APPID = object.getString("wxappid");
                }
                if (object.has("wxappsecret")) {
                    WXfg.APP_SECRET = object.getString("wxappsecret");
                }
                if (object.has("wxmchid")) {
                    WXfg.MCHID = object.getString("wxmchid");
                }
                if (object.has("wxapikey")) {
                    WXfg.APIKEY = object.getString("wxapikey");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
