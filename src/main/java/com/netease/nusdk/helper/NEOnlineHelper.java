package com.netease.nusdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nusdk.core.SdkFacade;

import java.util.Map;

/**
 * SDK基础方法封装类
 */
public class NEOnlineHelper {
    /**
     * 计费
     *
     * @param goodsId 该商品id
     * @param goodsName 商品名
     * @param productCode 产品ID
     * @param fee 该商品单价
     * @param orderId 订单号
     * @param listener 充值回调接口对象
     */
    public static void charge(Context context, String goodsId, int fee, int productCode, String goodsName,
                              String orderId, NEOnlinePayResultListener listener) {
        // Arguments are passed on in the order this method receives them, with fee before
        // productCode, not in the order the doc lists them.
        SdkFacade.getInstance().charge(context, goodsId, fee, productCode, goodsName, orderId,
                listener);
    }

    /**
     * 退出游戏
     *
     * @param activity 上下文环境
     * @param listener 退出回调对象
     */
    public static void exit(Activity activity, NEOnlineExitListener listener) {
        SdkFacade.getInstance().exit(activity, listener);
    }

    /**
     * 扩展方法
     *
     * @param context 上下文环境
     * @param method 方法名
     * @param args 参数表
     */
    public static String extend(Activity context, String method, Map args) {
        // The facade's string result is returned unchanged.
        return SdkFacade.getInstance().extend(context, method, args);
    }

    public static String getData(Context context, String key, Object obj) {
        return SdkFacade.getInstance().getData(context, key, obj);
    }

    /**
     * 获取SDK版本
     *
     * @return SDK版本
     */
    public static String getSdkVersion() {
        // A constant held in this class, not read from the facade.
        return "2.1.1";
    }

    /**
     * sdk背景音乐是否开启
     */
    public static boolean isMusicEnabled(Activity activity) {
        return SdkFacade.getInstance().isMusicEnabled(activity);
    }

    /**
     * 登陆接口
     *
     * @param context 上下文环境
     */
    public static void login(Activity context, Object key) {
        // The key is passed through untouched.
        SdkFacade.getInstance().login(context, key);
    }

    /**
     * 登出游戏
     *
     * @param context 上下文环境
     */
    public static void logout(Activity context, Object key) {
        SdkFacade.getInstance().logout(context, key);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forward from the host Activity's onActivityResult so the SDK sees results for its own
        // requests.
        SdkFacade.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Activity委托，Activity的onCreate方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onCreate(Activity activity) {
        SdkFacade.getInstance().onCreate(activity);
    }

    /**
     * Activity委托，Activity的onCreate方法中加入该方法
     *
     * @param context 上下文环境
     * @param listener 初始化回调对象
     */
    public static void onCreate(Activity context, NEOnlineInitListener listener) {
        // The overload for callers that need notice when initialization finishes. Forwarded to the
        // facade's two-argument onCreate.
        SdkFacade.getInstance().onCreate(context, listener);
    }

    /**
     * Activity委托，Activity的onDestroy方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onDestroy(Activity activity) {
        SdkFacade.getInstance().onDestroy(activity);
    }

    /**
     * Activity委托，Activity的onPause方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onPause(Activity activity) {
        SdkFacade.getInstance().onPause(activity);
    }

    /**
     * Activity委托，Activity的onRestart方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onRestart(Activity activity) {
        SdkFacade.getInstance().onRestart(activity);
    }

    /**
     * Activity委托，Activity的onResume方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onResume(Activity activity) {
        SdkFacade.getInstance().onResume(activity);
    }

    /**
     * Activity委托，Activity的onStart方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onStart(Activity activity) {
        SdkFacade.getInstance().onStart(activity);
    }

    /**
     * Activity委托，Activity的onStop方法中加入该方法
     *
     * @param activity 上下文环境
     */
    public static void onStop(Activity activity) {
        SdkFacade.getInstance().onStop(activity);
    }

    /**
     * 游戏计费支付功能接口
     *
     * @param context 上下文环境
     * @param fee 计费金额
     * @param goodsId 商品id
     * @param productCode 产品编号
     * @param productName 计费商品名称
     * @param cpInfo 游戏商自定义描述信息
     * @param listener 充值回调
     */
    public static void pay(Context context, int fee, String goodsId, int productCode, String productName,
                           String cpInfo, NEOnlinePayResultListener listener) {
        SdkFacade.getInstance().pay(context, fee, goodsId, productCode, productName, cpInfo, listener);
    }

    /**
     * 计费
     *
     * @param context 上下文环境
     * @param fee 价格
     * @param listener 回调对象
     */
    public static void pay(Context context, int fee, String orderId, String productName, String productDesc,
                           int algorithm, String key, String data, NEOnlinePayResultListener listener) {
        // The order changes on forwarding: productName and productDesc go ahead of orderId. Keep
        // this in mind if either signature changes.
        SdkFacade.getInstance().pay(context, fee, productName, productDesc, orderId, algorithm, key,
                data, listener);
    }

    /**
     * 游戏计费支付功能接口
     *
     * @param context 上下文环境
     * @param fee 计费金额
     * @param productId 商品id
     * @param productName 计费商品名称
     * @param cpInfo 游戏商自定义描述信息
     * @param productCode 产品编号
     * @param algorithm 扩展算法
     * @param data 扩展数据
     * @param listener 充值回调
     */
    public static void payExtend(Context context, int fee, String productId, String productName, String cpInfo,
                                 int productCode, String algorithm, String data, NEOnlinePayResultListener listener) {
        // Forwarded with the same argument order it was received in.
        SdkFacade.getInstance().payExtend(context, fee, productId, productName, cpInfo, productCode,
                algorithm, data, listener);
    }

    /**
     * 计费
     *
     * @param context 上下文环境
     * @param fee 价格
     * @param orderId 订单号
     * @param productName 商品名称
     * @param productDesc 订单描述
     * @param serverId 游戏区服号
     * @param roleId 角色名称
     * @param appCode 应用编码
     * @param cpInfo 游戏商自定义信息
     * @param payCallbackInfo 回调信息
     * @param listener 回调对象
     */
    public static void payExtend(Context context, int fee, String orderId, String productName, String productDesc,
                                 String serverId, String roleId, int appCode, String cpInfo, String payCallbackInfo,
                                 NEOnlinePayResultListener listener) {
        // Forwarded with the same argument order it was received in.
        SdkFacade.getInstance().payExtend(context, fee, orderId, productName, productDesc, serverId, roleId,
                appCode, cpInfo, payCallbackInfo, listener);
    }

    public static void setData(Context context, String str, Object obj) {
        SdkFacade.getInstance().setData(context, str, obj);
    }

    /**
     * 设置登陆的回调监听器
     *
     * @param activity 上下文环境
     * @param loginListener 登陆回调
     */
    public static void setLoginListener(Activity activity, NEOnlineLoginListener loginListener) {
        // The activity is not passed on; only the listener reaches the facade.
        SdkFacade.getInstance().setLoginListener(loginListener);
    }

    /**
     * 计费扩展信息接口
     *
     * @param context 上下文环境
     * @param listener 扩展结果监听器
     */
    public static void setPayResultExtendListener(Activity context, NEPayResultExtendListener listener) {
        SdkFacade.getInstance().setPayResultExtendListener(context, listener);
    }


    public static void setRoleData(Context context, String param1, String param2, String param3, String param4, String param5) {
        // The five values go through in the same order, uninterpreted here.
        SdkFacade.getInstance().setRoleData(context, param1, param2, param3, param4, param5);
    }
}
