/*
 * Plain mutable holder; each setter only assigns its field, so null strings and any int values,
 * zero or negative included, are kept as given.
 */
package com.netease.nusdk.base;

/**
 * One payment as the native bridge describes it.
 */
public class PayParam {
    public int unitPrice;
    public String itemName;
    /**
     * Defaults to 0 until setCount is called, as unitPrice does, while every String field stays
     * null until set.
     */
    public int count;
    public String callbackInfo;
    public String callbackUrl;
    public String productID;
    public String payCurrencyType;
    public String itemCode;
    public String remain;

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setPayCurrencyType(String payCurrencyType) {
        this.payCurrencyType = payCurrencyType;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }
}
