/*
 * Answers configuration lookups sent as a small JSON string with a "key" field and returns the
 * matching value as a string. getConifg reads the key and picks one case. It returns "" when the
 * key is absent or unknown, when the input is not valid JSON, or when the chosen case's condition
 * fails. The two link keys also open a web view activity on the given Activity as a side effect.
 * The auth and account keys only give data while IUtils reports a logged-in user. One shared
 * instance is reached through getInstance.
 */
package com.netease.npsdk.common;

import android.app.Activity;
import android.content.Intent;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NPJSAPIManager {

    private NPJSAPIManager() {
    }

    public static final NPJSAPIManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation happen only once.
     */
    private static class SingletonHolder {
        private static final NPJSAPIManager INSTANCE = new NPJSAPIManager();
    }

    /**
     * {
     *     "key":key;
     * }
     * @param configs: 含有 "key" 字段的JSON字符串
     */
    public String getConifg(Activity context, String configs){
        final String none = "";
        LogHelper.log("configs++++"+configs);
        String key = "";
        String value = none;

        // optString gives "" for a missing key, so key is never null and the switch cannot throw
        // on it. A parse failure also leaves key as "", which matches no case.
        try {
            key = new JSONObject(configs).optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (key){
            // Besides returning the URL, this case opens it in NeWebViewActivity. The NPConst
            // flags are static, so setting them here affects every later reader, not only this
            // screen.
            case "agreementUrl":  //用户协议
                value = LoginInfo.mAgreeMentUrl;
                Intent intent = new Intent(context, NeWebViewActivity.class);
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = false;
                intent.putExtra("url", LoginInfo.mAgreeMentUrl);
                context.startActivity(intent);
                break;
            // Same flow as agreementUrl, but with the privacy URL.
            case "privacyUrl":    // 隐私权限
                value = LoginInfo.mPrivacyUrl;
                Intent intent1 = new Intent(context, NeWebViewActivity.class);
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = false;
                intent1.putExtra("url", LoginInfo.mPrivacyUrl);
                context.startActivity(intent1);
                break;
            case "lang":    // 语言
                value = NPConst.LANG;
                LogHelper.log("LANG++++++"+value);
                break;
            // Returns a JSON object with the user id, the session id as "ticket", the password
            // flag and the login type. If the user is not logged in, or building the JSON fails,
            // the result stays "".
            case "auth":
                if (IUtils.getLoginFlag()){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", UserInfo.getUserId());
                        jsonObject.put("ticket", UserInfo.getSessionId());
                        jsonObject.put("hasPassword", UserInfo.getHasPswd());
                        jsonObject.put("loginType", UserInfo.getLoginType());
                        value = jsonObject.toString();
                        LogHelper.log("auth++++++ ");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case "account":
                LogHelper.log("getLoginFlag++++++"+IUtils.getLoginFlag());
                LogHelper.log("getAccount++++++"+UserInfo.getAccount());
                // Login types 5 and 7 are excluded, so those users get "" even when logged in.
                if (UserInfo.getLoginType() != 5 &&
                        UserInfo.getLoginType() != 7 &&
                        IUtils.getLoginFlag()) {
                    value = UserInfo.getAccount();
                }
                break;
            case "areaCode":
                value = LoginInfo.mAreaCode;
                break;
            // Gathered without any login check. platform is always the number 2, and
            // platformVersion is sent as a string. On a JSONException the value stays "".
            case "deviceInfo":
                JSONObject json = new JSONObject();
                try {
                    json.put("channelId", IUtils.getMiddleChannelId());
                    json.put("imei", DeviceInfo.getIMEI());
                    json.put("mac", DeviceInfo.getMacAddress());
                    json.put("platform", 2);
                    json.put("platformVersion", String.valueOf(DeviceInfo.getAndroidVersion()));
                    json.put("model", DeviceInfo.getModel());
                    json.put("memory", DeviceInfo.getMemory());
                    json.put("screenHeight", DeviceInfo.getScreenHeight());
                    json.put("screenWidth", DeviceInfo.getScreenWidth());
                    json.put("manuFacturer", DeviceInfo.getManufacturer());
                    value = json.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return value;
    }
}
