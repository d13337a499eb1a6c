/*
 * Acts as the single entry point for account handling. It loads saved accounts and login config at
 * start, chooses which login screen or auto-login step to show, stores a login handed in by the
 * host as JSON, and runs logout, account switching, real-name registration and account binding.
 * State is shared through static holders such as UserInfo, LoginInfo, IUtils and AccountUtil, and
 * through the one instance returned by instance(). init must run first, because it saves the
 * context that login, the float view and billing later use, and it sets the init flag that login
 * checks. A broadcast receiver registered on login reacts to user-change and bind events, and a
 * bound service drives the floating view across the lifecycle callbacks.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.sh.login.silent.AutoLoginTokenFragment;
import com.netease.npsdk.sh.login.silent.FirstLoginFragment;
import com.netease.npsdk.sh.login.silent.SelectLoginFragment;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.chunk.HasWelsalixAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.AntiAddictionQuery;
import com.netease.npsdk.usercenter.protocol.LogoutProtocol;
import com.netease.npsdk.usercenter.protocol.RealNameRegProtocol;
import com.netease.npsdk.usercenter.protocol.SummitRoleInfoProtocol;
import com.netease.npsdk.usercenter.protocol.SwitchAccountProtocol;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关
 *
 */
public class NPUserCenter implements UserManager {

    // 实例
    private static volatile NPUserCenter instance = null;

    // 全局的活动记录
    public LinkedList<User> accountList = new LinkedList<User>();

    // 登录接口
    private NPLoginListener yjLoginListener;

    // 切换账号绑定回调接口
    private NPBindAccountListener bindAccountListener;

    // 是否注册广播接收器.
    private boolean brTag = false;

    // 保存全局的Application context.
    private Context mApplictionContext;

    //自动登陆对话框
    private static AutoLoginDialog autoLoginDig = null;

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building one.
     * Because the field is volatile, no thread sees a half-built object.
     */
    public static NPUserCenter instance() {
        if (instance == null) {
            synchronized (NPUserCenter.class) {
                if (instance == null) {
                    instance = new NPUserCenter();
                }
            }
        }
        return instance;
    }

    private NPUserCenter() {
    }

    // 关闭自动登陆对话框
    public static void hideAutoLogin() {
        // The static field is copied to a local before the checks. The dialog is dismissed and the
        // field cleared only while it is showing, so a dialog that exists but is not showing stays
        // in the field.
        AutoLoginDialog dialog = NPUserCenter.autoLoginDig;
        if (dialog != null && dialog.isShowing()) {
            NPUserCenter.autoLoginDig.dismiss();
            NPUserCenter.autoLoginDig = null;
        }
    }

    /**
     * SDK 初始化
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        // Works on the singleton and keeps the given context. silentLoginStyle, activeLoginStyle
        // and initGooglePay later cast this saved context to Activity, so those paths need an
        // Activity here.
        final NPUserCenter instance = NPUserCenter.instance();
        instance.mApplictionContext = context;
        // 加载有效用户记录.
        LogHelper.log("Check before load #size:" + instance.accountList.size());
        // The list is emptied before the history load so a repeated init does not keep entries
        // from an earlier run. The loop below only logs what the list holds afterwards.
        instance.accountList.clear();
        AccountUtil.loadHistoryAccount(context);
        for (int i = 0; i < instance.accountList.size(); i++) {
            LogHelper.log("Check after load #account:"
                    + instance.accountList.get(i).getAccount());
        }

        // 初始化登录配置
        LoginInfo.initLoginConfig(context, new NeInitCallBack() {

            /**
             * 初始化登录服务器成功
             */
            @Override
            public void onInitSuccess() {
                // The float view service is bound only once the login config has loaded.
                // bindService returns whether the bind started, and isConnected keeps that result
                // so onDestroy unbinds only a bound service. An exception here is swallowed and
                // leaves isConnected as it was.
                try {
                    Intent mIntent = new Intent(context, FloatViewService.class);
                    isConnected = context.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                } catch (Exception e) {
                }
            }

