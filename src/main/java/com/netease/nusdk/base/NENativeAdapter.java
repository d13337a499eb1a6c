/*
 * Bridges native code and the NEOnlineHelper SDK layer through static methods only. Requests from
 * native code for lifecycle, login, logout, payment, role data, key/value data and exit are packed
 * into a Bundle under the string keys below and posted as a Message to a Handler on the
 * application's main Looper, so the SDK calls run on the main thread whatever thread asked.
 * Results come back through the listener fields, and each one is wrapped in a Runnable and handed
 * to mActionCallback.callback, which runs the native method declared at the end. init or
 * init_listener must run first, because they store the Activity and callback that the handler
 * cases and listeners read. extend, getData, getSdkVersion and isMusicEnabled skip the Handler and
 * call the helper directly on the caller's thread.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.helper.NEPayResultExtendListener;

import java.util.HashMap;
import java.util.Map;

public class NENativeAdapter {

	/**
	 * Passed to every helper call; it stays null until init or init_listener runs, and
	 * createHandler refuses to build the Handler while it is null.
	 */
	static Activity mActivity;
	/**
	 * Receives every Runnable that forwards an SDK result to native code; the listeners use it
	 * without a null check, so a result that arrives before init would throw a
	 * NullPointerException.
	 */
	static NEActionCallback mActionCallback;
	/**
	 * Built at most once by createHandler and bound to the main Looper; sendMsg drops messages
	 * while it is null.
	 */
	private static Handler mianHandle;
	private static final String TAG = "NE_SDK";
	/**
	 * Message codes for handleMessage's switch; each must be distinct, and a code with no case is
	 * silently ignored.
	 */
	private static final int MSG_ONCREATE = 1;
	private static final int MSG_STOP = 2;
	private static final int MSG_ONRESUME = 3;
	private static final int MSG_ONPAUSE = 4;
	private static final int MSG_ONRESTART = 5;
	private static final int MSG_ONDESTROY = 6;
	private static final int MSG_EXIT = 7;
	private static final int MSG_LOGIN = 8;
	private static final int MSG_LOGOUT = 9;
	private static final int MSG_CHARGE = 10;
	private static final int MSG_PAY = 11;
	private static final int MSG_SETROLEDATA = 12;
	private static final int MSG_SETDATA = 13;
	private static final int MSG_PAY_EXTEND = 14;
	private static final int MSG_SETPAYLISTENER = 15;
	/**
	 * The V2 codes share a handler branch with MSG_PAY or MSG_PAY_EXTEND and differ only in that
	 * they also read the product ID and currency type.
	 */
	private static final int MSG_PAY_V2 = 16;
	private static final int MSG_PAY_EXTEND_V2 = 17;

	/**
	 * Bundle keys; a sender and its handler branch must use the same constant, otherwise getString
	 * returns null and getInt returns 0 in the handler.
	 */
	private static final String ROLEID = "roleId";
	private static final String ROLENAME = "roleName";
	private static final String ROLELEVEL = "roleLevel";
	private static final String ZONEID = "zoneId";
	private static final String ZONENAME = "zoneName";
	private static final String CUSTOMPARAMS = "customParams";
	private static final String DATA_KEY = "data_key";
	private static final String DATA_VALUE = "data_value";
	private static final String PAY_ITEMNAME = "pay_item_name";
	private static final String PAY_UNITPRICE = "pay_unit_price";
	private static final String PAY_COUNT = "pay_count";
	private static final String PAY_CALLBACKINFO = "pay_callbackinfo";
	private static final String PAY_CALLBACKURL = "pay_callbackurl";

	
	private static final String PAY_PRODUCT_ID = "pay_product_id";
	private static final String PAY_CURRENT_CY_TYPE = "pay_current_cy_type";
	
	private static final String PAY_REMAIN = "pay_remain";
	private static final String PAY_ITEMCODE = "pay_item_code";

	/**
	 * Logs at error level whatever the content, under the caller's tag, which shadows the TAG
	 * field.
	 */
	public static void androidLog(String TAG, String str) {
		Log.e(TAG, str);
	}

	/**
	 * Posts MSG_CHARGE; the handler passes the five values to NEOnlineHelper.charge together with
	 * the plain pay result listener.
	 */
	public static void charge(String itemName, int unitPrice, int count,
			String callbackInfo, String callbackUrl) {
		Bundle mBundle = new Bundle();
		mBundle.putString(PAY_ITEMNAME, itemName); // 商品名称
		mBundle.putInt(PAY_UNITPRICE, unitPrice); // 商品单价
		mBundle.putInt(PAY_COUNT, count); // 单次购买数量
		mBundle.putString(PAY_CALLBACKINFO, callbackInfo); // 你的游戏流水号 用以标识该笔支付
		mBundle.putString(PAY_CALLBACKURL, callbackUrl); // 支付成功后的服务器回调地址
		sendMsg(MSG_CHARGE, mBundle);
	}

	/**
	 * Does nothing until init has stored an Activity; once the Handler exists, later calls leave
	 * it unchanged.
	 */
	public static void createHandler() {
		if (mActivity == null) {
			Log.e(TAG, "NENativeAdapter is not init");
			return;
		}
		if (mianHandle == null) {
			// Taking the Looper from the Application binds the Handler to the main thread, so each
			// case below runs there in the order the messages were sent.
			mianHandle = new Handler(mActivity.getApplication()
					.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					int messageKey = msg.what;

					// Message.getData never returns null, so messages sent with a null Bundle give
					// an empty Bundle here and the lookups yield null or 0.
					Bundle b = msg.getData();
					switch (messageKey) {
					case MSG_ONRESTART:
						Log.e(TAG, "onRestart()");
						NEOnlineHelper.onRestart(mActivity);
						break;
					case MSG_ONRESUME:
						Log.e(TAG, "onResume()");
						NEOnlineHelper.onResume(mActivity);
						break;
					case MSG_ONPAUSE:
						Log.e(TAG, "onPause()");
						NEOnlineHelper.onPause(mActivity);
						break;
					case MSG_STOP:
						Log.e(TAG, "onStop()");
						NEOnlineHelper.onStop(mActivity);
						break;
					case MSG_ONDESTROY:
						Log.e(TAG, "onDestroy()");
						NEOnlineHelper.onDestroy(mActivity);
						break;
					case MSG_ONCREATE:
						Log.e(TAG, "onCreate()");
						// On this path the SDK's type and info reach onInitResponse unchanged,
						// while onCreate(Activity) always sends two empty strings.
						NEOnlineHelper.onCreate(mActivity,
								new NEOnlineInitListener() {

									@Override
									public void onResponse(final String type,
											final String info) {
										mActionCallback
												.callback(new Runnable() {

													@Override
													public void run() {
														NENativeAdapter.onInitResponse(type, info);
													}
												});
									}
								});

						// The login listener is registered again after SDK creation; init and
						// init_listener also register it directly.
						NEOnlineHelper.setLoginListener(mActivity,
								mSFOnlineLoginListener);
						break;
					case MSG_EXIT:
						// The outcome of exit returns through mSFOnlineExitListener, not through
						// this handler.
						NEOnlineHelper.exit(mActivity, mSFOnlineExitListener);
						break;
					case MSG_LOGIN:
						String customParams = b.getString(CUSTOMPARAMS);
						NEOnlineHelper
								.login(mActivity, customParams);
						break;
					case MSG_LOGOUT:
						String customParamsOutParams = b
								.getString(CUSTOMPARAMS);
						NEOnlineHelper.logout(mActivity,
								customParamsOutParams);
						break;
					case MSG_CHARGE:
						NEOnlineHelper.charge(mActivity, b.getString(PAY_ITEMNAME), b.getInt(PAY_UNITPRICE), b.getInt(PAY_COUNT),
								b.getString(PAY_CALLBACKINFO), b.getString(PAY_CALLBACKURL), mSFOnlinePayResultListener);
						break;
					case MSG_PAY:
					// For MSG_PAY the Bundle carries no product ID or currency type, so those
					// PayParam fields are never set and keep their initial values.
					case MSG_PAY_V2:
					{
						String itemName = b.getString(PAY_ITEMNAME);
						int unitPrice = b.getInt(PAY_UNITPRICE);
						int count = b.getInt(PAY_COUNT);
						String callbackInfo = b.getString(PAY_CALLBACKINFO);
						String callbackUrl = b.getString(PAY_CALLBACKURL);

						PayParam payParam = new PayParam();
						payParam.setUnitPrice(unitPrice);
						payParam.setItemName(itemName);
						payParam.setCount(count);
						payParam.setCallbackInfo(callbackInfo);
						payParam.setCallbackUrl(callbackUrl);
						
						if (messageKey == MSG_PAY_V2) {
							payParam.setProductID(b.getString(PAY_PRODUCT_ID));
							payParam.setPayCurrencyType(b.getString(PAY_CURRENT_CY_TYPE));
						}
						
						// Reads PayParam's fields directly; the object only groups the Bundle
						// values before they are passed on.
						NEOnlineHelper.pay(mActivity, payParam.unitPrice, payParam.itemName, payParam.productID, payParam.payCurrencyType,
								payParam.count, payParam.callbackInfo, payParam.callbackUrl, mSFOnlinePayResultListener);
						break;
					}
					case MSG_SETROLEDATA:
						String roleId = b.getString(ROLEID);
						String roleName = b.getString(ROLENAME);
						String roleLevel = b.getString(ROLELEVEL);
						String zoneId = b.getString(ZONEID);
						String zoneName = b.getString(ZONENAME);
						RoleData roleData = new RoleData();
						roleData.setRoleID(roleId);
						roleData.setRoleName(roleName);
						roleData.setRoleLevel(roleLevel);
						roleData.setZoneID(zoneId);
						roleData.setZoneName(zoneName);
						NEOnlineHelper.setRoleData(mActivity, roleData.roleID, roleData.roleName, roleData.roleLevel, roleData.zoneID, roleData.zoneName);
						break;
					case MSG_SETDATA:
						String dataKey = b.getString(DATA_KEY);
						String dataValue = b.getString(DATA_VALUE);
						NEOnlineHelper.setData(mActivity, dataKey, dataValue);
						break;
					case MSG_PAY_EXTEND: 
					// Same as the pay branch plus item code and remain; it uses the extend
					// listener, which can also report a missing product ID or currency type.
					case MSG_PAY_EXTEND_V2: {
						String itemName = b.getString(PAY_ITEMNAME);
						int unitPrice = b.getInt(PAY_UNITPRICE);
						int count = b.getInt(PAY_COUNT);
						String callbackInfo = b.getString(PAY_CALLBACKINFO);
						String callbackUrl = b.getString(PAY_CALLBACKURL);
						String itemCode = b.getString(PAY_ITEMCODE);
						String remain = b.getString(PAY_REMAIN);
						
						PayParam mPayParam = new PayParam();
						mPayParam.setUnitPrice(unitPrice);
						mPayParam.setItemName(itemName);
						mPayParam.setCount(count);
						mPayParam.setCallbackInfo(callbackInfo);
						mPayParam.setCallbackUrl(callbackUrl);
						mPayParam.setItemCode(itemCode);
						mPayParam.setRemain(remain);
						
						if (messageKey == MSG_PAY_EXTEND_V2) {
							mPayParam.setProductID(b.getString(PAY_PRODUCT_ID));
							mPayParam.setPayCurrencyType(b.getString(PAY_CURRENT_CY_TYPE));
						}
						NEOnlineHelper.payExtend(mActivity, mPayParam.unitPrice, mPayParam.itemName, mPayParam.itemCode, mPayParam.productID,
								mPayParam.payCurrencyType, mPayParam.remain, mPayParam.count, mPayParam.callbackInfo, mPayParam.callbackUrl, mSFOnlinePayResultExtendListener);
						break;
					}
					// Only registers the extend listener with the helper and starts no payment.
					case MSG_SETPAYLISTENER: {
						NEOnlineHelper.setPayResultExtendListener(mActivity, mSFOnlinePayResultExtendListener);
						break;
					}
					}
				}
			};
		}

	}

	public static void exit() {
		sendMsg(MSG_EXIT, null);
	}

	/**
	 * Builds one callback per position and passes the map to NEOnlineHelper.extend synchronously,
	 * returning the helper's string; a size of zero or less gives an empty map.
	 */
	public static String extend(String flag, int size) {
		Map<String, NECallback> callbacks = new HashMap<String, NECallback>();

		for (int i = 0; i < size; i++) {
			// each callback reports its own 1-based position
			final int index = i + 1;
			// With size 3 the keys are callback1, callback2 and callback3, and a call on callback2
			// reaches onExtendResponse(2, type, info) through mActionCallback.
			callbacks.put("callback" + String.valueOf(index),
					new NECallback() {
						public void call(final String type, final String info) {
							mActionCallback.callback(new Runnable() {
								public void run() {
									onExtendResponse(index, type, info);
								}
							});
						}
					});
		}

		return NEOnlineHelper.extend(mActivity, flag, callbacks);
	}

	/**
	 * Runs synchronously on the caller's thread without using the Handler.
	 */
	public static String getData(String key, String defaultValue) {
		return NEOnlineHelper.getData(mActivity, key, defaultValue);
	}

	public static String getSdkVersion() {
		return NEOnlineHelper.getSdkVersion();
	}

	/**
	 * The fields are stored first because the Runnable, the listener registration and
	 * createHandler all read them; initNative runs only when the callback runs the Runnable.
	 */
	public static void init(Activity activity, NEActionCallback callback) {
		mActivity = activity;
		mActionCallback = callback;

		mActionCallback.callback(new Runnable() {
			public void run() {
				initNative();
			}
		});
		// Registered on the caller's thread at once, not posted through the Handler.
		NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
		createHandler();
	}

	/**
	 * Calls onCreate(Activity) directly and also queues onInitResponse with empty strings at once,
	 * so native code gets an init response now and another when the SDK answers.
	 */
	public static void init_listener(Activity activity, NEActionCallback callback) {
		mActivity = activity;
		mActionCallback = callback;
        onCreate(mActivity);

		mActionCallback.callback(new Runnable() {
			public void run() {
				onInitResponse("","");
			}
		});
		NEOnlineHelper.setLoginListener(mActivity, mSFOnlineLoginListener);
		createHandler();
	}
	
	public static boolean isMusicEnabled() {
		return NEOnlineHelper.isMusicEnabled(mActivity);
	}

	public static void login(String customParams) {
		Bundle mBundle = new Bundle();
		mBundle.putString(CUSTOMPARAMS, customParams);
		sendMsg(MSG_LOGIN, mBundle);
	}

	public static void logout(String customParams) {
		Bundle mBundle = new Bundle();
		mBundle.putString(CUSTOMPARAMS, customParams);
		sendMsg(MSG_LOGOUT, mBundle);
	}

	/**
	 * Posts MSG_ONCREATE, whose handler forwards the SDK's type and info and then registers the
	 * login listener.
	 */
	public static void onCreate() {
		sendMsg(MSG_ONCREATE, null);
	}
	
	/**
	 * Calls the helper on the caller's thread and discards the SDK's type and info, always
	 * reporting two empty strings.
	 */
	public static void onCreate(Activity act) {
		NEOnlineHelper.onCreate(act, new NEOnlineInitListener() {

			@Override
			public void onResponse(String type, String info) {
				mActionCallback.callback(new Runnable() {

					@Override
					public void run() {
						NENativeAdapter.onInitResponse("","");
					}
				});
			}
		});
	}

	public static void onDestroy() {
		sendMsg(MSG_ONDESTROY, null);
	}

	public static void onPause() {
		sendMsg(MSG_ONPAUSE, null);
	}

	public static void onRestart() {
		sendMsg(MSG_ONRESTART, null);
	}

	public static void onResume() {
		sendMsg(MSG_ONRESUME, null);
	}

	public static void onStop() {
		sendMsg(MSG_STOP, null);
	}

	/**
	 * Carries the same fields as charge but posts MSG_PAY, which the handler routes to
	 * NEOnlineHelper.pay.
	 */
	public static void pay(int unitPrice, String itemName, int count,
			String callbackInfo, String callbackUrl) {
		Bundle mBundle = new Bundle();
		mBundle.putString(PAY_ITEMNAME, itemName);
		mBundle.putInt(PAY_UNITPRICE, unitPrice);
		mBundle.putInt(PAY_COUNT, count); // 单次购买数量
		mBundle.putString(PAY_CALLBACKINFO, callbackInfo); // 你的游戏流水号
															// 用以标识该笔支付
		mBundle.putString(PAY_CALLBACKURL, callbackUrl); // 支付成功后的服务器回调地址

		sendMsg(MSG_PAY, mBundle);
	}

	/**
	 * Posts MSG_PAY_EXTEND without a product ID or currency type, so the handler leaves those
	 * unset.
	 */
	public static void payExtend(int unitPrice, String itemName,
			String itemCode, String remain, int count, String callbackInfo,
			String callbackUrl) {
		Bundle mBundle = new Bundle();
		mBundle.putString(PAY_ITEMNAME, itemName);
		mBundle.putInt(PAY_UNITPRICE, unitPrice);
		mBundle.putString(PAY_ITEMCODE, itemCode);
		mBundle.putString(PAY_REMAIN, remain);
		mBundle.putInt(PAY_COUNT, count); // 单次购买数量
		mBundle.putString(PAY_CALLBACKINFO, callbackInfo); // 你的游戏流水号
															// 用以标识该笔支付
		mBundle.putString(PAY_CALLBACKURL, callbackUrl); // 支付成功后的服务器回调地址

		sendMsg(MSG_PAY_EXTEND, mBundle);
	}

	// 带有扩展信息的支付
	public static void payExtend
    (
        int unitPrice, 
        String itemName, 
        String itemCode, 
        String productID, 
        String currencyType, 
        String remain,
        int count, 
        String callbackInfo, 
        String callbackUrl
    ) {
		// Adds the product ID and currency type and posts MSG_PAY_EXTEND_V2, so the handler reads
		// both.
		Bundle mBundle = new Bundle();
		mBundle.putString(PAY_ITEMNAME, itemName);
		mBundle.putInt(PAY_UNITPRICE, unitPrice);
		mBundle.putString(PAY_ITEMCODE, itemCode);
		mBundle.putString(PAY_REMAIN, remain);
		mBundle.putInt(PAY_COUNT, count); // 单次购买数量
		mBundle.putString(PAY_CALLBACKINFO, callbackInfo); // 你的游戏流水号
															// 用以标识该笔支付
		mBundle.putString(PAY_CALLBACKURL, callbackUrl); // 支付成功后的服务器回调地址
		mBundle.putString(PAY_PRODUCT_ID, productID);
		mBundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
		sendMsg(MSG_PAY_EXTEND_V2, mBundle);
	}

	/**
	 * Same fields as pay plus the product ID and currency type; it posts MSG_PAY_V2.
	 */
	public static void purchase(int unitPrice, String productID, String currencyType,
			String itemName, int count, String callbackInfo, String callbackUrl) {
		Bundle mBundle = new Bundle();
		mBundle.putString(PAY_ITEMNAME, itemName);
		mBundle.putInt(PAY_UNITPRICE, unitPrice);
		mBundle.putInt(PAY_COUNT, count); // 单次购买数量
		mBundle.putString(PAY_CALLBACKINFO, callbackInfo); // 你的游戏流水号 用以标识该笔支付
		mBundle.putString(PAY_CALLBACKURL, callbackUrl); // 支付成功后的服务器回调地址
		mBundle.putString(PAY_PRODUCT_ID, productID);
		mBundle.putString(PAY_CURRENT_CY_TYPE, currencyType);
		
		sendMsg(MSG_PAY_V2, mBundle);
	}

	/**
	 * Builds the Handler on first use; if init has not stored an Activity the message is silently
	 * dropped.
	 */
	public static void sendMsg(int type, Bundle msg) {
		if (mianHandle == null) {
			createHandler();
			if (mianHandle == null) {
				return;
			}
		}
		Message mMessage = new Message();
		mMessage.what = type;
		// A null Bundle is accepted here; the handler then reads from an empty Bundle.
		mMessage.setData(msg);

		mianHandle.sendMessage(mMessage);
	}

	public static void setData(String key, String data) {
		Bundle mBundle = new Bundle();
		mBundle.putString(DATA_KEY, key);
		mBundle.putString(DATA_VALUE, data);
		sendMsg(MSG_SETDATA, mBundle);
	}
	
	/**
	 * Posts MSG_SETPAYLISTENER so the registration happens on the main thread.
	 */
	public static void setPayResultExtendListener() {
		sendMsg(MSG_SETPAYLISTENER, null);
	}

	/**
	 * Each result is wrapped in a Runnable, so the native method runs only when mActionCallback
	 * runs it.
	 */
	static final NEOnlinePayResultListener mSFOnlinePayResultListener = new NEOnlinePayResultListener() {
		@Override
		public void onFailed(final String reason) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onFailed(reason);
				}
			});
		}

		@Override
		public void onOderNo(final String msg) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onOderNo(msg);
				}
			});
		}

		@Override
		public void onSuccess(final String msg) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onSuccess(msg);
				}
			});
		}
	};

	/**
	 * Shares onFailed, onOderNo and onSuccess with the plain listener, so native code cannot tell
	 * which listener fired; the two extra cases go through onPayResponse with a fixed type string.
	 */
	static final NEPayResultExtendListener mSFOnlinePayResultExtendListener = new NEPayResultExtendListener() {
		@Override
		public void onFailed(final String reason) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onFailed(reason);
				}
			});
		}

		@Override
		public void onOderNo(final String msg) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onOderNo(msg);
				}
			});
		}

		@Override
		public void onSuccess(final String msg) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onSuccess(msg);
				}
			});
		}

		@Override
		public void onNoProductID(final String msg) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					// For example, onNoProductID("x") becomes onPayResponse("onNoProductID", "x").
					NENativeAdapter.onPayResponse("onNoProductID", msg);
				}
			});
		}

		@Override
		public void onNoCurrencyType(final String msg) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onPayResponse("onNoCurrencyType", msg);
				}
			});
		}
	};

	/**
	 * A null object becomes an empty string, so the native methods never receive null for the data
	 * text.
	 */
	private static final NEOnlineLoginListener mSFOnlineLoginListener = new NEOnlineLoginListener() {
		@Override
		public void onLoginFailed(final String type, final Object object) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onLoginFailed(type, object == null ? "" : object.toString());
				}
			});
		}

		@Override
		public void onLogout(final Object object) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onLogout(object == null ? "" : object.toString());
				}
			});
		}

		public void onLoginSuccess(final NEOnlineUser user,
				final Object object) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onLoginSuccess(user, object == null ? "" : object.toString());
				}
			});
		}
	};

	/**
	 * Forwards the SDK's exit outcome through mActionCallback: either no exit dialog is provided,
	 * or the SDK exit result with its flag.
	 */
	final static NEOnlineExitListener mSFOnlineExitListener = new NEOnlineExitListener() {
		@Override
		public void onNoExiterProvide() {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onNoExiterProvide();
				}
			});
		}

		@Override
		public void onSDKExit(final boolean paramBoolean) {
			mActionCallback.callback(new Runnable() {
				public void run() {
					NENativeAdapter.onSDKExit(paramBoolean);
				}
			});
		}
	};

	/**
	 * Posts MSG_SETROLEDATA; the handler passes all five values, still as strings, to
	 * NEOnlineHelper.setRoleData.
	 */
	public static void setRoleData(String roleID, String roleName,
			String roleLevel, String zoneID, String zoneName) {
		Bundle mBundle = new Bundle();
		mBundle.putString(ROLEID, roleID);
		mBundle.putString(ROLENAME, roleName);
		mBundle.putString(ROLELEVEL, roleLevel);
		mBundle.putString(ZONEID, zoneID);
		mBundle.putString(ZONENAME,zoneName);
		sendMsg(MSG_SETROLEDATA, mBundle);
	}

	/**
	 * Implemented in native code, which must be loaded before any runs or the call throws
	 * UnsatisfiedLinkError; every call in this class is made from a Runnable passed to
	 * mActionCallback.callback.
	 */
	public native static void initNative();

	public native static void onInitResponse(String paramString1,
			String paramString2);

	public native static void onOderNo(String paramString);

	public native static void onPayResponse(String paramString1,
			String paramString2);

	public native static void onLoginFailed(String paramString1,
			String paramString2);

	public native static void onSDKExit(boolean paramBoolean);

	public native static void onNoExiterProvide();

	public native static void onLoginSuccess(NEOnlineUser mNEOnlineUser,
			String data);

	public native static void onLogout(String data);

	public native static void onSuccess(String msg);

	public native static void onFailed(String msg);

	/**
	 * The index starts at 1 and matches the number in the callback key built by extend.
	 */
	public native static void onExtendResponse(int index, String type,
			String info);
}
