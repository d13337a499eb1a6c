/*
 * Static entry point that a game calls for SDK setup, login, payment, account actions and
 * lifecycle events. Nearly every method forwards to the shared NPSdkImpl instance. login,
 * saveCustomLoginInfo, pay and the two recharge methods store the caller's listener in static
 * fields, so the latest call replaces any earlier listener. login and initConfig first load the
 * login configuration through LoginInfo.initLoginConfig while NPConst.INIT_SUCCESS is false. pay,
 * bindAccount and isRealnameVerified check configuration or login state before acting.
 * initApplication belongs in Application setup, because lifecycle callbacks only see activity
 * events that happen after registration.
 */
package com.netease.npsdk.helper;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.netease.npsdk.base.NPActivityLifecycle;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPBindAccountListener;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;

public class NPSDKHelper {
    /**
     * Overwritten by login and saveCustomLoginInfo. The deferred login path reads this field when
     * config loading finishes, so a listener set by a later call receives that result.
     */
    public static NPLoginListener loginListener;
    /**
     * Set by rechargeCurrency and rechargeWallet, and by pay only when pay types are available.
     */
    public static NPPayListener payListener;


    /**
     * 初始化
     */
    public static void init(Activity activity) {
        // The language is stored in NPConst.LANG before delegating. The "lang" key of
        // NPJSAPIManager.getConifg returns this value.
        NPConst.LANG =  ToolUtils.getLanguage(activity);
        LogHelper.log("lg++++++"+ ToolUtils.getLanguage(activity));
        NPSdkImpl.instance().init(activity);
    }

    /**
     * 初始化 application
     */
    public static void initApplication(Application application) {
        // Lifecycle tracking is set up, with a fresh activity list, only in the main process.
        // Firebase is initialized in every process.
        if (ToolUtils.isMainProcess(application)) {
            NPActivityLifecycle.setActivityList(new ArrayList<Activity>());
            application.registerActivityLifecycleCallbacks(new NPActivityLifecycle());
        }

        /** 初始化Firebase */
        try {
            // Throwable is caught, so errors as well as exceptions from Firebase setup are printed
            // and do not stop application start.
            FirebaseApp.initializeApp(application);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化配置文件
     * @param activity
     * @param callBack
     */
    public static void initConfig(Activity activity, final NeInitCallBack callBack) {
        // init app config
        if (!NPConst.INIT_SUCCESS) {
            LoginInfo.initLoginConfig(activity, new NeInitCallBack() {
                @Override
                public void onInitFail(String s) {
                    callBack.onInitFail(s);
                }

                @Override
                public void onInitSuccess() {
                    callBack.onInitSuccess();
                }
            });
        } else {
            callBack.onInitSuccess();
        }
    }

    /**
     * 初始化是否成功
     */
    public static boolean isInitSuccess() {
        return NPConst.INIT_SUCCESS;
    }

    /**
     * 获取sdk版本号
     */
    public static String getSdkVersion() {
       return NPConst.NPSDK_VERSION;
    }

    /**
     * 登录，未初始化时先初始化配置
     */
    public static void login(final Activity activity,  final NPLoginMode loginMode, NPLoginListener loginListener) {
        NPSDKHelper.loginListener = loginListener;
        // Before init, the listener is stored and config is loaded. On failure,
        // loginFail("init_fail") is reported. On success, login runs with
        // NPSDKHelper.loginListener, which is the current static value and not necessarily this
        // call's listener.
        if(!NPConst.INIT_SUCCESS) {
            LoginInfo.initLoginConfig(activity, new NeInitCallBack() {
                @Override
                public void onInitFail(String s) {
                    if(NPSDKHelper.loginListener != null) {
                        NPSDKHelper.loginListener.loginFail("init_fail");
                    }
                }

                @Override
                public void onInitSuccess() {
                    NPSdkImpl.instance().login(activity, loginMode, NPSDKHelper.loginListener);
                }
            });
        } else {
            NPSdkImpl.instance().login(activity, loginMode, loginListener);
        }
    }

    /**
     * 是否存在已保存的自定义登录token
     */
    public static boolean hasCustomLoginToken(Activity activity) {
        return NPSdkImpl.instance().hasCustomLoginToken(activity);
    }

    /**
     * 保存自定义登录信息
     *
     * @param customLoginInfo
     */
    public static void saveCustomLoginInfo(Activity activity, String customLoginInfo, NPLoginListener loginListener) {
        NPSDKHelper.loginListener = loginListener;
        NPSdkImpl.instance().saveCustomLoginInfo(customLoginInfo, loginListener);
    }

    /**
     * 默认使用的登陆模式登陆
     * @param activity
     * @param listener
     */
    public static void login(Activity activity, NPLoginListener listener) {

        login(activity, NPLoginMode.WELSALIX_LOGIN, listener);
    }

    /**
     * 进入用户中心
     */
    public static void enterUserCenter(Activity activity) {
        NPSdkImpl.instance().enterUserCenter(activity);
    }

    /**
     * 是否实名验证
     * @param activity
     */
    public static boolean isRealnameVerified(Activity activity) {
        //用户未登录
        if(!IUtils.getLoginFlag()) {
            // When no user is logged in, a toast shows and false is returned. Otherwise only a
            // verified value of exactly 1 counts as verified.
            Toast.makeText(activity, "用户还未登录", Toast.LENGTH_SHORT).show();
            return false;
        }
        return UserInfo.getVerified() == 1 ? true : false;
    }

    /**
     * 进行支付
     *
     * @param orderInfo
     */
    public static void pay(Activity activity, NPPayInfo orderInfo, NPPayListener listener) {
        // Payment needs at least one pay type from the loaded config. Otherwise a toast shows, the
        // listener gets payFail(3, "pay failed") directly, and payListener is left unchanged.
        if (LoginInfo.mListPayTypes != null && LoginInfo.mListPayTypes.size() > 0) {
            payListener = listener;
            NPSdkImpl.instance().pay(activity, orderInfo, listener);
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "errormsg_pay_no_support"),
                    Toast.LENGTH_LONG).show();
            listener.payFail(3, "pay failed");
        }
    }

