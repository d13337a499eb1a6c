/*
 * Runs an Alipay payment by reflection on com.alipay.sdk.app.PayTask, so the Alipay SDK only has
 * to be present at run time. pay sends the installed SDK version to the server and reads back an
 * order string and a sign. A new thread then calls payV2 or the older pay, depending on the
 * version. Every outcome is posted to mHandler, which runs on the looper of the thread that
 * created this instance. Status "9000" becomes paySuccess(memo); every other outcome becomes
 * payFail with code 3.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 支付宝支付
 */
public class ApliPay {

    private static ApliPay instance = null;

    /**
     * The handler reads this field when a message arrives, so a result still pending from an
     * earlier pay call goes to the listener of the latest call.
     */
    private NPPayListener payListener;

    public static ApliPay instance() {
        synchronized (ApliPay.class) {
            if (instance == null) {
                instance = new ApliPay();
            }
            return instance;
        }
    }

    /**
     * Returns the text between "key={" and the last "}". For example, "memo={ok}" with key "memo"
     * gives "ok".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Returns "" when the class is missing or any reflective step throws. If the context is not an
     * Activity, the Activity constructor fails and the no-argument constructor is used instead.
     */
    private String getAlipayVersion(Context context) {
        String version = "";
        try {
            Class<?> clz = Class.forName("com.alipay.sdk.app.PayTask");

            Object instance = null;
            try {
                Constructor<?> c1 = clz.getConstructor(Activity.class);
                instance = c1.newInstance(context);
            } catch (Exception e) {
                instance = clz.newInstance();
            }

            if (instance == null)
                return version;

            Method payV2Method = clz.getDeclaredMethod("getVersion");
            payV2Method.setAccessible(true);
            version = (String) payV2Method.invoke(instance);

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * what 1 carries the SDK result, either as a String or as a Map; what 0 carries an error text.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String status = "";
                String result = "";
                String memo = "";

                if (msg.obj instanceof String) {
                    String msgStr = (String) msg.obj;
                    // An empty result string returns without any callback, so the listener is
                    // never told.
                    if (TextUtils.isEmpty(msgStr))
                        return;

                    // The string form is read as parts like "resultStatus={9000}" separated by
                    // ";". The checks are separate ifs, so a resultStatus part also enters the
                    // result branch, and result keeps the value from the last part that starts
                    // with "result".
                    String[] parts = msgStr.split(";");
                    if (parts != null && parts.length > 0) {
                        for (String s : parts) {
                            if (s.startsWith("resultStatus")) {
                                status = gatValue(s, "resultStatus");
                            }
                            if (s.startsWith("result")) {
                                result = gatValue(s, "result");
                            }
                            if (s.startsWith("memo")) {
                                memo = gatValue(s, "memo");
                            }
                        }
                    }
                } else if (msg.obj instanceof Map) {
                    // The map form picks the three keys directly and ignores all other keys.
                    Map maps = (Map<String, String>) msg.obj;
                    Set s = maps.keySet();
                    Iterator iter = s.iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        if (TextUtils.equals(key, "resultStatus")) {
                            status = (String) maps.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            result = (String) maps.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = (String) maps.get(key);
                        }
                    }
                }

                // Only "9000" counts as success; an empty or missing status is reported as failure
                // code 3 with the memo.
                if (TextUtils.equals(status, "9000")) {
                    if (payListener != null) {
                        payListener.paySuccess(memo);
                    }
                } else {
                    if (payListener != null) {
                        payListener.payFail(3, memo);
                    }
                }
            } else if (msg.what == 0) {
                if (payListener != null) {
                    String msg1 = (String) msg.obj;
                    payListener.payFail(3, msg1);
                }
            }
        }

    };

    /**
     * Posting through the handler moves listener calls off the payment thread and onto the
     * handler's looper.
     */
    private void sendMsg(int msgId, Object obj) {
        Message msg = new Message();
        msg.what = msgId;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * Returns the SDK's result object, or null when the class, the constructor, the version
     * parsing or the invoke fails, or when the old path has no sign.
     */
    private Object invokeAlipay(Context activity, String orderInfo, String sign) {
        Object result = null;
        try {
            Class<?> clz = Class.forName("com.alipay.sdk.app.PayTask");

            try {
                Object instance = null;
                try {
                    Constructor<?> c1 = clz.getConstructor(Activity.class);
                    instance = c1.newInstance(activity);
                } catch (Exception e) {
                    instance = clz.newInstance();
                }

                if (instance == null) {
                    return result;
                }
                Method payV2Method = clz.getDeclaredMethod("getVersion");
                payV2Method.setAccessible(true);
                String version = (String) payV2Method.invoke(instance);
                Log.d("Alipay Version ==========", version);
                // The version is read by removing its dots: "15.5.3" becomes 1553, which takes the
                // payV2 branch, and "9.9.9" becomes 999, which takes pay. A version with
                // non-digits throws, the inner catch takes it, and null is returned.
                int realVersion = Integer.valueOf(version.replace(".", ""));

                if (realVersion >= 1553) {
                    payV2Method = clz.getDeclaredMethod("payV2", String.class,
                            boolean.class);
                    payV2Method.setAccessible(true);
                    // payV2 receives the order string exactly as the server returned it; no sign
                    // is appended on this path.
                    result = payV2Method.invoke(instance, orderInfo, true);
                } else {
                    payV2Method = clz.getDeclaredMethod("pay", String.class);
                    payV2Method.setAccessible(true);

                    if (sign == null || sign.isEmpty()) {
                        return result;
                    }

                    try {
                        // The older pay call takes the sign URL-encoded and appended to the order,
                        // giving orderInfo&sign="…"&sign_type="RSA".
                        sign = URLEncoder.encode(sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    result = payV2Method.invoke(instance, orderInfo + "&sign=\""
                            + sign + "\"&sign_type=\"RSA\"");
                }

                return result;
            } catch (Exception e) {
                LogHelper.log("alipay result ex:" + e.toString());
            }
        } catch (Throwable e) {
            LogHelper.log("alipay result Throwable:" + e.toString());
        }
        return result;
    }

    /**
     * The request body is only the SDK version string, which is empty when the SDK is absent.
     */
    public void pay(final Context context, NPPayListener listener) {
        payListener = listener;
        String ver = getAlipayVersion(context);

        IPW w = new IPW();
        w.writeUTF8WithULEB128Length(ver);
        new ComReq().request(context, 7, false, w,
                NPSdkProtocol.APLIPAY_GET_ORDERID_REQ,
                NPSdkProtocol.APLIPAY_GET_ORDERID_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean success, IPR reader,
                                         String notes) {
                        if (success) {
                            // The reply holds a u8 result code and then, on 0, the order string
                            // and the sign, read in that order.
                            int resultcode = reader.readU8();
                            if (resultcode == 0) {
                                final String orderInfo = reader
                                        .readUTF8AsStringWithULEB128Length();
                                final String sign = reader
                                        .readUTF8AsStringWithULEB128Length();
                                // Only the order string is checked here; a missing sign only
                                // matters later on the older pay path.
                                if (orderInfo == null || orderInfo.length() == 0) {
                                    LogHelper.log("aplipay: sign == null");
                                    sendMsg(0, "获取签名失败");
                                } else {
                                    // invokeAlipay runs on its own thread, and its result, or a
                                    // failure text for null, comes back through sendMsg.
                                    Thread payThread = new Thread(new Runnable() {
                                        private Object resultInfo;

                                        @Override
                                        public void run() {
                                            resultInfo = invokeAlipay(context,
                                                    orderInfo, sign);
                                            if (resultInfo == null) {
                                                sendMsg(0, "支付宝订单请求失败");
                                            } else {
                                                sendMsg(1, resultInfo);
                                            }
                                        }
                                    });
                                    payThread.start();
                                }
                            } else {
                                // A non-zero result code and a failed request both produce the
                                // same failure message.
                                sendMsg(0, "支付宝订单请求失败");

                            }
                        } else {
                            sendMsg(0, "支付宝订单请求失败");
                        }
                    }
                });
    }
}
