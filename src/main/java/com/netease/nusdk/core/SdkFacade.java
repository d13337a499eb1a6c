/*
 * Routes each call to one adapter from a single AdapterFactory: activity lifecycle to
 * activityStub, payments to charger, login, logout and the login listener to userManager, data and
 * role calls to extend, and exit to exiter. The listener form of onCreate runs the plain onCreate
 * first and then starts NPSDKHelper's config init, turning its callback into result strings. Every
 * pay variant packs its arguments and listener into a PayInfo, so payment results reach the caller
 * through the charger rather than through this class.
 */
package com.netease.nusdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.netease.nusdk.npsdk.stub.AdapterFactory;
import com.netease.nusdk.utils.Utils;

import java.util.Map;

/**
 * What NEOnlineHelper calls: it hands each call on to the channel's adapters (npsdk.stub).
 */
public final class SdkFacade {
    private static final SdkFacade instance = new SdkFacade();

    /**
     * Made once with the singleton, so every call in this class reaches the same set of adapters.
     */
    private final IAdapterFactory factory = new AdapterFactory();
    private NEPayResultExtendListener payResultExtendListener;

    public static SdkFacade getInstance() {
        return instance;
    }

    public void charge(Context context, String itemName, int unitPrice, int count, String callbackInfo,
                       String callbackUrl, NEOnlinePayResultListener listener) {
        // PayInfo takes callbackUrl before callbackInfo, the reverse of this method's parameter
        // order.
        factory.charger().charge(context, new PayInfo(itemName, unitPrice, count, callbackUrl, callbackInfo, listener));
    }

    public void exit(Activity activity, NEOnlineExitListener listener) {
        factory.exiter().exit(activity, listener);
    }

    /** The adapters offer no extend call; nothing is done. */
    public String extend(Activity activity, String method, Map args) {
        return "";
    }

    public String getData(Context context, String key, Object data) {
        return factory.extend().getData(context, key, data);
    }

    /** The adapters don't say; the game's music stays on. */
    public boolean isMusicEnabled(Activity activity) {
        return true;
    }

    public void login(Activity activity, Object customParams) {
        factory.userManager().login(activity, customParams);
    }

    public void logout(Activity activity, Object customParams) {
        factory.userManager().logout(activity, customParams);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        factory.activityStub().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity) {
        // Utils.init runs before the activity stub's onCreate, so both onCreate forms set up Utils
        // before the adapters see the activity.
        Utils.init(activity);
        factory.activityStub().onCreate(activity);
    }

    /** Creates the channel SDK, then answers with its init result: "success", or "fail" and why. */
    public void onCreate(Activity activity, final NEOnlineInitListener listener) {
        onCreate(activity);
        // Init results come back through this callback: success gives ("success", "") and failure
        // ("fail", msg), the pair that NEOnlineListener turns into onCreateSuccess or
        // onCreateFailed.
        NPSDKHelper.initConfig(activity, new NeInitCallBack() {
            @Override
            public void onInitSuccess() {
                listener.onResponse("success", "");
            }

            @Override
            public void onInitFail(String msg) {
                listener.onResponse("fail", msg);
            }
        });
    }

    public void onDestroy(Activity activity) {
        factory.activityStub().onDestroy(activity);
    }

    public void onPause(Activity activity) {
        factory.activityStub().onPause(activity);
    }

    public void onRestart(Activity activity) {
        factory.activityStub().onRestart(activity);
    }

    public void onResume(Activity activity) {
        factory.activityStub().onResume(activity);
    }

    public void onStart(Activity activity) {
        factory.activityStub().onStart(activity);
    }

    public void onStop(Activity activity) {
        factory.activityStub().onStop(activity);
    }

    public void pay(Context context, int unitPrice, String itemName, int count, String callbackInfo,
                    String callbackUrl, NEOnlinePayResultListener listener) {
        // Same PayInfo argument order as charge, but handed to the charger's pay instead of its
        // charge.
        factory.charger().pay(context, new PayInfo(itemName, unitPrice, count, callbackUrl, callbackInfo, listener));
    }

    public void pay(Context context, int unitPrice, String productId, String currencyType, String itemName, int count,
                    String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener) {
        // This PayInfo constructor also carries productId and currencyType, placed before the
        // price and count.
        factory.charger().pay(context, new PayInfo(itemName, productId, currencyType, unitPrice, count, callbackUrl,
                callbackInfo, listener));
    }

    /** PayInfo has no item code or remain: they are not handed on. */
    public void payExtend(Context context, int unitPrice, String itemName, String itemCode, String remain, int count,
                          String callbackInfo, String callbackUrl, NEOnlinePayResultListener listener) {
        pay(context, unitPrice, itemName, count, callbackInfo, callbackUrl, listener);
    }

    public void payExtend(Context context, int unitPrice, String itemName, String itemCode, String productId,
                          String currencyType, String remain, int count, String callbackInfo, String callbackUrl,
                          NEOnlinePayResultListener listener) {
        // itemCode and remain are dropped here as well; productId and currencyType go on to the
        // longer pay.
        pay(context, unitPrice, productId, currencyType, itemName, count, callbackInfo, callbackUrl, listener);
    }

    public void setData(Context context, String key, Object data) {
        factory.extend().setData(context, key, data);
    }

    public void setLoginListener(NEOnlineLoginListener listener) {
        // The user manager gets null as its first argument; only the listener is passed on.
        factory.userManager().setUserListener(null, listener);
    }

    public void setPayResultExtendListener(Activity activity, NEPayResultExtendListener listener) {
        payResultExtendListener = listener;
    }

    public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
                            String zoneName) {
        factory.extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
    }
}
