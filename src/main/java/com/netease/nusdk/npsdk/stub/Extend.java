/*
 * Handles the game's extension calls by string key, matched case-insensitively. setData opens the
 * user center on the UI thread, shows or hides the float view by posting to
 * UserManagerImpl.mHandler, checks the fields of a payment record, and only logs the other keys.
 * getData answers capability and user queries with fixed flags or values from UserInfo.
 * callCommonApi runs account binding or hands a custom login session to NPSDKHelper, and reports
 * back through an NECommonApiListener with numeric codes.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class Extend implements IExtend {

    private static final String TAG = "NUSDK_npsdk_abroad";
    /**
     * Overwritten by every setData call. The user-center Runnable reads it when it runs, so it
     * uses the most recent context passed in.
     */
    private Context mContext;

    @Override
    public void setData(Context context, String key, Object data) {
        // key must be non-null, because equalsIgnoreCase is called on it below. data must be a
        // String or null, because it is cast for this log line.
        Log.e(TAG, "Is here :: set data with key = " + key + " and value = " + (String) data);
        mContext = context;

        //调用游戏接入侧的接口，进入SDK个人中心
        if (key.equalsIgnoreCase( "userCenter" )) {
            Log.d(TAG, "Is here :: show user center");

            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    NPSDKHelper.showUserCenter((Activity) (mContext));
                }
            });
        }

        //游戏接入侧提交注册信息，这里只记录日志
        else if (key.equalsIgnoreCase( "submitReg" )) {
            Log.d(TAG, "Is here :: submit reg info");
        }

        //游戏接入侧提交登陆信息，这里只记录日志
        else if (key.equalsIgnoreCase( "submitLogin" )) {
            Log.d(TAG, "Is here :: submit login info");
        }

        //游戏接入侧提交付费信息，这里只校验参数
        else if (key.equalsIgnoreCase( "submitPayment" )) {
            Log.d(TAG, "Is here :: submit payment info");
            try {
                // data must be a JSON object string with transactionId, paymentType and
                // currencyType as strings and currencyAmount as a number. A missing field or
                // malformed JSON ends in the catch below, which logs the raw data.
                JSONObject paymentInfo = new JSONObject((String) data);
                String transactionId = paymentInfo.getString( "transactionId" );
                String paymentType = paymentInfo.getString( "paymentType" );
                String currencyType = paymentInfo.getString( "currencyType" );
                double currencyAmount = paymentInfo.getDouble( "currencyAmount" );
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "invalid parameters: " + (String) data);
            }
        }

        //游戏接入侧提交自定义事件，这里只记录日志
        else if (key.equalsIgnoreCase( "submitEvent" )) {
            Log.d(TAG, "Is here :: submit event info");
        }

        // 调用游戏接入侧的接口，显示登录SDK提供的浮点: NPSDKHelper.showFloatView（）
        else if (key.equalsIgnoreCase("showFloatView")) {
            Log.e(TAG, "setData ==> show npsdk floatview.");
            final Context context1 = context;
            // Posts through UserManagerImpl.mHandler: the main looper's until UserManagerImpl.login
            // makes one on its own thread; the call then runs on that handler's thread.
            new Thread() {
                public void run() {
                    UserManagerImpl.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView((Activity) context1);
                        }
                    });
                }
            }.start();
        }

        // 调用游戏接入侧的接口，隐藏登录SDK提供的浮点: NPSDKHelper.hideFloatView（）
        else if (key.equalsIgnoreCase("hideFloatView")) {
            Log.e(TAG, "setData ==> hide npsdk floatview");
            final Context context1 = context;
            // Takes the same route as showFloatView above, so hiding runs on whichever thread
            // mHandler is bound to when the Runnable is posted.
            new Thread(){
                public void run(){
                    UserManagerImpl.mHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            NPSDKHelper.hideFloatView((Activity)context1);
                        }
                    });
                }
            }.start();
        }
    }

    @Override
    public String getData(Context context, String key, Object data) {
        //提供游戏接入侧调用，获取SDK是否成功提供的用户中心以及浮点按钮功能。
        Log.e(TAG, "getData : get data with key = " + key + " and value = " + (String) data);

        // This is the answer for any non-null key that matches none of the branches below.
        String flag = "Error: unsupported key";
        if (key == null) {
            flag = "Error: key is null";
        } else if (key.equalsIgnoreCase( "isUserCenterExist")) {
            flag = "YES";
        } else if (key.equalsIgnoreCase( "isFloatWindowExist")) {
            flag = "YES";
        }
        else if (key.equalsIgnoreCase("userAvatar")){
            Log.e(TAG, "userAvatar = " + UserInfo.getAvatarUrl());

            //UserInfo.getAvatarUrl(), 提供用户头像图片地址。
            flag = UserInfo.getAvatarUrl();
        }
        else if (key.equalsIgnoreCase("userTicket")){
            Log.e(TAG, "userTicket requested");

            //UserInfo.getTicket() 提供用户Ticket。
            flag = UserInfo.getTicket();
        }


        // For userTicket the logged value is masked as ***; every other answer is logged as
        // returned.
        Log.e(TAG, "getData : flag = " + ("userTicket".equalsIgnoreCase(key) ? "***" : flag));
        return flag;

    }

    /**
     * An unknown apiName sends no callback. listener must be non-null whenever a branch below
     * answers, and context must be an Activity.
     */
    public void callCommonApi(Context context, final String apiName, final String apiArgs, final NECommonApiListener listener) {
        Log.e(TAG, "callCommonApi: apiName = " + apiName + " apiArgs = " + apiArgs);

        //NPSDKHelper.bindAccount(activity, listener)，绑定账号
        if (apiName.equalsIgnoreCase("BindAccount")) {
            NPSDKHelper.bindAccount((Activity) context, new NPBindAccountListener() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "callCommonApi: onResponse failure");
                    // Failure reports code 1 and success reports code 0, each passing the SDK's
                    // message as the third value.
                    listener.onResponse(1,"bind_account_failure", s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.e(TAG, "callCommonApi: onResponse success");

                    listener.onResponse(0,"bind_account_success", s);
                }
            });
        }else if (apiName.equalsIgnoreCase("customerLoginResult")) {

            //NPSDKHelper.saveCustomLoginInfo(activity, ticket, listener)，告诉SDK CUSTOM登陆的当前session
            final String args = apiArgs;
            // apiArgs is passed on unchanged as the session value. Replies use apiName as the tag,
            // with code 0 for loginSuccess, 1 for loginFail and 2 for logoutSuccess. loginUiClose
            // and changeAccount send nothing.
            NPSDKHelper.saveCustomLoginInfo((Activity) context, args, new NPLoginListener() {

                @Override
                public void loginSuccess(NPUserInfo npUserInfo) {

                    listener.onResponse(0, apiName,"loginSuccess");
                }

                @Override
                public void loginFail(String s) {

                    listener.onResponse(1, apiName, "loginFail");
                }

                @Override
                public void loginUiClose() {

                }

                @Override
                public void logoutSuccess(int i, String s) {
                    Log.e(TAG, "登出成功: code = " + i + " msg = " + s);

                    listener.onResponse(2, apiName, "logoutSuccess");

                    //退出时隐藏浮点按钮
                    NPSDKHelper.hideFloatView((Activity) context);
                }

                @Override
                public void changeAccount(NPUserInfo npUserInfo) {

                }
            });
        }
    }

    /**
     * Only logs the role data; nothing is stored or passed to NPSDKHelper.
     */
    @Override
    public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        // 在新建角色的时候，调用此方法，传入当前的角色数据
        Log.e(TAG, "setRoleData: roleId = " + roleId + " roleName = " + roleName + " roleLevel = " + roleLevel
                + " zoneId = " + zoneId + " zoneName = " + zoneName);

    }
}
