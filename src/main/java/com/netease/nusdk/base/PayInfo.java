/*
 * Holds the parameters of one purchase request together with the listener to be told its result;
 * every field is public and can be changed after construction.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

public class PayInfo {
    public String itemName;
    public int unitPrice;
    public int defaultCount;
    public String callbackUrl;
    public String callbackInfo;
    /**
     * Neither constructor sets this, so it stays false until a caller assigns it.
     */
    public boolean isCharge;
    public NEOnlinePayResultListener payCallback;
    public String mProductId;
	public String mCurrentcyType;
    
    
    /**
     * The form without product data fills mProductId and mCurrentcyType with fixed default
     * strings, so neither is null when built this way.
     */
    public PayInfo(String itemName, int unitPrice, int defaultCount,String callbackUrl, String callbackInfo, NEOnlinePayResultListener callback) {
        this.itemName = itemName;
        this.unitPrice = unitPrice;
        this.defaultCount = defaultCount;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = callback; 
        this.mProductId = "com.netease.welsalix.default";
		this.mCurrentcyType = "CNY";
    }
    /**
     * Stores the product id and currency type as given, null included, with no default applied.
     */
    public PayInfo(String itemName, String mProductId, String currentcyType, int unitPrice, int defaultCount,String callbackUrl, String callbackInfo, NEOnlinePayResultListener callback) {
        this.itemName = itemName;
        this.mProductId = mProductId;
        this.mCurrentcyType = currentcyType;
        this.unitPrice = unitPrice;
        this.defaultCount = defaultCount;
        this.callbackUrl = callbackUrl;
        this.callbackInfo = callbackInfo;
        this.payCallback = callback; 

    }       
}
