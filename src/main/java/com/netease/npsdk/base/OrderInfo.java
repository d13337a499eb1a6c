/*
 * Holds one purchase order: its type, product, amount, order id, server callback data and
 * currency, plus a payment breakdown that is set separately. Callers fill the core fields through
 * one of the two init overloads. toOrderJson and toOrder turn those eight core fields into a JSON
 * string and back again. The breakdown amounts, wallet balance, game id and app flag are not in
 * that JSON, so they are lost on a round trip and must be set again through their setters.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo implements Serializable{
	/*普通商品*/
	public static  final int ORDER_TYPE_NORMAL = 0;
	/*充值通行证货币*/
	public static  final int ORDER_TYPE_RECHARGE_CURRENCY = 1;
	/*充值钱包*/
	public static  final int ORDER_TYPE_RECHARGE_WALLET = 2;

	private int orderType = 0;			//iap充值类型，包括普通商品、充值通行证货币、充值钱包
	private String sProductId = "";		//用户当前的选择的产品id
	private String itemName = "";			//用户当前选择的产品名称
	private long totalFee = 0L;				//用户支付总金额
	private String orderId = "";				//orderId
	private String callbackInfo = "";		// 传递到服务器的参数
	private String callbackUrl = "";			//服务器通知URL
	/**
	 * Starts as "CNY" only until init or toOrder replaces it. Both overwrite it with whatever is
	 * passed, including an empty string.
	 */
	private String sCurrentcyType = "CNY";		//货币类型


	private long actualPay = 0L;  //充值实际支付金额
	private long currencyPay = 0L;//通行证货币实际支付金额
	private long walletPay = 0L;//钱包实际支付金额
	private long walletBalance = 0L;//充值钱包后的余额
	/**
	 * Read from IUtils.getMiddleAppid() each time an instance is constructed, including the fresh
	 * instance that toOrder builds.
	 */
	private long gameId = IUtils.getMiddleAppid();// 游戏appid
	private boolean appFlag = false;


	public long getActualPay() {
		return actualPay;
	}

	public boolean getAppFlag() {
		return appFlag;
	}

	public String getCallbackInfo() {
		return callbackInfo;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public long getCurrencyPay() {
		return currencyPay;
	}

	public String getCurrentcyType() {
		return sCurrentcyType;
	}

	public long getGameId() {
		return gameId;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getProductId() {
		return sProductId;
	}

	public String getProductName() {
		return itemName;
	}

	public long getTotalFee() {
		return totalFee;
	}

	public long getWalletBalance() {
		return walletBalance;
	}

	public long getWalletPay() {
		return walletPay;
	}

	/**
	 * Sets seven of the eight JSON fields but not the product id, so sProductId keeps its earlier
	 * value, which is "" on a new object. Neither overload touches the payment breakdown fields.
	 */
	public void init(int iType, String sItemName, long iTotalFee, String sOrderId, String sCallbackInfo, String sCallbackURL, String sCType){
		orderType = iType;
		itemName = sItemName;
		totalFee = iTotalFee;
		orderId = sOrderId;
		callbackInfo = sCallbackInfo;
		callbackUrl = sCallbackURL;
		sCurrentcyType = sCType;
	}

	public void init(int iType, String sProductId, String sItemName, long iTotalFee, String sOrderId, String sCallbackInfo, String sCallbackURL, String sCType){
		orderType = iType;
		this.sProductId = sProductId;
		itemName = sItemName;
		totalFee = iTotalFee;
		orderId = sOrderId;
		callbackInfo = sCallbackInfo;
		callbackUrl = sCallbackURL;
		sCurrentcyType = sCType;
	}

	/**
	 * Ignores the receiver's own fields and builds a new OrderInfo every time. Missing keys fall
	 * back to org.json defaults: 0 for numbers and "" for strings. So input without
	 * "sCurrentcyType" gives an empty currency rather than "CNY". If the string is not valid JSON,
	 * the exception is printed and the new object keeps its constructor defaults.
	 */
	public OrderInfo toOrder(String sOrderInfo){
		OrderInfo ordInfo = new OrderInfo();
		try{
			JSONObject json = new JSONObject(sOrderInfo);
			int orderType = json.optInt("orderType");
			String sProductId = json.optString("sProductId");
			String itemName = json.optString("itemName");
			long totalFee = json.optLong("totalFee");
			String orderId = json.optString("orderId");
			String callbackInfo = json.optString("callbackInfo");
			String callbackUrl = json.optString("callbackUrl");
			String sCurrentcyType = json.optString("sCurrentcyType");
			ordInfo.init(orderType, sProductId, itemName, totalFee, orderId, callbackInfo, callbackUrl, sCurrentcyType);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return ordInfo;
	}

	public void setActualPay(long actualPay) {
		this.actualPay = actualPay;
	}

	public void setAppFlag(boolean appFlag) {
		this.appFlag = appFlag;
	}

	public void setCurrencyPay(long currencyPay) {
		this.currencyPay = currencyPay;
	}

	public void setCurrentcyType(String sCurrentcyType) {
		this.sCurrentcyType = sCurrentcyType;
	}

	public void setGameId(long gameId) {
		this.gameId = gameId;
	}

	public void setTotalFee(long totalFee) {
		this.totalFee = totalFee;
	}

	public void setWalletBalance(long walletBalance) {
		this.walletBalance = walletBalance;
	}

	public void setWalletPay(long walletPay) {
		this.walletPay = walletPay;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public void setProductId(String sProductId) {
		this.sProductId = sProductId;
	}
	/**
	 * Writes the same eight keys that toOrder reads, so toOrder(toOrderJson()) restores them. On a
	 * JSONException the trace is printed, and whatever keys were already put are still returned.
	 */
	public String toOrderJson(){
		JSONObject json = new JSONObject();
		try {
			json.put("orderType", orderType);
			json.put("sProductId", sProductId);
			json.put("itemName",itemName);
			json.put("totalFee", totalFee);
			json.put("orderId", orderId);
			json.put("callbackInfo", callbackInfo);
			json.put("callbackUrl", callbackUrl);
			json.put("sCurrentcyType", sCurrentcyType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
