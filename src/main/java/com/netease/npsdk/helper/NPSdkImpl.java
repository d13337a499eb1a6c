/*
 * Process-wide facade that the game calls. Each method forwards to the NPUserCenter or NPPayCenter
 * singletons, and login-state and lifecycle events are also reported to StatisticsImpl. init
 * initialises NPConst and both centers that the other methods forward to. Payment, recharge and
 * gift-code calls first require a logged-in user. pay may detour through a real-name web page and
 * resume when a "Pay" broadcast reaches mBroadcastReceiver, using the pay info and listener parked
 * in NPPayCenter; isInit tracks whether that receiver is registered and is cleared by the receiver
 * itself or by onDestroy.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.http.TLSSocketFactory;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * instance() creates one shared object on first use and returns it afterwards. isInit and
 * mBroadcastReceiver live on that object, so pay and onDestroy must be reached through the same
 * instance to see the same receiver state.
 */
public class NPSdkImpl {
    private static NPSdkImpl instance;
    /**
     * True only while mBroadcastReceiver is registered by pay; init never touches it. It prevents
     * a second registration when pay is called again before the real-name flow finishes.
     */
    private boolean isInit = false;

    public static NPSdkImpl instance() {
        if (instance == null) {
            instance = new NPSdkImpl();
        }
        return instance;
    }

    static {
        // Runs once when the class is first loaded, before instance() can return anything;
        // System.loadLibrary throws UnsatisfiedLinkError if the NPSdk native library is not
        // packaged for the device.
        System.loadLibrary("NPSdk");
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Below API 21 (LOLLIPOP) the process-wide default SSL socket factory of
        // HttpsURLConnection is replaced with TLSSocketFactory. A failure is only printed, and
        // initialisation continues with the platform default.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NPConst.init();
        NPPayCenter.instance().init(context);
        NPUserCenter.instance().init(context);
        StatisticsImpl.instance.onStart(context);
    }


    /**
     * 用户登录接口
     *
     * @param activity Activity
     * @param mode     登录模式
     * @param listener 登录结果回调
     * @return 无
     */
    public void login(Activity activity, NPLoginMode mode, NPLoginListener listener) {
        NPUserCenter.instance().login(activity, mode, listener);
    }

    /**
     * 显示用户中心
     *
     * @param activity Activity
     * @return 无
     */
    public void showUserCenter(Activity activity) {
        NPUserCenter.instance().showUserCenter(activity);
    }

    /**
     * 显示悬浮窗
     *
     * @param activity Activity
     * @return 无
     */
    public void showFloatView(Activity activity) {
        NPUserCenter.instance().showFloatView(activity, 0);
    }

    /**
     * 隐藏悬浮窗
     *
     * @param activity Activity
     * @return 无
     */
    public void hideFloatView(Activity activity) {
        NPUserCenter.instance().hideFloatView(activity);
    }

    /**
     * 查询用户是否处于登录状态
     *
     * @return 是否登录
     */
    public boolean isLogin() {
        return NPUserCenter.instance().isLogined();
    }

    /**
     * 切换帐号
     *
     * @param activity Activity
     * @return 无
     */
    public void switchAccount(Activity activity) {
        NPUserCenter.instance().switchAccount(activity);
        // Both switchAccount and logout end the statistics user session right after delegating to
        // the user center.
        StatisticsImpl.instance.logout();
    }

    /**
     * 退出登录接口
     *
     * @param activity Activity
     * @return 无
     */
    public void logout(Activity activity) {
        NPUserCenter.instance().logout(activity);
        StatisticsImpl.instance.logout();

    }

    /**
     * 实名注册接口
     *
     * @param activity
     * @param userId
     * @param realName
     * @param CardNo
     * @param listener
     */
    public void realNameRegister(Activity activity, String userId, String realName, String CardNo, NPRealNameRegListener listener) {
        NPUserCenter.instance().realNameRegister(activity, userId, realName, CardNo, listener);
    }

