/*
 * Drives NPSDK login and relays each outcome to the one NEOnlineLoginListener set through
 * setUserListener. login takes one of three routes: the SDK's default login, custom login when a
 * saved custom token exists, or an immediate empty-user success when custom login is enabled
 * without a token. On that custom path it initialises the SDK first if needed. yjLoginListener
 * turns SDK events into NEOnlineUser objects and forwards them through the on* methods, each of
 * which does nothing until a listener is set. These callbacks share mActivity, which each login or
 * logout replaces.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

public class UserManagerImpl implements IUserManager, NEOnlineLoginListener {

    private static final String TAG = "NUSDK_npsdk_abroad";
    /**
     * Set to true after a login or an account switch through yjLoginListener; nothing here resets
     * it.
     */
    public static boolean sIsLogin = false;
    private NEOnlineUser user;
    private NEOnlineLoginListener loginListener;
    /**
     * Static so that Extend can post to it; it starts on the main looper.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    public NEOnlineUser getUser() {
        return user;
    }

    long userId = 0;
    String userName = "";
    String sessionId = "";
    private Object loginCustomObject = null;

    private Activity mActivity = null;

    @Override
    public void login(final Activity activity, Object ret) {
        Log.e(TAG, "login");
        mActivity = activity;
        // new Handler() binds to the looper of the thread that calls login, so that thread must
        // have one or the constructor throws.
        mHandler = new Handler();
        //ret == “enableCustomerLogin:true”，表示启用CUSTOMER Login。
        if (ret.toString().equalsIgnoreCase("enableCustomerLogin:true")) {
            // ret must be non-null, since toString is called on it. If the SDK is already
            // initialised, the token check runs at once; otherwise initConfig runs first and the
            // same check follows in onInitSuccess.
            if (NPSDKHelper.isInitSuccess()) {

                //有CUSTOM登陆的当前session时走CUSTOM登陆
                if (NPSDKHelper.hasCustomLoginToken(activity)) {
                    NPSDKHelper.login(mActivity, NPLoginMode.CUSTOM_LOGIN, yjLoginListener);
                } else {
                    // Without a saved custom token, the game gets a success with an empty user id,
                    // name and session, tagged CustomerLogin.
                    user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                    onLoginSuccess(user, "CustomerLogin");
                }
            } else {
                NPSDKHelper.initConfig(activity, new NeInitCallBack() {
                    @Override
                    public void onInitSuccess() {
                        if (NPSDKHelper.hasCustomLoginToken(activity)) {
                            NPSDKHelper.login(mActivity, NPLoginMode.CUSTOM_LOGIN, yjLoginListener);
                        } else {
                            user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                            onLoginSuccess(user, "CustomerLogin");
                        }

                    }

                    @Override
                    public void onInitFail(String msg) {
                        // An init failure is reported to the game as a login failure carrying the
                        // init message.
                        onLoginFailed(msg, "LoginFailed");
                    }
                });
            }
        } else {
            // Any other ret value uses the SDK's default login flow.
            NPSDKHelper.login(mActivity, yjLoginListener);
        }
    }

    /**
     * Shared by both login routes. Each callback reads mActivity as the last login or logout set
     * it.
     */
    NPLoginListener yjLoginListener = new NPLoginListener() {

        @Override
        public void loginSuccess(NPUserInfo npUserInfo) {
            userId = npUserInfo.user_id;
            userName = npUserInfo.user_name;
            sessionId = npUserInfo.session_id;
            Log.e(TAG, "登陆成功 : #userId=" + userId + " #userName=" + userName);

            //登录成功后需要调用此接口显示登录SDK提供的浮点按钮，登录成功和自动登录成功都在此处回调
            NPSDKHelper.showFloatView(mActivity);

            //如果游戏能正确获取到userid/username/sessionid，则在loginSuccess中根据NPUserInfo创建NEOnlineUser
            user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
            onLoginSuccess(user, "LoginSuccess");

            sIsLogin = true;
        }

        @Override
        public void loginFail(String msg) {
            Log.e(TAG, "登录失败 : " + msg);

            onLoginFailed(msg, "LoginFailed");
        }

        @Override
        public void loginUiClose() {
            Log.e(TAG, "登录失败： 用户关闭登录窗口。");
            // Closing the login window is reported as a failure with flag UserCloseUI.
            onLoginFailed("UserCloseUI", "LoginFailed");
        }

        @Override
        public void logoutSuccess(int i, String s) {
            Log.e(TAG, "登出成功: code = " + i + " msg = " + s);

            onLogout(BoltrendResult.SWITCH_ACCOUNT_MSG);

            //退出时调用此方法隐藏登录SDK提供的浮点按钮
            NPSDKHelper.hideFloatView((Activity) mActivity);
        }

        @Override
        public void changeAccount(NPUserInfo npUserInfo) {
            // Strips the dots from the NUSDK version and reads the remaining digits as a number.
            // For example, 2.2.0 becomes 220, which is not below 220, so it takes the
            // switch-account branch.
            int versionCode = Integer.parseInt(NEOnlineHelper.getSdkVersion().replace(".",""));
            Log.e(TAG, "当前接入NUSDK版本号为：" + "versionCode = " + versionCode);

            //NUSDK版本号低于2.2.0不支持切换账号回调，给登出回调。
            if(versionCode < 220){
                Log.e(TAG, "当前接入NUSDK版本不支持切换账号回调，给登出回调。");
                onLogout(BoltrendResult.SWITCH_ACCOUNT_MSG);
                //退出时调用此方法隐藏登录SDK提供的浮点按钮
                NPSDKHelper.hideFloatView((Activity) mActivity);
            }
            else {
                userId = npUserInfo.user_id;
                userName = npUserInfo.user_name;
                sessionId = npUserInfo.session_id;
                Log.e(TAG, "切换账号成功 : #userId=" + userId + " #userName=" + userName);

                //登录成功后需要调用此接口显示登录SDK提供的浮点按钮
                NPSDKHelper.showFloatView((Activity) mActivity);

                //如果游戏能正确获取到userid/username/sessionid，则在loginSuccess中根据NPUserInfo创建NEOnlineUser
                user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
                onSwitchAccount(user, "SwitchAccount");

                sIsLogin = true;
            }
        }
    };

    @Override
    public void logout(final Activity activity, Object arg1) {
        Log.e(TAG, "logout");
        mActivity = activity;
        // logout does not notify the listener itself; it only asks the SDK to switch accounts.
        NPSDKHelper.switchAccount(mActivity);
    }

    @Override
    public void onLoginFailed(String flag, Object arg1) {
        if (null != loginListener) {

            //自定义登陆的token失效时，按CustomerLogin登录成功处理
            if (flag.toString().equals("CustomerLoginTokenInvalid")) {
                user = INEOnlineUserHoloder.createUser(mActivity, "", "", "");
                onLoginSuccess(user, "CustomerLogin");
            } else {
                loginListener.onLoginFailed(flag, arg1);
            }
        }
    }

    @Override
    public void onLoginSuccess(NEOnlineUser arg0, Object ret) {
        if (null != loginListener) {
            loginListener.onLoginSuccess(arg0, ret);
        }
    }

    @Override
    public void onLogout(Object arg0) {
        if (null != loginListener) {
            loginListener.onLogout(arg0);
        }
    }

    public void onSwitchAccount(NEOnlineUser User, Object ret) {
        if (null != loginListener) {
            loginListener.onSwitchAccount(User, ret);
        }
    }

    @Override
    public void setUserListener(Activity activity, NEOnlineLoginListener listener) {
        Log.e(TAG, "setUserListener");
        // Only one listener is kept: a later call replaces the earlier one, and results produced
        // before the first call are dropped.
        loginListener = listener;
    }
}
