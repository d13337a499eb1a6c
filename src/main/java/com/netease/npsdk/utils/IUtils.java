/*
 * Holds process-wide SDK state in static fields and offers helpers that read it. init stores the
 * application context and caches the channel id from manifest meta-data. Most other methods,
 * including the meta-data accessors, getMainHandler and the network checks, read that stored
 * context, so init must be called first. The remaining methods are stateless checks for user
 * names, passwords, phone numbers, e-mail addresses and Chinese text.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IUtils {
	
	/**
	 * Shared length bounds for user names and passwords, inclusive at both ends.
	 */
	public static final int MIN_LENGTH=6;
	public static final int MAX_LENGTH=20;


	/**
	 * Set by init and read by most helpers here; it is public, so other code can also replace it
	 * directly.
	 */
	public static Context context;
	
	public static Handler mainHandler;

	private static boolean loginFlag = false;

	/**
	 * volatile, so a value set on one thread is seen by readers on other threads.
	 */
	private static volatile boolean initFlag = false;
	private static int midChannelId = 0;
	
	private static long payType=0L;
	
	public static long getPayType(){
		return payType;
	}
	
	public static void setPayType(long payType){
		IUtils.payType=payType;
	}
	
	public static boolean getInitFlag() {
		return initFlag;
	}

	public static void setInitFlag(boolean initFlag) {
		IUtils.initFlag = initFlag;
	}

	public static boolean getLoginFlag() {
		return loginFlag;
	}

	public static void setLoginFlag(boolean loginFlag) {
		IUtils.loginFlag = loginFlag;
	}

	public static void init(Context context){
		IUtils.context =context;
		// Read once here; getMiddleChannelId returns this cached value and does not read the
		// manifest again.
		midChannelId = getChannel(context);
		LogHelper.log("midChannelId = "+midChannelId);
	}
	
	public static long getMiddleChannelId(){
		return midChannelId;
	}

	public static Context getContext() {
		if (context != null) {
			return context;
		}
		return null;
	}
	
	/**
	 * Created lazily on the first call. If the context is not yet set, the constructor call throws
	 * and the handler stays null, so a later call tries again.
	 */
	public static Handler getMainHandler(){
		if(mainHandler == null){
			try{
				mainHandler = new Handler(context.getMainLooper());
			}catch(Throwable t){
				mainHandler = null;
			}
		}
		return mainHandler;
	}
	
	public static int getMetaDataInt(Context context,String field){
		try{
			// Any failure, including a missing meta-data bundle, is logged and mapped to 0. An
			// absent key also reads as 0, so 0 cannot be told apart from a real zero value.
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appi.metaData.getInt(field);
		}catch(Throwable e){
			LogHelper.log("getMetaDataInt Throwable:" + e.getMessage());
			
			return 0;
		}
	}
	
	public static long getMetaDataLong(Context context,String field){
		try{
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appi.metaData.getLong(field);
		}catch(Throwable e){
			LogHelper.log("getMetaDataLong Throwable:" + e.getMessage());
			return 0L;
		}
	}
	
	public static String getMetaDataString(Context context, String field){
		try{
			ApplicationInfo appi = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appi.metaData.getString(field);
		}catch(Throwable e){
			LogHelper.log("getMetaDataString Throwable:" + e.getMessage());
			return null;
		}
	}
	
	public static String getCPId(){
		// Appending an empty string turns the int into its decimal text, so a missing entry gives
		// 0.
		return getMetaDataInt(context,"com.snowfish.cpid") + "";
	}
	
	public static String getAppId(){
		// Falls back to a fixed default when the entry is absent or unreadable; getChannelId does
		// the same.
		String appId = getMetaDataString(context,"com.snowfish.appid");
		if(appId == null){
			return "SNOWFISH";
		}
		else{
			return appId;
		}
	}
	
	public static String getChannelId(){
		String channelId = getMetaDataString(context,"com.snowfish.channelid");
		if(channelId == null){
			return "SNOWFISH";
		}
		else{
			return channelId;
		}
	}
	
	public static int getTapTapId(){
		return getMetaDataInt(context,"com.channel.taptap");
	}

	public static boolean checkUserNameValid(String u) {// 字母、数字组成的字符
		boolean a = false;
		// Rejects empty strings and lengths outside 6 to 20; u must not be null.
		if (u.isEmpty() || u.length() < MIN_LENGTH || u.length() > MAX_LENGTH) {
			return false;
		}
		// Rejects a leading digit, so 1abcdef fails while abc123 passes.
		if (u.substring(0, 1).matches("^[0-9]*$")) {// 首位不能为数字
			return false;
		}
		// matches requires the whole string to be ASCII letters and digits, so a space or
		// underscore fails.
		a = Pattern.compile("^[A-Za-z0-9]+").matcher(u).matches();
		if (a) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean checkPasswdValid(String pw) {
		// 只针对大小写字母和数字进行判定,限制长度
		if (pw.length() < MIN_LENGTH || pw.length() > MAX_LENGTH)
			return false;
		if (pw.isEmpty()) {
			return false;
		}
		boolean a = false;
		// Narrows the accepted length to 6 to 16, so a 17 to 20 character password that passed the
		// first check still fails here.
		if (pw.length() < 6 || pw.length() > 16) {// 6-16位数字和字母组合
			a = false;
		} else {
			a = a || Pattern.compile("[A-Za-z0-9]+").matcher(pw).matches();
		}
		if (a) {
			return true;
		}
		return false;
	}

	public static boolean checkPhoneNumValid(String phoneNum) {
		boolean flag = false;
		Pattern p1 = null, p2 = null;
		Matcher m = null;
		// The first pattern accepts digit groups of 3-3-5 and the second 3-4-4. Each allows
		// optional parentheses around the first group and an optional dash or space between
		// groups, so 138 1234 5678 matches the second.
		p1 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$");// 验证手机号
		p2 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$");// 验证手机号
		m = p1.matcher(phoneNum);
		flag = m.matches();
		if (!flag) {
			m = p2.matcher(phoneNum);
			flag = m.matches();
		}
		return flag;
	}
	
	public static boolean checkEmailValid(String email){
		String RULE_EMAIL = "^([a-z0-9A-Z]+[_|-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		//正则表达式的模式
		Pattern p = Pattern.compile(RULE_EMAIL);
		//正则表达式的匹配器
		Matcher m = p.matcher(email);
		//进行正则匹配
		return m.find();
	}
	
	/** 是否是中文 */
	public static boolean isChinese(String str) {
		// The range covers the common CJK ideographs, and matches needs every character in it, so
		// an empty string or text containing a Latin letter returns false.
		String regex = "[\\u4e00-\\u9fa5]+";
		return str.matches(regex);
	}

	public static int getChannel(Context context) {
		int mainId = getMetaDataInt(context,"com.sub.channelid");
		return mainId;
	}

	public static long getMiddleAppid(){
		// A missing entry reads as 0. The same value names the guest token file and forms the
		// suffix added by transName.
		int appid = getMetaDataInt(context, "com.sfchannel.appid");
		LogHelper.log("getMiddleAppid:" + appid);
		if (appid == 0)
			return 0L;
		else
			return appid;
	}

	public static String getMiddleAppKey(){
		String appKey = getMetaDataString(context, "com.sfchannel.appkey");
		if(appKey == null)
			return "";
		else
			return appKey;
	}

	public static String transName(String username) {
		// Joins with an underscore, so alice with app id 12 gives alice_12.
		return username + "_" + getMiddleAppid();
	}
	
	//获取当前网络
	public static String getCurrentAPN(){
		
		// Returned as an empty string when there is no context or active network, or when any call
		// throws; getExtraInfo itself may still return null.
		String  apn="";
		try{		
		
		if(null == context){
			return apn;
		}
	
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
		 NetworkInfo net = (NetworkInfo)connectivityManager.getActiveNetworkInfo();
		 if(net == null){
			 return apn;
		 }
		 
		apn = net.getExtraInfo();
		}catch(Throwable t){
			
		}
		return apn;
	}
	
	//网络检测
	private static final int[] NETWORKS_TO_CHECK = new int[] {ConnectivityManager.TYPE_MOBILE,
        ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX };
	public static boolean checkNetwork(){
		try{
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			if (cm == null) {
				LogHelper.log("checkNetwork cm == null");
			}
			int[] arrayOfInt = NETWORKS_TO_CHECK;
			// Each network type is checked in order, and the first one that is connected or
			// connecting returns true. A null manager is only logged; the call that follows then
			// throws, and the catch turns that into false.
			for(Integer id : arrayOfInt){
			
				if(cm.getNetworkInfo(id) == null){
					LogHelper.log("checkNetwork " + "#id = " + id + " #net == null");
					continue;
				}
				NetworkInfo.State st = cm.getNetworkInfo(id).getState();
				if(st == NetworkInfo.State.CONNECTED || st == NetworkInfo.State.CONNECTING){
					return true;
				}
			}
		}catch(Throwable t){
			LogHelper.log("checkNetwork Throwable:" + t.getMessage());
		}
		return false;
	}
	
	public static String bytesToString(byte[] bytes) {
		// Decodes with the platform default charset.
		return new String(bytes);
	}
	
	public static String getApkName(Context context) {
		try
		{
			PackageManager mPackageManager = context.getPackageManager();
			ApplicationInfo mApplicationInfo = mPackageManager.getApplicationInfo(context.getPackageName(), 0);
			String mApiName = (String)mPackageManager.getApplicationLabel(mApplicationInfo);
			return mApiName;
		} catch (Throwable t) {
			// Any failure is logged and the method returns null.
			LogHelper.log("getApkName Throwable:" + t.getMessage());
		}
		return null;
	}


}