    /**
     * 防沉迷查询
     *
     * @param activity
     * @param listener
     */
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        NPUserCenter.instance().antiAddictionQuery(activity, listener);
    }

    /**
     * 保存自定义登陆信息
     *
     * @param customLoginInfo 自定义登陆信息
     * @param listener        自定义登陆信息保存结果回调
     */
    public void saveCustomLoginInfo(String customLoginInfo, NPLoginListener listener) {
        NPUserCenter.instance().saveCustomLoginInfo(customLoginInfo, listener);
    }

    /**
     * 判断是否有自定义登陆信息
     *
     * @param activity Activity
     * @return 是否有自定义登陆信息
     */
    public boolean hasCustomLoginToken(Activity activity) {
        return NPUserCenter.instance().hasCustomLoginToken(activity);
    }

    /**
     * 绑定帐号
     *
     * @param activity Activity
     * @return 无
     */
    public void bindAccount(Activity activity, NPBindAccountListener listener) {
        NPUserCenter.instance().bindAccount(activity, listener);
    }

    /**
     * 进入用户平台
     *
     * @param activity Activity
     * @return 无
     */
    public void enterUserCenter(Activity activity) {
        NPUserCenter.instance().enterUserPlatform(activity);
    }

    /**
     * 生命周期的相关回调
     *
     * @param activity Activity
     * @return 无
     */
    public void onStart(Activity activity) {
        NPUserCenter.instance().onStart(activity);
    }

    public void onResume(Activity activity) {
        NPUserCenter.instance().onResume(activity);
        // Statistics pause and resume together with the user center, while onStart and onStop are
        // forwarded only to the user center.
        StatisticsImpl.instance.onResume();
    }

    public void onPause(Activity activity) {
        NPUserCenter.instance().onPause(activity);
        StatisticsImpl.instance.onPause();
    }

    public void onStop(Activity activity) {
        NPUserCenter.instance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        // If pay registered the receiver and no "Pay" broadcast has arrived yet, it is
        // unregistered here. This must be the same Activity that pay registered with, otherwise
        // unregisterReceiver throws IllegalArgumentException.
        if (isInit) {
            isInit = false;
            activity.unregisterReceiver(mBroadcastReceiver);
        }
        NPUserCenter.instance().onDestroy(activity);
        // Statistics onExit runs on every onDestroy, independent of whether exit was called.
        StatisticsImpl.instance.onExit();
    }

    /**
     * 退出
     *
     * @param activity Activity
     * @return 无
     */
    public void exit(Activity activity) {
        NPUserCenter.instance().exit(activity);
    }
    /**
     * 提交角色信息接口
     *
     * @param activity        Activity
     * @param gameRoleInfo    角色信息
     * @param submitRoleListener 提交角色信息结果信息回调
     * @return 无
     */
    public void submitRoleInfo(Activity activity, NPRoleInfo gameRoleInfo, NPSubmitRoleListener submitRoleListener) {
        NPUserCenter.instance().submitRoleInfo(activity,gameRoleInfo,submitRoleListener);
        // Runs after the user center submission, so a JSONException only skips the statistics
        // update. The role id is always sent as a string, for example role id 1024 becomes "1024"
        // under userRoleId.
        try {
            JSONObject rolejson = new JSONObject();
            rolejson.put("userid", UserInfo.getUserId());
            rolejson.put("userLevel", gameRoleInfo.getRoleLevel());
            rolejson.put("userRoleId", String.valueOf(gameRoleInfo.getRoleId()));
            StatisticsImpl.instance.updateUser(rolejson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * NPSdk支付
     *
     * @param activity
     * @param payInfo
     * @param payListener
     */
    public void pay(final Activity activity, final NPPayInfo payInfo, final NPPayListener payListener) {
        // When no user is logged in, only a long toast from the toastmsg_user_notlogin resource is
        // shown and payListener is not called.
        if (NPUserCenter.instance().isLogined()) {
            // The verification state is checked only when isRealNameAuth equals 2; any other value
            // pays at once.
            if (LoginInfo.isRealNameAuth == 2) {
                // Info and listener are parked in NPPayCenter before the check, so the broadcast
                // receiver can later resume this exact payment.
                NPPayCenter.instance().setPayListener(payListener);
                NPPayCenter.instance().setPayInfo(payInfo);
                LogHelper.log("getVerified+++++++++++" + UserInfo.getVerified());
                // A verified value of 1 pays immediately; any other value opens the real-name page
                // first.
                if (UserInfo.getVerified() == 1) {
                    NPPayCenter.instance().pay(activity, payInfo, payListener);
                } else {
                    // 未实名时先打开实名页面, 完成后通过"Pay"广播继续支付
                    // The receiver is registered once, and the broadcast unregisters it.
                    if (!isInit) {
                        isInit = true;
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("Pay");
                        // From API 33 (TIRAMISU) a runtime receiver must declare its export state;
                        // RECEIVER_NOT_EXPORTED stops "Pay" broadcasts from other apps from
                        // triggering the payment.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            activity.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                        } else {
                            activity.registerReceiver(mBroadcastReceiver, filter);
                        }
                    }
                    Intent intent = new Intent(activity, NeWebViewActivity.class);
                    NPConst.IS_USER_CENTER = false;
                    NPConst.IS_EMAIL_LOGIN = false;
                    intent.putExtra("url", NPConst.REAL_NAME_URL);
                    activity.startActivityForResult(intent, 0);
                }
            } else {
                NPPayCenter.instance().pay(activity, payInfo, payListener);
            }
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resumes a payment deferred by pay. It clears isInit, so the next unverified pay registers it
     * again. It then casts the receiving context to Activity and pays with the info and listener
     * that pay stored in NPPayCenter.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "Pay":
                    isInit = false;
                    context.unregisterReceiver(this);
                    NPPayCenter.instance().pay((Activity) context, NPPayCenter.instance().getPayInfo(), NPPayCenter.instance().getPayListener());
                    break;
            }
        }
    };


    /**
     * 充值钱包接口
     *
     * @param activity     Activity
     * @param num          充值面额
     * @param payListener 支付结果回调
     * @return 无
     */
    public void rechargeWallet(Activity activity, String num, NPPayListener payListener) {
        // Same login gate as pay, but without the real-name step. When the user is logged out, a
        // long toast is shown and the request is dropped.
        if(NPUserCenter.instance().isLogined()){
            NPPayCenter.instance().rechargeWallet(activity, num, payListener);
        }else{
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 充值游戏币接口
     *
     * @param activity     Activity
     * @param num          充值面额
     * @param payListener 支付结果回调
     * @return 无
     */
    public void rechargeCurrency(Activity activity, String num, NPPayListener payListener) {
       // Uses the same login gate as rechargeWallet, with the not-logged-in toast taken from
       // resources.
       if (NPUserCenter.instance().isLogined()){
           NPPayCenter.instance().rechargeCurrency(activity, num, payListener);
       }else{
           Toast.makeText(activity, ResourceUtils.getString(activity,"toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
       }

    }

    /**
     * 检查礼包码有效性的接口
     *
     * @param activity       Activity
     * @param giftCode       礼包码
     * @param giftCodeResult 检查礼包码结果回调
     * @return 无
     */
    public void checkGiftCode(Activity activity, String giftCode, NPInfoListener giftCodeResult) {
        // Only a logged-in user's gift code is passed to the pay center; otherwise giftCodeResult
        // is not called.
        if(NPUserCenter.instance().isLogined()){
            NPPayCenter.instance().checkGiftCode(activity, giftCode, giftCodeResult);
        }else{
            Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
        }

    }


}
