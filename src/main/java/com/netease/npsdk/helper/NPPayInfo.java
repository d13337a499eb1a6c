/*
 * Carries a game's payment request: product name and id, price, order id, callback info, callback
 * URL and currency. Most fields are public and also have accessors. Currency is private, defaults
 * to "CNY", and is reachable only through its getter and setter.
 */
package com.netease.npsdk.helper;

/**
 * 支付类
 *
 */

public class NPPayInfo {

    // 购买商品名称
    public String productName = "";

    // 订单金额
    public long productPrice = 0;

    // 游戏订单id
    public String orderid = "";

    // 回调信息
    public String callbackInfo = "";

    // 游戏渠道服务器的URL
    public String callbackURL = "";

    // 货币类型 默认:CNY
    private String mCurrentcyType = "CNY";

    // 商品Id
    public String mProductId = "";

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getCallBackInfo() {
        return callbackInfo;
    }

    public String getCurrentcyType() {
        return mCurrentcyType;
    }

    /**
     * getMoney and setMoney read and write productPrice. No unit or range is enforced.
     */
    public long getMoney() {
        return productPrice;
    }

    public String getOrderId() {
        return orderid;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setCallBackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    /**
     * Accepts any string. It is not checked against a list of currencies.
     */
    public void setCurrentcyType(String cType) {
        this.mCurrentcyType = cType;
    }

    public void setMoney(long moneyAmount) {
        this.productPrice = moneyAmount;
    }

    public void setOrderId(String orderId) {
        this.orderid = orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String mProductId) {
        this.mProductId = mProductId;
    }
}