    /**
     * 充值通行证货币
     *
     * @param orderInfo
     */
    public static void rechargeCurrency(Activity activity, String orderInfo, NPPayListener listener) {
        // No pay-type, init or login check happens here. The order string is passed on unchanged.
        payListener = listener;
        NPSdkImpl.instance().rechargeCurrency(activity, orderInfo, listener);
    }

    /**
     * 充值钱包
     *
     * @param orderInfo
     */
    public static void rechargeWallet(Activity activity, String orderInfo, NPPayListener listener) {
        payListener = listener;
        NPSdkImpl.instance().rechargeWallet(activity, orderInfo, listener);
    }



    /**
     * 查询防沉迷信息
     *
     * @param listener
     */
    public static void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        NPSdkImpl.instance().antiAddictionQuery(activity, listener);
    }

    /**
     * 查询礼包信息
     */
    public static void checkGiftCode(Activity activity, String giftCode, NPInfoListener listener) {
        NPSdkImpl.instance().checkGiftCode(activity, giftCode, listener);
    }

    /**
     * 角色信息提交
     *
     * @param info
     * @param submitListener
     */
    public static void submitRoleInfo(Activity activity, NPRoleInfo info, NPSubmitRoleListener submitListener) {
        NPSdkImpl.instance().submitRoleInfo(activity, info, submitListener);
    }

    /**
     * 显示浮动按钮
     */
    public static void showFloatView(Activity activity) {
        NPSdkImpl.instance().showFloatView(activity);
    }

    /**
     * 隐藏浮点按钮
     */
    public static void hideFloatView(Activity activity) {
        NPSdkImpl.instance().hideFloatView(activity);
    }

    /**
     * 退出登录
     *
     */
    public static void logout(Activity activity) {
        NPSdkImpl.instance().logout(activity);
    }

    /**
     * 销毁
     */
    public static void onDestroy(Activity activity) {
        NPSdkImpl.instance().onDestroy(activity);
    }

    /**
     * 暂停
     */
    public static void onPause(Activity activity) {
        NPSdkImpl.instance().onPause(activity);
    }

    /**
     * 恢复
     */
    public static void onResume(Activity activity) {
        NPSdkImpl.instance().onResume(activity);
    }

    /**
     * 开始
     */
    public static void onStart(Activity activity) {
        NPSdkImpl.instance().onStart(activity);
    }

    /**
     * 停止
     */
    public static void onStop(Activity activity) {
        NPSdkImpl.instance().onStop(activity);
    }

    /**
     * 显示用户中心
     */
    public static void showUserCenter(Activity activity) {
        NPSdkImpl.instance().showUserCenter(activity);
    }

    /**
     * 绑定账号
     */
    public static void bindAccount(Activity activity, NPBindAccountListener listener) {
        // Does nothing, and never calls the listener, unless config is loaded and a user is logged
        // in.
        if (NPConst.INIT_SUCCESS && IUtils.getLoginFlag()) {
            NPSdkImpl.instance().bindAccount(activity, listener);
        }
    }

    /**
     * 切换账号
     */
    public static void switchAccount(Activity activity) {
        // Unlike bindAccount, this runs without any init or login check.
        NPSdkImpl.instance().switchAccount(activity);
    }

    /**
     * 退出游戏
     */
    public static void exit(Activity activity) {
        NPSdkImpl.instance().exit(activity);
    }

    /**
     * 实名制信息录入接口
     *
     * @param name
     * @param idNumber
     * @param mobile
     * @param listener
     */
    public static void realNameRegister(Activity activity, String name, String idNumber, String mobile, NPRealNameRegListener listener) {
        NPSdkImpl.instance().realNameRegister(activity, name, idNumber, mobile, listener);
    }

}
