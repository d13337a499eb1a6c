/*
 * Sends a payment order to the server and routes the result to a caller's listener. pay stores the
 * listener and calls createOrder, which sends the method code through ComReq and parses the
 * returned Payment JSON. Depending on the method code, the order opens NPDrateNorWeb, stops when a
 * package is missing, or is handed to the dratenor PaymentManager with its id and instructions.
 * Failures are posted through the shared handler, which calls onSuccess or onFail on the stored
 * listener. A single shared instance holds the listener and the last payment id, so a second pay
 * replaces the listener of the first.
 */
package com.netease.npsdk.pay.dratenor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.dratenor.sdk.PaymentManager;
import com.dratenor.sdk.models.Payment;

import org.json.JSONObject;

public class NPDrateNor {
    private final String TAG="NPDrateNor";
    /**
     * Created lazily by instance() and shared by every caller.
     */
    private static NPDrateNor instance;
    /**
     * pay sets this just before createOrder, and the handler reports every posted outcome to it.
     */
    private NPDrateNorListener mS2PListener;
    /**
     * ID from the most recent successful order response, overwritten by each new order.
     */
    private int paymentId;

    /**
     * Request and response type pairs passed to ComReq; createOrder uses the prepay pair.
     */
    public static final int SMART2_PREPAY_REQ = 120;
    public static final int SMART2_PREPAY_RESP = 121;
    public static final int SMART2_VERIFY_REQ = 128;
    public static final int SMART2_VERIFY_RESP = 129;

    // S2P error code define
    public static final int S2P_PAY_SUCCESS = 0;
    /**
     * Values carried in msg.what; the handler treats only S2P_PAY_SUCCESS as success and passes
     * any other code unchanged to onFail.
     */
    public static final int S2P_PAY_FAILURE = 1;
    public static final int S2P_CREATE_ORDER_FAILURE = 2;
    public static final int S2P_VERIFY_FAILURE = 3;
    public static final int S2P_NETWORK_ERROR = 4;

