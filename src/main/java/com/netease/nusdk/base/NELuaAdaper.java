/*
 * Connects Lua script code to NEOnlineHelper's create, login, exit, payment and extension events.
 * Each SDK event becomes a JSON string with a "result" key, and often "msg", and is wrapped in a
 * CallbackRunnable. That runnable goes to the NEActionCallback, which decides where it runs. The
 * runnable then calls the Lua function by its integer ID through a reflected Cocos2dx bridge. Lua
 * function IDs are kept in static fields, where -1 means none, and one-shot functions are released
 * after they run. init must be called first, because it stores the Activity and callback that
 * every later call uses.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineExpandListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineListener;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayExtendListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.LuaBridgeStrings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NELuaAdaper {
    private static final String MESSAGE_STR = "msg";
    private static final String RESULTE_STR = "result";
    private static final String TAG = "sfwarning";
    /**
     * When this is null, runGLThreadCallBack and PayExtendListener drop each result without
     * calling Lua.
     */
    private static NEActionCallback mActionCallback;
    /**
     * Stays null until init; every NEOnlineHelper call and the bridge's class-loader lookup use
     * it.
     */
    private static Activity mActivity;
    /**
     * Holds the create result while no init function is registered, so setInitListener can deliver
     * it later.
     */
    static String mInitResponse;
    /**
     * The extend function ID, shared by every listener that extend builds and read by
     * PayExtendRunnable when it runs.
     */
    private static int mLuaExtenCallBackFunc = -1;
    static int mLuaInitCallbackFunc = -1;
    static int mLuaLoginCallBackFunc = -1;

    /**
     * Handles the SDK create result. Both outcomes build the same JSON shape and differ only in
     * the "result" value.
     */
    static class CreateListener implements NEOnlineListener {
        CreateListener() {
        }

        public void onCreateFailed(String msg, Object obj) {
            JSONObject result = new JSONObject();
            try {
                result.put(NELuaAdaper.RESULTE_STR, "fail");
                // A null payload is sent as the text "nil", the same placeholder getLuaStr uses.
                result.put(NELuaAdaper.MESSAGE_STR, obj != null ? obj.toString() : "nil");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NELuaAdaper.mInitResponse = result.toString();
            // Deliver now if the Lua init callback is registered, otherwise keep it for setInitListener
            if (NELuaAdaper.mLuaInitCallbackFunc != -1) {
                NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaInitCallbackFunc, NELuaAdaper.mInitResponse, true);
                // Clearing the cache and the ID makes the init result one-shot. The runnable,
                // queued with delay true, releases the Lua function after calling it.
                NELuaAdaper.mInitResponse = null;
                NELuaAdaper.mLuaInitCallbackFunc = -1;
            }
        }

        public void onCreateSuccess(Object obj) {
            JSONObject result = new JSONObject();
            try {
                result.put(NELuaAdaper.RESULTE_STR, "success");
                result.put(NELuaAdaper.MESSAGE_STR, obj != null ? obj.toString() : "nil");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NELuaAdaper.mInitResponse = result.toString();
            // Deliver now if the Lua init callback is registered, otherwise keep it for setInitListener
            if (NELuaAdaper.mLuaInitCallbackFunc != -1) {
                NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaInitCallbackFunc, NELuaAdaper.mInitResponse, true);
                NELuaAdaper.mInitResponse = null;
                NELuaAdaper.mLuaInitCallbackFunc = -1;
            }
        }
    }

    /**
     * The delay flag marks a one-shot callback: after the Lua call, the function ID is released so
     * the bridge can free it.
     */
    static class CallbackRunnable implements Runnable {
        private final int callBackFunc;
        private final boolean delay;
        private final String value;

        CallbackRunnable(int i, String str, boolean z) {
            this.callBackFunc = i;
            this.value = str;
            this.delay = z;
        }

        public void run() {
            Log.i(NELuaAdaper.TAG, "runOnGLThread execute, luaFunc:" + this.callBackFunc);
            NELuaAdaper.callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(this.callBackFunc, this.value);
            Log.i(NELuaAdaper.TAG, "luaFunc:" + this.callBackFunc + " end");
            if (this.delay) {
                Log.i(NELuaAdaper.TAG, "remove lua call back:" + this.callBackFunc);
                NELuaAdaper.removeLuaFunc(this.callBackFunc);
            }
        }
    }

    /**
     * Connects SDK pay-extension completions to Lua through the NEActionCallback.
     */
    static class PayExtendListener implements NEOnlinePayExtendListener {
        private final int extenCallBackFunc;

        class PayExtendRunnable implements Runnable {
            private final int extenCallBackFunc;
            private final String extendInfo;
            private final String serialId;

            PayExtendRunnable(String str, int i, String str2) {
                this.serialId = str;
                this.extenCallBackFunc = i;
                this.extendInfo = str2;
            }

            /**
             * Calls whatever ID mLuaExtenCallBackFunc holds when it runs, passing the serial ID as
             * the value. The stored extenCallBackFunc and extendInfo only appear in the log.
             */
            public void run() {
                Log.i(NELuaAdaper.TAG, "payResultExtenListener executed");
                NELuaAdaper.callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(NELuaAdaper.mLuaExtenCallBackFunc, this.serialId);
                Log.i(NELuaAdaper.TAG, "extenCallBackFunc:" + this.extenCallBackFunc + ", extendInfo" + this.extendInfo + " end");
            }
        }

        PayExtendListener(int i) {
            this.extenCallBackFunc = i;
        }

        public void onCompleted(String serialId, String extendInfo) {
            // With no action callback, the completion is dropped.
            if (NELuaAdaper.mActionCallback != null) {
                NELuaAdaper.mActionCallback.callback(new PayExtendRunnable(serialId, this.extenCallBackFunc, extendInfo));
            }
        }
    }

    public static void onCreate(Activity activity) {
        NEOnlineHelper.onCreate(activity, new CreateListener());
    }

    // The Lua bridge is looked up by reflection through the activity's class loader
    static void callCocos2dxLuaJavaBridgeCallLuaFunctionWithString(int nFuncID, String value) {
        // The class and method names are built from LuaBridgeStrings byte arrays by
        // IUtils.bytesToString. A static (int, String) method is invoked with a null receiver. Any
        // Exception is caught and only logged, so that call is lost. This includes a missing class
        // or method, an error inside the Lua call, or a null mActivity before init.
        try {
            mActivity.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeStrings.bridgeClass)).getMethod(IUtils.bytesToString(LuaBridgeStrings.callMethod), new Class[]{Integer.TYPE, String.class}).invoke(null, new Object[]{Integer.valueOf(nFuncID), value});
        } catch (Exception e) {
            Log.w(TAG, String.valueOf(IUtils.bytesToString(LuaBridgeStrings.bridgeName)) + " not found");
        }
    }

    static void callCocos2dxLuaJavaBridgeReleaseLuaFunction(int nFuncID) {
        // Releases a Lua function ID through the same reflected class, using the static (int)
        // method. Failures are caught and logged as in the call path.
        try {
            mActivity.getClassLoader().loadClass(IUtils.bytesToString(LuaBridgeStrings.bridgeClass)).getMethod(IUtils.bytesToString(LuaBridgeStrings.releaseMethod), new Class[]{Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(nFuncID)});
        } catch (Exception e) {
            Log.w(TAG, String.valueOf(IUtils.bytesToString(LuaBridgeStrings.bridgeClass)) + " not found");
        }
    }

    private static void removeLuaFunc(int listener) {
        // -1 means nothing is registered, so no release is attempted for it.
        if (listener != -1) {
            callCocos2dxLuaJavaBridgeReleaseLuaFunction(listener);
        }
    }

    public static void runGLThreadCallBack(int callBackFunc, String value, boolean delay) {
        // Does nothing for ID -1 or before init has supplied a callback, so those results are lost
        // and not queued.
        if (callBackFunc != -1 && mActionCallback != null) {
            mActionCallback.callback(new CallbackRunnable(callBackFunc, value, delay));
        }
    }

    /**
     * Order matters: the Activity and callback are stored first, because the create and login
     * listeners send results through them.
     */
    public static void init(Activity activity, NEActionCallback actionCallback) {
        mActivity = activity;
        mActionCallback = actionCallback;
        onCreate(mActivity);
        // Each event reads mLuaLoginCallBackFunc when it fires, so setLoginListener can swap the
        // target at any time. Delay false keeps the function alive for later login and logout
        // events.
        NEOnlineHelper.setLoginListener(mActivity, new NEOnlineLoginListener() {
            public void onLoginSuccess(NEOnlineUser user, Object obj) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "success");
                    jObject.put(NELuaAdaper.MESSAGE_STR, obj != null ? obj.toString() : "nil");
                    // id goes in as returned; the string fields go through getLuaStr, so a null or
                    // empty value becomes "nil".
                    jObject.put("id", user.getId());
                    jObject.put("channelId", NELuaAdaper.getLuaStr(user.getChannelId()));
                    jObject.put("channelUserId", NELuaAdaper.getLuaStr(user.getChannelUserId()));
                    jObject.put("userName", NELuaAdaper.getLuaStr(user.getUserName()));
                    jObject.put("token", NELuaAdaper.getLuaStr(user.getToken()));
                    jObject.put("productCode", NELuaAdaper.getLuaStr(user.getProductCode()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, jObject.toString().replace("\\/", "/"), false);
            }

            public void onLoginFailed(String accessToken, Object obj) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "fail");
                    jObject.put(NELuaAdaper.MESSAGE_STR, obj != null ? obj.toString() : "nil");
                    jObject.put("reason", NELuaAdaper.getLuaStr(accessToken));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, jObject.toString(), false);
            }

            public void onLogout(Object obj) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "logout");
                    jObject.put(NELuaAdaper.MESSAGE_STR, obj != null ? obj.toString() : "nil");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(NELuaAdaper.mLuaLoginCallBackFunc, jObject.toString(), false);
            }
        });
    }

    /**
     * Both outcomes are final, so the function is queued with delay true and released after it
     * runs.
     */
    public static void exit(final int callBackFunc) {
        NEOnlineHelper.exit(mActivity, new NEOnlineExitListener() {
            public void onSDKExit(boolean exit) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, exit ? "exit" : "noExit");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onNoExiterProvide() {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "noProvide");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }
        });
    }

    /**
     * onSuccess and onFailed are final and release the function. onOderNo passes delay false, so
     * the same ID stays registered for the final result that follows.
     */
    public static void charge(String amount, int num, int payType, String callbackInfo, String extendInfo, final int callBackFunc) {
        NEOnlineHelper.charge(mActivity, amount, num, payType, callbackInfo, extendInfo, new NEOnlinePayResultListener() {
            public void onSuccess(String remain) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "success");
                    // The field is named "remain" for success and failure alike; on failure it
                    // carries the error text.
                    jObject.put("remain", remain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onFailed(String error) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "fail");
                    jObject.put("remain", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onOderNo(String remain) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "oderno");
                    jObject.put("remain", remain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), false);
            }
        });
    }

    /**
     * Uses the same result mapping as charge: one-shot on success or failure, and kept alive on
     * onOderNo.
     */
    public static void pay(int payType, String itemName, String itemDesc, String itemId, int payMoney, String payServer, String reserved, final int callBackFunc) {
        NEOnlineHelper.pay(mActivity, payType, itemName, itemDesc, itemId, payMoney, payServer, reserved, new NEOnlinePayResultListener() {
            public void onSuccess(String remain) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "success");
                    jObject.put("remain", remain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onFailed(String error) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "fail");
                    jObject.put("remain", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onOderNo(String remain) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "oderno");
                    jObject.put("remain", remain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), false);
            }
        });
    }

    /**
     * Uses the same three-way result mapping as charge and pay.
     */
    public static void payExtend(int payType, String itemName, String itemId, String itemDesc, String payServer, String iconUrl, int payMoney, String extendInfo, String reserved, final int callBackFunc) {
        NEOnlineHelper.payExtend(mActivity, payType, itemName, itemDesc, payServer, itemId, iconUrl, payMoney, extendInfo, reserved, new NEOnlinePayResultListener() {
            public void onSuccess(String remain) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "success");
                    jObject.put("remain", remain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onFailed(String error) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "fail");
                    jObject.put("remain", error);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), true);
            }

            public void onOderNo(String remain) {
                JSONObject jObject = new JSONObject();
                try {
                    jObject.put(NELuaAdaper.RESULTE_STR, "oderno");
                    jObject.put("remain", remain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NELuaAdaper.runGLThreadCallBack(callBackFunc, jObject.toString(), false);
            }
        });
    }

    /**
     * The result reaches Lua through the login listener registered in init, not through a per-call
     * function.
     */
    public static void login(String extendInfo) {
        NEOnlineHelper.login(mActivity, extendInfo);
    }

    public static void logout(String extendInfo) {
        NEOnlineHelper.logout(mActivity, extendInfo);
    }

    public static boolean isMusicEnabled() {
        return NEOnlineHelper.isMusicEnabled(mActivity);
    }

    /**
     * The four setData wrappers differ only in value type and pass the stored Activity.
     */
    public static void setDataInt(String name, int value) {
        NEOnlineHelper.setData(mActivity, name, value);
    }

    public static void setDataFloat(String name, float value) {
        NEOnlineHelper.setData(mActivity, name, value);
    }

    public static void setDataBoolean(String name, boolean value) {
        NEOnlineHelper.setData(mActivity, name, value);
    }

    public static void setDataString(String name, String value) {
        NEOnlineHelper.setData(mActivity, name, value);
    }

    public static void setRoleData(String UserId, String roleName, String level, String serverId, String serverName) {
        NEOnlineHelper.setRoleData(mActivity, UserId, roleName, level, serverId, serverName);
    }

    public static void setLoginListener(int loginCallBackFunc) {
        // Releases the old function before replacing it. Passing -1 clears the registration.
        removeLuaFunc(mLuaLoginCallBackFunc);
        mLuaLoginCallBackFunc = loginCallBackFunc;
    }

    public static void setInitListener(int initCallbackFunc) {
        removeLuaFunc(mLuaInitCallbackFunc);
        mLuaInitCallbackFunc = initCallbackFunc;
        // Replays a create result that arrived before any init function existed. Example: create
        // succeeds, mInitResponse is cached, then setInitListener(7) queues function 7 with that
        // JSON and clears the cache and ID.
        if (initCallbackFunc != -1 && mInitResponse != null) {
            runGLThreadCallBack(mLuaInitCallbackFunc, mInitResponse, true);
            mInitResponse = null;
            mLuaInitCallbackFunc = -1;
        }
    }

    public static void setPayResultExtendListener(int extenCallBackFunc) {
        // Registers a fresh PayExtendListener each time; the previous ID is not released here.
        NEOnlineHelper.setPayResultExtendListener(mActivity, new PayExtendListener(extenCallBackFunc));
    }

    public static String extend(String operate, int listenerCount, int extenCallBackFunc) {
        // Releases the previous extend function, then stores the new one as the shared ID for the
        // listeners.
        removeLuaFunc(mLuaExtenCallBackFunc);
        mLuaExtenCallBackFunc = extenCallBackFunc;
        Map<String, NEOnlineExpandListener> params = new HashMap();
        // Builds keys "callback0" up to "callback{listenerCount-1}", each with its index and the
        // same function ID. Example: 3 gives callback0, callback1 and callback2. A count of 0 or
        // less sends an empty map.
        for (int i = 0; i < listenerCount; i++) {
            params.put("callback" + i, new SFLuaExpandListener(i, mLuaExtenCallBackFunc));
        }
        return NEOnlineHelper.extend(mActivity, operate, params);
    }

    static String getLuaStr(String string) {
        // Null and empty strings both become the text "nil", so Lua always receives a non-empty
        // value.
        if (string == null || string.length() <= 0) {
            return "nil";
        }
        return string;
    }
}