            /**
             * 初始化登陆服务器失败
             *
             * @param msg
             */
            @Override
            public void onInitFail(String msg) {
            }
        });


        // The init flag is set here whatever the login config callback later reports. While the
        // flag is false, login only shows a failure toast and returns.
        DeviceInfo.init(context);

        IUtils.init(context);
        IUtils.setInitFlag(true);
    }

    @Override
    public void enterUserPlatform(Activity activity) {
        // Opens the profile screen only when logged in, and otherwise shows a not-logged-in toast.
        showUserCenter(activity);
    }

    @Override
    public void exit(Activity activity) {
        // 游戏退出时的额外处理.
    }

    /**
     * 登录接口
     *
     * @param activity   Activity环境.
     * @param loginmode  登录模式.
     * @param loginlistener 登录接口
     */
    @Override
    public void login(Activity activity, NPLoginMode loginmode,
                      NPLoginListener loginlistener) {
        // The receiver is registered once. brTag stays true until logout, switchAccount or
        // onDestroy unregisters the receiver, so the next login registers it again. Each action
        // name ends with the middle app id, so actions built for another id are not matched.
        LogHelper.log("Login: brTag = " + brTag);
        if (!brTag) {
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("ChangeUser_" + IUtils.getMiddleAppid());
            intentfilter.addAction("ResetPwd_" + IUtils.getMiddleAppid());
            intentfilter.addAction("BindAccount_" + IUtils.getMiddleAppid());
            // From API 33 a receiver registered at runtime must state whether it is exported.
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mApplictionContext.registerReceiver(broadcastReceiver,
                        intentfilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mApplictionContext.registerReceiver(broadcastReceiver,
                        intentfilter);
            }
            brTag = true;
        }

        //如果未初始化成功，登录无效
        if (!IUtils.getInitFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_init_fail"), Toast.LENGTH_LONG).show();
            return;
        }

        // The listener is saved before any screen is chosen, because the CUSTOM_LOGIN failure
        // paths and the broadcast receiver read it back.
        yjLoginListener = loginlistener;

        WelsalixLoginUtils.getInstance().setCurrentContext(activity);

        //根据配置的类型显示登陆,新老用户登陆接口
        if (LoginInfo.isSilentLogin()) {
            silentLoginStyle(activity, loginmode);
        } else {
            activeLoginStyle(activity, loginmode);
        }
    }

    @Override
    public void saveCustomLoginInfo(String customLoginInfo, NPLoginListener loginListener) {
        // The listener is replaced here too, so a parse failure is reported to the listener passed
        // in this call.
        yjLoginListener = loginListener;
        boolean isSuccess = false;
        JSONObject object;
        try {
            // Missing keys do not fail parsing: optString gives an empty string, and optInt and
            // optLong give 0. For example, JSON without userId stores user id 0. Only malformed
            // JSON reaches the catch.
            object = new JSONObject(customLoginInfo);
            isSuccess = true;
            try {
                // Country and masked account are set in their own try, so an exception from these
                // two setters does not stop the remaining fields from being set.
                UserInfo.setCountry(object.optString("country"));
                UserInfo.setMaskAccount(object.optString("maskAccount"));
            } catch (Exception e) {
            }
            UserInfo.setHasPswd(object.optInt("hasPswd"));
            UserInfo.setVerified(object.optInt("realAuth"));
            UserInfo.setTicket("");
            UserInfo.setAvatarUrl(object.optString("avatarUrl"));
            UserInfo.setUserTag(object.optString("userTag"));
            UserInfo.setUserName(object.optString("nickName"));
            UserInfo.setSessionId(object.optString("sessionId"));
            UserInfo.setExpireAt(object.optLong("expireAt"));
            UserInfo.setUserId(object.optLong("userId"));
            UserInfo.setAccount(object.optString("account"));
            UserInfo.setAdult(object.optInt("isAdult"));
            // Login type -2 marks a custom login, and hasCustomLoginToken tests for this same
            // value.
            UserInfo.setLoginType(-2);
        } catch (JSONException e) {
            e.printStackTrace();
            isSuccess = false;
            // On bad JSON the login flag is cleared and the account is recorded as not logged in
            // before the failure callback runs.
            IUtils.setLoginFlag(false);
            AccountUtil.recordAccount(mApplictionContext, false);
            yjLoginListener.loginFail("Json parsing error");
        }
        // Success is passed on only after every field above has been set.
        if (isSuccess) {
            WelsalixLoginUtils.getInstance().onCustomLoginSuccess(mApplictionContext);
        }
    }

    @Override
    public boolean hasCustomLoginToken(Activity mBaseActivity) {
        // All three must hold: saved login type -2, saved login flag true and a non-empty token.
        // For example, type -2 with an empty token gives false.
        boolean isCustom = (AccountUtil.getLoginType(mBaseActivity) == -2) ? true : false;
        boolean flag = AccountUtil.getLoginFlag(mBaseActivity);
        String token = AccountUtil.getLoginToken(mBaseActivity);
        return (isCustom && flag && (token != null) && !token.equals(""));
    }


    private void silentLoginStyle(Activity activity, NPLoginMode loginmode) {
        // The fragment manager comes from the context saved in init, not from the activity passed
        // in.
        FragmentManager fm = ((Activity) mApplictionContext)
                .getFragmentManager();
        boolean flag = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);
        // A saved login flag plus a non-empty token counts as a stored session, so the last user
        // is loaded and the auto-login fragment is shown. showAllowingStateLoss lets it show even
        // after state was saved.
        if (flag && (token != null) && !token.equals("")) {
            // 加载当前登录用户数据
            UserInfo.loadLastLoginInfo(activity);
            // 显示自动登陆页面
            AutoLoginTokenFragment dfragment = new AutoLoginTokenFragment();
            dfragment.showAllowingStateLoss(fm,
                    AutoLoginTokenFragment.class.getSimpleName());
        } else {
            // CUSTOM_LOGIN never falls back to a login screen. Without a stored token it fails at
            // once with this message.
            if (NPLoginMode.CUSTOM_LOGIN == loginmode) {
                yjLoginListener.loginFail("CustomerLoginTokenInvalid");
                return;
            }
            //显示登陆注册页面
            if (instance().accountList.size() == 0) {
                for (LoginType type : LoginInfo.mListLoginTypes) {
                    if (type.getType() == 9) {
                        FirstLoginFragment dfragment = FirstLoginFragment.newInstance(9);
                        dfragment.showAllowingStateLoss(fm, FirstLoginFragment.class.getSimpleName());
                        return;
                    }
                }
                for (LoginType type : LoginInfo.mListLoginTypes) {
                    if (type.getType() == 5) {
                        FirstLoginFragment dfragment = FirstLoginFragment.newInstance(5);
                        dfragment.showAllowingStateLoss(fm, FirstLoginFragment.class.getSimpleName());
                        return;
                    }
                }
                //显示登陆注册页面
                SelectLoginFragment dfragment = new SelectLoginFragment();
                dfragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
            } else {
                // 加载当前登录用户数据
                UserInfo.loadLastLoginInfo(activity);
                // 显示自动登陆页面
                AutoLoginTokenFragment dfragment = new AutoLoginTokenFragment();
                // When accounts are saved but no valid token exists, this path still loads the
                // last user and shows the auto-login fragment.
                dfragment.showAllowingStateLoss(fm, AutoLoginTokenFragment.class.getSimpleName());
            }
        }
    }

    private void activeLoginStyle(Activity activity, NPLoginMode loginmode) {
        boolean flag = AccountUtil.getLoginFlag(activity);
        String token = AccountUtil.getLoginToken(activity);
        // Same choice as silentLoginStyle, but a stored session opens AutoLoginDialog instead of a
        // fragment, and the fragments are added through a transaction.
        Activity mActivity = (Activity) mApplictionContext;
        FragmentTransaction tran = mActivity.getFragmentManager().beginTransaction();

        // The stored session is copied into UserInfo before the dialog opens, and the saved
        // account is used as both user name and account. The saved uid must be a decimal long,
        // because Long.parseLong throws otherwise.
        if (flag && (token != null) && !token.equals("")) {
            UserInfo.setLoginType(AccountUtil.getLoginType(activity));
            UserInfo.setUserId(Long.parseLong(AccountUtil.getLoginUid(activity)));
            UserInfo.setUserName(AccountUtil.getAccount(activity));
            UserInfo.setSessionId(AccountUtil.getLoginToken(activity));
            UserInfo.setAccount(AccountUtil.getAccount(activity));

            // 显示自动登陆对话框
            if (!activity.isFinishing()) {
                // The dialog is kept in the static field so hideAutoLogin can dismiss it. A
                // finishing activity gets no dialog.
                autoLoginDig = new AutoLoginDialog(activity);
                autoLoginDig.show();
            }
        } else {
            if (NPLoginMode.CUSTOM_LOGIN == loginmode) {
                yjLoginListener.loginFail("CustomerLoginTokenInvalid");
                return;
            }
            //显示登陆注册页面
            if (instance().accountList.size() == 0) {
                // The login mode selects the first-time page. Values outside 0 to 3 add no
                // fragment and show nothing. Modes 1, 2 and 3 all use the tag
                // "NeWelsalixLoginFragment".
                switch (LoginInfo.mType) {
                    case 0:
                        NeLoginFragment loginFragment = new NeLoginFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("islogin", false);
                        bundle.putBoolean("isshow", false);
                        bundle.putBoolean("issecond", false);
                        bundle.putBoolean("noShowNumber", true);
                        loginFragment.setArguments(bundle);
                        // Each fragment is added by tag only, with no container id.
                        // commitAllowingStateLoss lets the commit run even after state was saved.
                        tran.add(loginFragment, "NeLoginFragment");
                        tran.commitAllowingStateLoss();
                        break;

                    case 1:
                        NeThridLoginFragment thiredLoginFragment = new NeThridLoginFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putBoolean("isshow", false);
                        bundle1.putBoolean("issecond", false);
                        thiredLoginFragment.setArguments(bundle1);
                        tran.add(thiredLoginFragment, "NeWelsalixLoginFragment");
                        tran.commitAllowingStateLoss();
                        break;

                    case 2:
                        NeThridLoginFragment thiredLoginFragment2 = new NeThridLoginFragment();
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isshow", false);
                        bundle2.putBoolean("issecond", false);
                        thiredLoginFragment2.setArguments(bundle2);
                        tran.add(thiredLoginFragment2, "NeWelsalixLoginFragment");
                        tran.commitAllowingStateLoss();
                        break;
                    case 3:
                        NeWelsalixLoginFragment fragment = new NeWelsalixLoginFragment();
                        Bundle bundle3 = new Bundle();
                        bundle3.putBoolean("isshow", false);
                        bundle3.putBoolean("issecond", false);
                        bundle3.putBoolean("noShowNumber", true);
                        fragment.setArguments(bundle3);
                        tran.add(fragment, "NeWelsalixLoginFragment");
                        tran.commitAllowingStateLoss();
                        break;
                }
            } else {
                // 第二次登陆
                SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                // A second transaction is opened here, and the tran from the top of the method is
                // not committed on this path.
                FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
                transaction.add(secondLoginFragment, "SecondLoginFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 显示用户中心界面
     *
     * @param activity Activity环境.
     */
    @Override
    public void showUserCenter(Activity activity) {
        if (isLogined()) {
            // The user name extra comes from UserInfo. FLAG_ACTIVITY_NEW_TASK is set because the
            // start goes through the application context, not the activity.
            Intent intent = new Intent(activity, NeProfileActivity.class);
            intent.putExtra("user_name", UserInfo.getUserName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplicationContext().startActivity(intent);
        } else {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 登出
     *
     * @param activity 登录窗口created过的Activity
     */
    @Override
    public void logout(Activity activity) {
        // Logout needs the login flag. The logout request is built with a null listener, and the
        // receiver is unregistered right after the request object is built.
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        new LogoutProtocol(activity, null);

        if (brTag) {
            brTag = false;
            if (broadcastReceiver != null) {
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }
    }

    /**
     * 切换账号
     *
     * @param activity Activity环境.
     */
    @Override
    public void switchAccount(Activity activity) {
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Follows the same steps as logout: it requires a login, builds the switch request with a
        // null listener, then unregisters the receiver so the next login registers it again.
        new SwitchAccountProtocol(activity, null);
        if (brTag) {
            brTag = false;
            if (broadcastReceiver != null) {
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }

    }

    /**
     * 真实姓名注册接口
     *
     * @param activity     Activity环境.
     * @param name         真实姓名注册
     * @param idnumber     真实身份证号.
     * @param extrainfo    扩展信息
     * @param regListener  回调监听
     */
    @Override
    public void realNameRegister(Activity activity, String name,
                                 String idnumber, String extrainfo,
                                 NPRealNameRegListener regListener) {
        // The checks run in order: not logged in, then already verified (value 1). Only when both
        // pass is the registration request built with the caller's listener.
        if (!IUtils.getLoginFlag()) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 如果已经实名注册过，返回已经注册.
        if (UserInfo.getVerified() == 1) {
            Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_have_realname"), Toast.LENGTH_SHORT).show();
            return;
        }
        new RealNameRegProtocol(activity, name, idnumber, extrainfo,
                regListener);
    }

    /**
     * 绑定帐号接口
     *
     * @param activity Activity环境.
     * @param l        绑定帐号回调监听
     */
    @Override
    public void bindAccount(final Activity activity, final NPBindAccountListener l) {
        // The listener is stored first, so every outcome below, including the early failures,
        // reaches it through invokeBindListener.
        bindAccountListener = l;

        // Binding is offered only for current login types 5, 7, 8 and 9, and only when the config
        // lists type 1 or 3. Any other case fails with bind_failure.
        if (UserInfo.getLoginType() == 5 || UserInfo.getLoginType() == 7 || UserInfo.getLoginType() == 8 || UserInfo.getLoginType() == 9) {
            boolean hasType = false;
            for (LoginType type : LoginInfo.mListLoginTypes) {
                if (type.getType() == 1 || type.getType() == 3) {
                    hasType = true;
                    break;
                }
            }

            if (!hasType) {
                invokeBindListener(false, "bind_failure");
                return;
            }

            HasWelsalixAccountReqChunk mHasWelsalixAccountReqChunk = new HasWelsalixAccountReqChunk(UserInfo.getSessionId());
            // The request asks, by session id, whether a bound account already exists. The
            // response is read in a fixed order: a status byte, a length-prefixed UTF-8 message,
            // and, on status 0, a 16-bit value. A value of 0 opens the bind page, and any other
            // value reports has_bind.
            new ComReq().request(mApplictionContext, 1, false, mHasWelsalixAccountReqChunk, NPSdkProtocol.HAS_WELSALIX_ACCOUNT_REQ, NPSdkProtocol.HAS_WELSALIX_ACCOUNT_RESP, new IHttpListener() {
                @Override
                public void response(boolean result, IPR reader, String msg) {
                    LogHelper.log("result++++++++" + result);
                    if (result) {
                        int errStatus = reader.readU8();
                        String errMsg = reader.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("result++++++++" + result + " Msg++++++++" + errMsg);
                        if (errStatus == 0) {
                            if (reader.readU16() == 0) {
                                //跳转绑定界面  未绑定过
                                jumpBindAccount(activity, 0);
                            } else {
                                // 已经绑定过
                                invokeBindListener(false, "has_bind");
                            }
                        } else {
                            // 绑定失败回调
                            invokeBindListener(false, "bind_failure");
                        }
                    }

                    // A network error reports bind_failure. If a result above already reached the
                    // listener, this second call does nothing, because invokeBindListener cleared
                    // the listener.
                    if (msg != null && msg.equals("networkerror")) {
                        invokeBindListener(false, "bind_failure");
                    }
                }
            });
        } else {
            invokeBindListener(false, "bind_failure");
        }
    }

    /**
     * 查询防沉迷信息
     *
     * @param activity Activity环境
     * @param listener 获取防沉迷信息监听
     */
    @Override
    public void antiAddictionQuery(Activity activity, NPInfoListener listener) {
        // The query object receives the listener and does the work, with no login check first.
        new AntiAddictionQuery(activity, listener);
    }

    /**
     * 额外扩展的功能接口
     *
     * @param activity Activity环境
     * @param map      扩展的具体内容，以key-value形式存储
     */
    @Override
    public void extendFunction(Activity activity, Map<String, String> map) {

    }

    /*
	 * 检测浮层是否开启
	 */
    @Override
    public boolean isFloatOpen() {
        // Always false, so onResume shows the float view whenever the user is logged in.
        return false;
    }

    /**
     * 是否已经登录
     *
     * @return true 已经登录； false 没有登录
     */
    @Override
    public boolean isLogined() {
        return IUtils.getLoginFlag();
    }

    /**
     * 判断当前是否为横屏
     */
    public boolean isLandScreen() {
        // Delegates the orientation check to ToolUtils, using the context saved in init.
        return ToolUtils.isLandScreen(mApplictionContext);
    }

    /**
     * app生命周期
     */
    @Override
    public void onDestroy(Activity activity) {
        // The float view is hidden first, while the service reference is still usable. The service
        // is unbound only if the bind succeeded.
        hideFloatView(activity);
        // The login flag is cleared here, so isLogined reports false afterwards.
        IUtils.setLoginFlag(false);
        if (isConnected) {
            activity.unbindService(mServiceConnection);
            isConnected = false;
        }
        //unregister receiever.
        if (brTag) {
            // brTag is cleared before unregistering, so logout, switchAccount and this method
            // never unregister the same registration twice.
            brTag = false;
            if (broadcastReceiver != null) {
                mApplictionContext.unregisterReceiver(broadcastReceiver);
            }
        }

    }

    /**
     * 提交角色信息
     *
     * @param activity Activity环境.
     * @param roleInfo 角色信息
     */
    @Override
    public void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener roleListener) {
        // The protocol object sends the role info and reports the result to roleListener.
        new SummitRoleInfoProtocol(activity, roleInfo, roleListener);
    }

    /**
     * 游戏拉起浮层接口
     *
     * @param activity Activity环境.
     * @param gravity  位置排布.
     */
    @Override
    public void showFloatView(Activity activity, int gravity) {
        LogHelper.log("showFloatView++++++" + NPConst.IS_PERMISSION);
        LogHelper.log("showFloatView+ggg+++++" + checkPermission(activity));
        // The float is shown only when all of these hold: a non-null activity, overlay permission
        // (checked now or cached in IS_PERMISSION), float mode 0 in the config, and IS_SHOW_FLOAT
        // on. A permission seen here is cached in IS_PERMISSION.
        if (activity != null && (checkPermission(activity) || NPConst.IS_PERMISSION)) {
            if (LoginInfo.mFloatView == 0 && NPConst.IS_SHOW_FLOAT) {
                if (!NPConst.IS_PERMISSION) {
                    NPConst.IS_PERMISSION = checkPermission(activity);
                }
                LogHelper.log("showFloatView++++++1");
                // mFloatViewService is null until the service connects, so an earlier call shows
                // nothing.
                if (mFloatViewService != null) {
                    LogHelper.log("showFloatView++++++2");
                    mFloatViewService.showFloat();
                }
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (isLogined()) {
            // Pending purchases are queried on every start while the user is logged in.
            MyBillingImpl.getInstance().queryPurchases();
        }
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.log("NPUserCenter+++++++"+isLogined());
        LogHelper.log("isFloatOpen+++++++"+!isFloatOpen());
        if (isLogined() && !NPUserCenter.instance().isFloatOpen()) {
            // The float view is requested with gravity 0 on each resume while logged in.
            showFloatView(activity, 0);
        }
    }

    /**
     * 隐藏浮层接口.
     *
     * @param activity Activity环境
     */
    @Override
    public void hideFloatView(Activity activity) {

        // Hides only when the service is connected and float mode is 0, matching the condition in
        // showFloatView.
        if (mFloatViewService != null && LoginInfo.mFloatView == 0) {
            mFloatViewService.hideFloat();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * 设备是否有悬浮窗权限.
     *
     * @return
     */
    public boolean checkPermission(Activity context) {
        // canDrawOverlays exists from API 23 and is reached through reflection, invoking the
        // static method with the class as an ignored receiver. Below API 23 the permission counts
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ClassLoader cls = context.getClassLoader();
            Object result = null;
            try {
                Class<?> myClass = cls.loadClass("android.provider.Settings");
                Method method = myClass.getDeclaredMethod("canDrawOverlays", new Class[]{Context.class});
                result = method.invoke(myClass, context);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return (Boolean) result;
        }
        return true;
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared case-insensitively with names built from the current middle app
            // id. A user-change broadcast shows a toast and reports logoutSuccess with code 90881,
            // and a bind broadcast runs login(). Any other action, including the reset-password
            // action, does nothing here.
            String action = intent.getAction();
            if (action.equalsIgnoreCase("ChangeUser_" + IUtils.getMiddleAppid())) {
                Toast.makeText(mApplictionContext, ResourceUtils.getString(mApplictionContext, "toastmsg_login_out"), Toast.LENGTH_SHORT).show();
                NPUserCenter.instance().getLoginListener().logoutSuccess(90881, BoltrendResult.SWITCH_ACCOUNT_MSG);
            } else if (action.equalsIgnoreCase("BindAccount_"
                    + IUtils.getMiddleAppid())) {
                // 当某个帐号进行了绑定之后，执行该语句
                login();
            }
        }
    };

    // 账号绑定后通知登出并关闭个人中心
    private void login() {
        // Reports the same code 90881 and message as the user-change case, then sends a
        // FinishProfile broadcast with no extras.
        instance().getLoginListener().logoutSuccess(90881, BoltrendResult.SWITCH_ACCOUNT_MSG);
        Intent donghuaIntent = new Intent();
        donghuaIntent.setAction("FinishProfile");
        mApplictionContext.sendBroadcast(donghuaIntent);
    }

    //sdk内部调用
    public NPLoginListener getLoginListener() {
        // Returns null before the first login or saveCustomLoginInfo call.
        return yjLoginListener;
    }

    /**
     * Each bind listener is called at most once, because it is cleared after either callback. With
     * no listener set, the call does nothing.
     */
    public void invokeBindListener(boolean success, String msg) {
        if (bindAccountListener != null) {
            if (success) {
                bindAccountListener.onSuccess(msg);
                bindAccountListener = null;
            } else {
                bindAccountListener.onFailure(msg);
                bindAccountListener = null;
            }
        }
    }

    public void initGooglePay() {
        // If the billing service is not yet connected, it is set up first and purchases are
        // queried once setup reports OK. If it is already connected, the query runs at once.
        // Either way the query runs only while logged in, and setup casts the saved context to
        // Activity.
        if (!MyBillingImpl.getInstance().isServiceConnected()) {
            MyBillingImpl.getInstance().initialize((Activity) mApplictionContext, new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready. You can query purchases here.
                        if (IUtils.getLoginFlag()) {
                            final MyBillingImpl myBillingImpl = MyBillingImpl.getInstance();
                            myBillingImpl.queryPurchases();
                        }

                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            if (IUtils.getLoginFlag()) {
                final MyBillingImpl myBillingImpl = MyBillingImpl.getInstance();
                myBillingImpl.queryPurchases();
            }

        }
    }

    // 跳转绑定账号
    private void jumpBindAccount(Activity activity, int isChangeBind){
        //调用WebView加载页面
        Intent intent = new Intent(activity, NeWebViewActivity.class);
        // The email login flag is reset before the bind page opens.
        NPConst.IS_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.BIND_URL);
        int region = LoginInfo.mRegion;
        boolean is1 = false;
        boolean is3 = false;
        // The template is chosen here. is1 and is3 come from the configured types, and config mode
        // 0 forces is1 while mode 3 forces is3. Both true gives template 2, only is3 gives 4, and
        // only is1 gives 3. For example, types {1} with mode 3 gives template 2.
        for (LoginType type : LoginInfo.mListLoginTypes) {
            if (type.getType() == 1) {
                is1 = true;
            }
            if (type.getType() == 3) {
                is3 = true;
            }
        }
        if (LoginInfo.mType == 0) {
            is1 = true;
        } else if (LoginInfo.mType == 3) {
            is3 = true;
        }

        if (is3) {
            if (is1) {
                intent.putExtra("template", 2);
            } else {
                intent.putExtra("template", 4);
            }
        } else if (is1) {
            intent.putExtra("template", 3);
        } else {
            // 没有可用于绑定的登录方式
            invokeBindListener(false, "bind_failure");
            return;
        }
        // isChangeBind is passed through unchanged, and bindAccount always passes 0.
        intent.putExtra("bind", 1);
        intent.putExtra("isChangeBind", isChangeBind);
        intent.putExtra("hasBindCallback", true);
        activity.startActivity(intent);
    }

    /**
     * Set from the bindService result in init, and cleared when onDestroy unbinds.
     */
    private boolean isConnected = false;//绑定FloatViewService标记
    /**
     * Null until onServiceConnected runs and again after a disconnect, so the show and hide
     * methods check it first.
     */
    private FloatViewService mFloatViewService;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to FloatViewService.FloatViewBinder, so the bound service must
            // return that binder type.
            mFloatViewService = ((FloatViewService.FloatViewBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFloatViewService = null;
        }
    };
}