    public static NPDrateNor instance() {
        // Locking on the class object makes the null check and the creation one step, so
        // concurrent first calls still get a single instance.
        synchronized (NPDrateNor.class) {
            if (instance == null) {
                instance = new NPDrateNor();
            }
            return instance;
        }
    }


    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the first instance, and messages are delivered there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a null obj into the text "null" rather than throwing.
            String resultInfo = String.valueOf(msg.obj);
            LogHelper.log("dratenor alipay 6 "+msg.what);
            if (msg.what == S2P_PAY_SUCCESS) {
                mS2PListener.onSuccess(S2P_PAY_SUCCESS, resultInfo);
            } else {
                mS2PListener.onFail(msg.what, resultInfo);
            }
        }
    };
    /**
     * Routes a result through the handler, so the listener runs on the handler's thread whatever
     * thread the response arrives on.
     */
    private void sendMessage(int result, String msg){
        Message message = handler.obtainMessage();
        message.what = result;
        message.obj = msg;
        handler.sendMessage(message);
    }

    // 向服务端发送订单请求
    public void createOrder(final Activity mActivity ,final int method, final Payment.PaymentProvider provider){
        LogHelper.log("NPDrateNor Start to create order.");
        IPW ipw = new IPW();
        // The request body is only the method code, written as an unsigned 16-bit value.
        ipw.writeU16(method);
        new ComReq().request(mActivity, 7, false, ipw, SMART2_PREPAY_REQ, SMART2_PREPAY_RESP, new IHttpListener() {
            @Override
            public void response(boolean booleanResult, IPR ipr, String responseData) {
                LogHelper.log("NPDrateNor createOrder r:" + booleanResult + "   notes:" + responseData);
                if (booleanResult){
                    // Fields are read in the order the server writes them: a U16 result code, a
                    // length-prefixed message, then the payment JSON string only when the code is
                    // 0.
                    int resultCode = ipr.readU16();
                    String resultMsg = ipr.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("NPDrateNor createOrder: #resultcode=" + resultCode + " #msg=" + resultMsg);
                    if (resultCode == 0 ){
                        String paymentStr = ipr.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("NPDrateNor createOrder: payStr = " + paymentStr);
                        try {
                            // Expects an object shaped like {"Payment":{"ID":...,"MethodID":...}};
                            // a missing key throws and is reported by the catch as
                            // S2P_CREATE_ORDER_FAILURE.
                            JSONObject payment = new JSONObject(paymentStr).getJSONObject("Payment");
                            paymentId = payment.getInt("ID");
                            // MethodID is only logged; the switch below branches on the method the
                            // caller asked for.
                            int mId = payment.getInt("MethodID");
                            LogHelper.log("NPDrateNor createOrder: paymentId = " + paymentId);
                            LogHelper.log("NPDrateNor createOrder: methodId = " + mId);

                            // 1001, and 1002 when the package is found, fall through to
                            // PaymentManager; 1003 opens the web page and returns; any other code
                            // returns without posting a message, so the listener is not called.
                            switch (method){
                                case 1001:
                                    break;
                                case 1002:
                                    LogHelper.log("dratenor alipay 3");
                                    final PackageManager packageManager  = mActivity.getPackageManager();
                                    PackageInfo weChatPackageInfo = null;
                                    try {
                                        // A missing package throws NameNotFoundException, which
                                        // leaves weChatPackageInfo null for the check below.
                                        weChatPackageInfo = packageManager .getPackageInfo("com.tencent.mm",0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                    if (weChatPackageInfo == null) {
                                        String wechatNotInstallDesc = "Wechat is not installed.";
                                        // The failure is posted before the toast, and the return
                                        // skips the PaymentManager call.
                                        sendMessage(S2P_PAY_FAILURE, wechatNotInstallDesc);
                                        Toast.makeText(mActivity, "请先安装微信，再支付！", Toast.LENGTH_LONG ).show();
                                        return;
                                    }
                                    break;
                                case 1003:
                                    // The page at RedirectURL reports its result through
                                    // NPDrateNorJSAPI, not through this handler.
                                    String redirectURL = payment.getString("RedirectURL");
                                    LogHelper.log("NPDrateNor createOrder: redirectURL = " + redirectURL);
                                    Intent intent = new Intent(mActivity, NPDrateNorWeb.class);
                                    intent.putExtra("url", redirectURL);
                                    mActivity.startActivityForResult(intent, 0);
                                    return;
                                default:
                                    return;
                            }
                            LogHelper.log("dratenor alipay 4");
                            // ReferenceDetails.Instructions is required for 1001 and 1002; if it
                            // is absent the JSONException is reported as a create-order failure.
                            JSONObject ref  = payment.getJSONObject("ReferenceDetails");
                            String instructions = ref.getString("Instructions");
                            LogHelper.log("NPDrateNor createOrder: instructions = " + instructions);
                            //构造支付请求
                            Payment mPayment = new Payment();
                            mPayment.setId(paymentId);
                            mPayment.setInstructions(instructions);
                            mPayment.setType(provider);
                            mPayment.setActivity(mActivity);
                            //启动支付
                            new PaymentManager().pay(mPayment);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception from parsing or from the pay call maps to
                            // S2P_CREATE_ORDER_FAILURE, with the exception text as the message.
                            sendMessage(S2P_CREATE_ORDER_FAILURE, e.toString());
                        }
                    } else {
                        // The server answered with a non-zero code; its message is only logged and
                        // a fixed text is sent.
                        String createFailedDesc = "Fail to create order.";
                        sendMessage(S2P_CREATE_ORDER_FAILURE, createFailedDesc);
                    }
                } else {
                    // booleanResult false means the request itself failed, so no fields are read
                    // from ipr.
                    String createFailedDesc = "Fail to create order.";
                    sendMessage(S2P_CREATE_ORDER_FAILURE, createFailedDesc);
                }
            }
        });
    }

    public void pay(Activity mActivity, int payMethod, Payment.PaymentProvider type, NPDrateNorListener listener){
        // Stored before createOrder because the response callback can post failures that the
        // handler passes straight to this listener.
        mS2PListener = listener;
        LogHelper.log("dratenor alipay 2");
        createOrder(mActivity, payMethod, type);
    }

}
