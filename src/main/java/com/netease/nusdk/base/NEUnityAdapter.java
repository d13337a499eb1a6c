/*
 * Bridges static calls from the Unity side into NEOnlineHelper on the app's main thread. Each
 * entry point packs its arguments into a Bundle under the string keys defined here and posts a
 * message whose what code names the operation. prepareWaitingHandler lazily builds the one shared
 * Handler, whose handleMessage unpacks the Bundle, dispatches by code and hands a
 * NEUnityAdapterListener built from the bundle's game object and callback method to the helper.
 * Results return to Unity as JSON strings built by the to*String helpers. Each sender calls
 * prepareWaitingHandler before sendMsg, because sendMsg uses initHandle directly.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineUser;

import org.json.JSONObject;

import java.util.HashMap;

public class NEUnityAdapter {
	/**
	 * Message what codes; each sender posts one and the switch in prepareWaitingHandler maps it to
	 * a NEOnlineHelper call, so the values must stay distinct.
	 */
	static final int MSG_ONCREATE = 1;
	static final int MSG_STOP = 2;
	static final int MSG_ONRESUME = 3;
	static final int MSG_ONPAUSE = 4;
	static final int MSG_ONRESTART = 5;
	static final int MSG_ONDESTROY = 6;
	static final int MSG_EXIT = 7;
	static final int MSG_LOGIN = 8;
	static final int MSG_LOGOUT = 9;
	static final int MSG_CHARGE = 10;
	static final int MSG_PAY = 11;
	static final int MSG_SETROLEDATA = 12;
	static final int MSG_SETDATA = 13;
	static final int MSG_SETLOGINLISTENER = 14;
	static final int MSG_ISMUSICENABLE = 15;
	static final int MSG_EXTEND_PAY = 16;
	static final int MSG_EXTEND = 17;
	static final int MSG_SETPAYLISTENER = 18;
	static final int MSG_PAY_V2 = 19;
	static final int MSG_EXTENDED_PAY_V2 = 20;
	/**
	 * Bundle keys shared by the senders and the handler; if a value is written under one key and
	 * read under another, the Bundle getters return null for strings and 0 for ints.
	 */
	static final String GAME_OBJECT = "game_object";
	static final String GAME_CALLBACK_METHOD = "game_runtimeScriptMethod";
	static final String ONCREATE_TYPE = "oncreatetype";
	static final String PAY_ITEMNAME = "pay_item_name";
	static final String PAY_UNITPRICE = "pay_unit_price";
	static final String PAY_COUNT = "pay_count";
	static final String PAY_CALLBACKINFO = "pay_callbackinfo";
	static final String PAY_CALLBACKURL = "pay_callbackurl";
	static final String PAY_REMAIN = "pay_remain";
	static final String PAY_ITEMID = "pay_item_id";
	static final String PAY_PRODUCTID = "pay_product_id";
	static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";
	static final String DATA_KEY = "data_key";
	static final String DATA_VALUE = "data_value";
	static final String ROLEID = "roleId";
	static final String ROLENAME = "roleName";
	static final String ROLELEVEL = "roleLevel";
	static final String ZONEID = "zoneId";
	static final String ZONENAME = "zoneName";

	static final String CUSTOMPARAMS = "customParams";

	/**
	 * The single Handler shared by every call; it is null until the first prepareWaitingHandler
	 * call, and sendMsg relies on it being set.
	 */
	static Handler initHandle = null;

	public static void androidLog(String tm, String msg) {		
		Log.e(tm, msg );
	}

	/**
	 * Appends the key and then the value with no separator; a null or empty value is written as
	 * the text NULL, so key "a" with value "" gives "aNULL".
	 */
	public static void appendResult(StringBuilder stringBuilder, String key, String value){
		stringBuilder.append(key);
		if(value == null||value.length() == 0){
			value = "NULL";
		}
		
		stringBuilder.append(value);
	}
	
	/**
	 * Queues a charge; unitPrice and count travel as ints, and the handler later passes them with
	 * the strings and a listener built from gameObject and runtimeScriptMethod to
	 * NEOnlineHelper.charge.
	 */
	public static void charge(Context context, final String gameObject, final String itemName, int unitPrice, int count, String callbackinfo, String callbackurl, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		args.putString(PAY_ITEMNAME, itemName);
		args.putInt(PAY_UNITPRICE, unitPrice);
		args.putInt(PAY_COUNT, count);
		args.putString(PAY_CALLBACKINFO, callbackinfo);
		args.putString(PAY_CALLBACKURL, callbackurl);
		sendMsg(MSG_CHARGE, args);
	}

	public static void exit(Context context, final String gameObject, final String callbackMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, callbackMethod);
		sendMsg(MSG_EXIT, args);
	}

	/**
	 * The handler calls NEOnlineHelper.extend with this key and an empty map, wraps its return as
	 * the result field through toExtendString with null customParams, and sends that JSON to the
	 * listener.
	 */
	public static void extend(Context context, final String key, final String gameObject, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(DATA_KEY, key);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		sendMsg(MSG_EXTEND, args);
	}

	/**
	 * Runs synchronously on the caller's thread, unlike the setters, which go through the Handler
	 * queue.
	 */
	public static String getData(Context context, String key, String defValue) {
		return NEOnlineHelper.getData(context, key, defValue);
	};

	public static String getSdkVersion() {		
		return NEOnlineHelper.getSdkVersion();
	}

	public static boolean isMusicEnabled(Context context) {
		Log.e("ganga", "ismusicEnable");
		// Runs on the caller's thread; the context is cast to Activity, so a non-Activity context
		// throws ClassCastException.
		return NEOnlineHelper.isMusicEnabled((Activity)context);
	}

	/**
	 * No game object or callback is bundled, so the handler just forwards customParams to
	 * NEOnlineHelper.login.
	 */
	public static void login(Context context, String customParams) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(CUSTOMPARAMS, customParams);
		sendMsg(MSG_LOGIN, args);
	};

	public static void logout(Context context, String customParams) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(NEUnityAdapter.CUSTOMPARAMS, customParams);
		sendMsg(MSG_LOGOUT, args);
	}

	/**
	 * ONCREATE_TYPE 0 makes the handler call the one-argument NEOnlineHelper.onCreate; the
	 * overload below sets 1 so a listener is passed as well.
	 */
	public static void onCreate(Context context) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putInt(ONCREATE_TYPE, 0);
		sendMsg(MSG_ONCREATE, args);
	}

	public static void onCreate(Context context, String gameObject, String callbackMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putInt(ONCREATE_TYPE, 1);
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, callbackMethod);
		sendMsg(MSG_ONCREATE, args);
	}

	/**
	 * Lifecycle calls send a null Bundle; Message.getData then supplies an empty one, so the
	 * listener the handler builds gets null names but these codes never pass it on.
	 */
	public static void onDestroy(Context context) {
		prepareWaitingHandler(context);
		sendMsg(MSG_ONDESTROY, null);
	}

	public static void onPause(Context context) {
		prepareWaitingHandler(context);
		sendMsg(MSG_ONPAUSE, null);
	}

	public static void onRestart(Context context) {
		prepareWaitingHandler(context);
		sendMsg(MSG_ONRESTART, null);
	}

	public static void onResume(Context context) {
		prepareWaitingHandler(context);
		sendMsg(MSG_ONRESUME, null);
	}

	public static void onStop(Context context) {
		prepareWaitingHandler(context);
		sendMsg(MSG_STOP, null);
	}

	/**
	 * Same payload as charge, dispatched under MSG_PAY to NEOnlineHelper.pay; note that unitPrice
	 * comes before itemName in this parameter list.
	 */
	public static void pay(Context context, final String gameObject, final int unitPrice, final String itemName, int count, final String callbackinfo, final String callbackurl, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		args.putString(PAY_ITEMNAME, itemName);
		args.putInt(PAY_UNITPRICE, unitPrice);
		args.putInt(PAY_COUNT, count);
		args.putString(PAY_CALLBACKINFO, callbackinfo);
		args.putString(PAY_CALLBACKURL, callbackurl);
		sendMsg(MSG_PAY, args);
	}
	/**
	 * Adds the product id and currency type under PAY_PRODUCTID and PAY_CURRENT_CY_TYPE and posts
	 * MSG_PAY_V2 instead of MSG_PAY.
	 */
	public static void pay(Context context, final String gameObject, int unitPrice, final String productId, final String mCurrentcyType, final String itemName, int count, final String callbackinfo, final String callbackurl, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		args.putString(PAY_ITEMNAME, itemName);
		args.putInt(PAY_UNITPRICE, unitPrice);
		args.putInt(PAY_COUNT, count);
		args.putString(PAY_CALLBACKINFO, callbackinfo);
		args.putString(PAY_CALLBACKURL, callbackurl);
		args.putString(PAY_PRODUCTID, productId);
		args.putString(PAY_CURRENT_CY_TYPE, mCurrentcyType);
		sendMsg(MSG_PAY_V2, args);
	}

	/**
	 * Extends the pay payload with itemId and remain, both carried as strings, under
	 * MSG_EXTEND_PAY.
	 */
	public static void payExtend(Context context, final String gameObject, final int unitPrice, final String itemName, final String itemId, final String remain, final int count, final String callbackinfo, final String callbackurl, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		args.putString(PAY_ITEMNAME, itemName);
		args.putInt(PAY_UNITPRICE, unitPrice);
		args.putInt(PAY_COUNT, count);
		args.putString(PAY_CALLBACKINFO, callbackinfo);
		args.putString(PAY_CALLBACKURL, callbackurl);
		args.putString(PAY_REMAIN, remain);
		args.putString(PAY_ITEMID, itemId);
		sendMsg(MSG_EXTEND_PAY, args);
	}
	/**
	 * Combines the extended fields with the product id and currency type and posts
	 * MSG_EXTENDED_PAY_V2.
	 */
	public static void payExtend(Context context, final String gameObject, final int unitPrice, final String itemName,final String mProductId,final String mCurrentcyType, final String itemId, final String remain, final int count, final String callbackinfo, final String callbackurl, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		args.putString(PAY_ITEMNAME, itemName);
		args.putInt(PAY_UNITPRICE, unitPrice);
		args.putInt(PAY_COUNT, count);
		args.putString(PAY_CALLBACKINFO, callbackinfo);
		args.putString(PAY_CALLBACKURL, callbackurl);
		args.putString(PAY_REMAIN, remain);
		args.putString(PAY_ITEMID, itemId);
		args.putString(PAY_PRODUCTID, mProductId);
		args.putString(PAY_CURRENT_CY_TYPE, mCurrentcyType);
		sendMsg(MSG_EXTENDED_PAY_V2, args);
	}
	/**
	 * Only the first call's context is used, and it must be an Activity, because the cast throws
	 * ClassCastException otherwise. Later contexts are ignored once the Handler exists. Each
	 * message reaches NEOnlineHelper with that activity; results go to the message's GAME_OBJECT
	 * and GAME_CALLBACK_METHOD.
	 */
	public static void prepareWaitingHandler(final Context context){
		// Binding the Handler to the application's main looper makes handleMessage run on the main
		// thread whichever thread sent the message.
		if (initHandle == null) {
			initHandle = new Handler(((Activity) context).getApplication().getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Activity act = (Activity) context;
				Bundle b = msg.getData();
				// A listener is built for every message, even for codes that ignore it;
				// MSG_SETLOGINLISTENER builds its own login listener from the same two keys.
				NEUnityAdapterListener l = new NEUnityAdapterListener(b.getString(GAME_OBJECT), b.getString(GAME_CALLBACK_METHOD));
				switch (msg.what) {
				case MSG_ONCREATE:
					// A missing ONCREATE_TYPE reads as 0, so only an explicit 1 selects the
					// listener form.
					if (b.getInt(ONCREATE_TYPE) == 0) {
						NEOnlineHelper.onCreate(act);
					} else {
						NEOnlineHelper.onCreate(act, l);
					}
					break;
				case MSG_STOP:
					NEOnlineHelper.onStop(act);
					break;
				case MSG_ONRESUME:
					NEOnlineHelper.onResume(act);
					break;
				case MSG_ONPAUSE:
					NEOnlineHelper.onPause(act);
					break;
				case MSG_ONRESTART:
					NEOnlineHelper.onRestart(act);
					break;
				case MSG_ONDESTROY:
					NEOnlineHelper.onDestroy(act);
					break;
				case MSG_EXIT:
					NEOnlineHelper.exit(act, l);
					break;
				case MSG_LOGIN:
					NEOnlineHelper.login(act, b.getString(CUSTOMPARAMS));
					break;
				case MSG_LOGOUT:
					NEOnlineHelper.logout(act, b.getString(CUSTOMPARAMS));
					break;
				case MSG_CHARGE:
					NEOnlineHelper.charge(act, b.getString(PAY_ITEMNAME), b.getInt(PAY_UNITPRICE), b.getInt(PAY_COUNT), b.getString(PAY_CALLBACKINFO), b.getString(PAY_CALLBACKURL), l);
					break;
				case MSG_PAY:
					NEOnlineHelper.pay(act, b.getInt(PAY_UNITPRICE), b.getString(PAY_ITEMNAME), b.getInt(PAY_COUNT), b.getString(PAY_CALLBACKINFO), b.getString(PAY_CALLBACKURL), l);
					break;
				case MSG_PAY_V2:
					NEOnlineHelper.pay(act, b.getInt(PAY_UNITPRICE), b.getString(PAY_ITEMNAME), b.getString(PAY_PRODUCTID), b.getString(PAY_CURRENT_CY_TYPE), b.getInt(PAY_COUNT), b.getString(PAY_CALLBACKINFO), b.getString(PAY_CALLBACKURL), l);
					break;
				case MSG_EXTEND_PAY:
					NEOnlineHelper.payExtend(act, b.getInt(PAY_UNITPRICE), b.getString(PAY_ITEMNAME), b.getString(PAY_ITEMID), b.getString(PAY_REMAIN), b.getInt(PAY_COUNT), b.getString(PAY_CALLBACKINFO), b.getString(PAY_CALLBACKURL), l);
					break;
				case MSG_EXTENDED_PAY_V2:
					// Values are passed in the order this payExtend overload expects (item id,
					// then product id and currency type, then remain), which differs from the
					// order the sender received them.
					NEOnlineHelper.payExtend(act, b.getInt(PAY_UNITPRICE), b.getString(PAY_ITEMNAME), b.getString(PAY_ITEMID), b.getString(PAY_PRODUCTID), b.getString(PAY_CURRENT_CY_TYPE), b.getString(PAY_REMAIN), b.getInt(PAY_COUNT), b.getString(PAY_CALLBACKINFO), b.getString(PAY_CALLBACKURL), l);
					break;
				case MSG_SETROLEDATA:
					NEOnlineHelper.setRoleData(act, b.getString(ROLEID), b.getString(ROLENAME), b.getString(ROLELEVEL), b.getString(ZONEID), b.getString(ZONENAME));
					break;
				case MSG_SETDATA:
					NEOnlineHelper.setData(act, b.getString(DATA_KEY), b.getString(DATA_VALUE));
					break;
				case MSG_SETLOGINLISTENER:
					NEOnlineHelper.setLoginListener(act, new NEUnityAdapterLoginListener(b.getString(GAME_OBJECT), b.getString(GAME_CALLBACK_METHOD)));
					break;
				case MSG_EXTEND:
					// Extend is the one case that answers immediately: the helper's return value
					// is turned into JSON and sent back before the handler returns.
					l.send(toExtendString(NEOnlineHelper.extend(act, b.getString(DATA_KEY), new HashMap<String, String>()), null));
					break;
				case MSG_SETPAYLISTENER:
					NEOnlineHelper.setPayResultExtendListener(act, l);
					// Codes with no case here, including any unknown value, fall through the
					// switch and do nothing.
					break;
				}
			}
		};}

	}
	/**
	 * Must follow prepareWaitingHandler, because with initHandle still null this throws
	 * NullPointerException; the message is only queued, so this returns before the NEOnlineHelper
	 * call runs on the main thread.
	 */
	public static void sendMsg(int msg, Bundle args) {
		Message tmpMsg = new Message();
		tmpMsg.what = msg;		
		tmpMsg.setData(args);
		initHandle.sendMessage(tmpMsg);
	}

	public static void setData(Context context, String key, String value) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(DATA_KEY, key);
		args.putString(DATA_VALUE, value);
		sendMsg(MSG_SETDATA, args);
	}

	public static void setLoginListener(Context context, final String gameObject, final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(GAME_OBJECT, gameObject);
		args.putString(GAME_CALLBACK_METHOD, runtimeScriptMethod);
		sendMsg(NEUnityAdapter.MSG_SETLOGINLISTENER, args);
	}
	/**
	 * Only the callback method is bundled; the handler registers its listener through
	 * NEOnlineHelper.setPayResultExtendListener.
	 */
	public static void setPayResultExtendListener(Context context,final String runtimeScriptMethod) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
	
		args.putString(NEUnityAdapter.GAME_CALLBACK_METHOD, runtimeScriptMethod);
		sendMsg(MSG_SETPAYLISTENER, args);

	}

	/**
	 * All five role fields are sent as strings, including the level, and the handler hands them to
	 * NEOnlineHelper.setRoleData in this order.
	 */
	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
		prepareWaitingHandler(context);
		Bundle args = new Bundle();
		args.putString(ROLEID, roleId);
		args.putString(ROLENAME, roleName);
		args.putString(ROLELEVEL, roleLevel);
		args.putString(ZONEID, zoneId);
		args.putString(ZONENAME, zoneName);
		
		sendMsg(MSG_SETROLEDATA, args);
	}

	/**
	 * Builds {"result": tag, "customParams": customParams}; org.json's put with a null value
	 * removes the key, so null customParams leaves only result, and on an exception the partly
	 * filled JSON is still returned.
	 */
	public static String toExtendString(String tag, Object customParams) {
		JSONObject outJson = new JSONObject();
		
		try {
			outJson.put("result", tag);
			outJson.put(CUSTOMPARAMS, customParams);
		} catch (Exception e) {
			e.printStackTrace();
		}			
		return outJson.toString();		
	}
	
	/**
	 * Tag values used by NEUnityAdapterLoginListener are 1 for success, 2 for failure and 0 for
	 * logout; userinfo is added only when au is non-null, and its id goes through String.valueOf
	 * so it is always sent as a string.
	 */
	public static String toLoginResultString(String tag, NEOnlineUser au, Object customParams) {
		JSONObject outJson = new JSONObject();
		try {
			outJson.put("result", tag);

			if(au != null){
				JSONObject userinfoJson = new JSONObject();				
				userinfoJson.put("id", String.valueOf(au.getId()));				
				userinfoJson.put("channelid", au.getChannelId());
				userinfoJson.put("channeluserid", au.getChannelUserId());
				userinfoJson.put("username", au.getUserName());
				userinfoJson.put("token", au.getToken());				
				userinfoJson.put("productcode", au.getProductCode());				
				outJson.put("userinfo", userinfoJson);
			}
			
			outJson.put(CUSTOMPARAMS, customParams);		
					
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outJson.toString();
	}
	
	/**
	 * Unlike the other builders, this one uses the keys tag and value rather than result.
	 */
	public static String toOnCreateString(String tag, String value, Object customParams) {
		JSONObject outJson = new JSONObject();

		try {			
			outJson.put("tag", tag);
			outJson.put("value", value);
			outJson.put(CUSTOMPARAMS, customParams);
					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outJson.toString();
	}

	// 处理并回传支付时的返回结果
	public static String toPayResponse(String code, String result) {
		
		// Puts the code under result and the message under value, giving for example
		// {"result":"1","value":"ok"} for code "1" and result "ok".
		JSONObject outJson = new JSONObject();
		
		try {
			outJson.put("result", code);			
			outJson.put("value", result);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return outJson.toString();
	}
}
