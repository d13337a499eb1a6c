/*
 * Keeps the single order currently being paid for in static fields, so the process holds one order
 * at a time and each init replaces the previous one. Callers fill it through an init overload or
 * the setters and read it back through the getters. The payment split (actual, virtual currency,
 * wallet), wallet balance, game id and app flag are set separately and are not reset by init.
 * Their values from the previous order carry over unless they are overwritten.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

public class NomOrderInfo {
    /**
     * Order type codes stored in orderType. init and setOrderType accept any int without checking
     * it against these.
     */
    public static final int ORDER_TYPE_NORMAL = 0;        //普通道具
    public static final int ORDER_TYPE_RECHARGE_CURRENCY = 1;    //虚拟币
    public static final int ORDER_TYPE_RECHARGE_WALLET = 2;    //钱包

    private static int orderType = ORDER_TYPE_NORMAL;  //订单类型
    private static String itemName = "";         //商品描述
    private static long totalFee = 0;          //商品单价
    private static String orderId = "";          //订单号
    private static String callbackInfo = "";     //透传信息
    /**
     * Currency stays CNY until init or setCurrentcyType supplies another value.
     */
    private static String sCurrentcyType = "CNY";

    /**
     * 商家后台配置的商品Id
     */
    private static String sProductId = "";

    //实付金额
    private static long actualPay = 0;
    //虚拟币抵用
    private static long currencyPay = 0;
    //钱包金额抵用
    private static long walletPay = 0;
    //钱包可用金额
    private static long walletBalance = 0;
    //更变游戏id
    private static long gameId = IUtils.getMiddleAppid();
    private static String callbackUrl = "";     //回调地址

    private static boolean appFlag = false;


    /**
     * 默认初始化
     *
     * @param _orderType    订单类型
     * @param _itemName     商品名称
     * @param _cp           单价
     * @param _orderId      订单号
     * @param _callbackInfo 透传信息
     * @param _callbackUrl  回调地址
     * @param _cur          货币类型
     */
    public static void init(int _orderType, String _itemName, long _cp, String _orderId,
                            String _callbackInfo, String _callbackUrl, String _cur) {
        // The seven-argument form writes every field except sProductId, which keeps whatever an
        // earlier init or setProductId left there.
        orderType = _orderType;
        itemName = _itemName;
        totalFee = _cp;
        orderId = _orderId;
        callbackInfo = _callbackInfo;
        callbackUrl = _callbackUrl;
        sCurrentcyType = _cur;
    }

    public static void init(int _orderType, String _pid, String _itemName,
                            long _cp, String _orderId, String _callbackInfo,
                            String _callbackUrl, String _cur) {
        // The eight-argument form also replaces sProductId, so the previous order's product id
        // cannot carry into this one.
        orderType = _orderType;
        sProductId = _pid;
        itemName = _itemName;
        totalFee = _cp;
        orderId = _orderId;
        callbackInfo = _callbackInfo;
        callbackUrl = _callbackUrl;
        sCurrentcyType = _cur;
    }

    public static int getOrderType() {
        return orderType;
    }


    public static String getProductId() {
        return sProductId;
    }

    public static String getProductName() {
        return itemName;
    }

    public static long getTotalFee() {
        return totalFee;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static String getCallbackInfo() {
        return callbackInfo;
    }

    public static String getCallbackUrl() {
        return callbackUrl;
    }

    public static void setOrderId(String _orderId) {
        orderId = _orderId;
    }


    public static void setCurrentcyType(String cType) {
        sCurrentcyType = cType;
    }

    public static String getCurrentcyType() {
        return sCurrentcyType;
    }

    public static void setOrderType(int type) {
        orderType = type;
    }

    /**
     * walletBalance, walletPay, currencyPay and actualPay are plain longs, with no check that they
     * add up to totalFee.
     */
    public static void setWalletBalance(long walletBalance) {
        NomOrderInfo.walletBalance = walletBalance;
    }

    public static long getWalletBalance() {
        return NomOrderInfo.walletBalance;
    }

    public static void setWalletPay(long walletPay) {
        NomOrderInfo.walletPay = walletPay;
    }

    public static long getWalletPay() {
        return NomOrderInfo.walletPay;
    }

    public static void setCurrencyPay(long currencyPay) {
        NomOrderInfo.currencyPay = currencyPay;
    }

    public static long getCurrencyPay() {
        return NomOrderInfo.currencyPay;
    }

    public static void setActualPay(long actualPay) {
        NomOrderInfo.actualPay = actualPay;
    }

    public static long getActualPay() {
        return NomOrderInfo.actualPay;
    }

    /**
     * Overrides the game id, which starts as the value IUtils.getMiddleAppid() returned when the
     * class was loaded.
     */
    public static void setGameId(long gameId) {
        NomOrderInfo.gameId = gameId;
    }

    public static long getGameId() {
        return gameId;
    }

    public static void setAppFlag(boolean appFlag) {
        NomOrderInfo.appFlag = appFlag;
    }

    public static boolean getAppFlag() {
        return NomOrderInfo.appFlag;
    }

    public static void setProductId(String pid) {
        sProductId = pid;
    }

    public static void setTotalFee(long totalFee) {
        NomOrderInfo.totalFee = totalFee;
    }

}
