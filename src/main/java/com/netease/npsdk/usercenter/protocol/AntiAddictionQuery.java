/*
 * Asks the server for the current user's anti-addiction status and reports the outcome to an
 * NPInfoListener. The constructor does the whole job: it checks for a logged-in user, writes an
 * empty length-prefixed string as the request body and sends it through ComReq. The response
 * callback only parses the reply and posts a what code to mHandler. The handler runs on the thread
 * that built the object, and it shows the toasts and calls the listener. The parsed status is also
 * kept in queryStatus for getQueryStatus.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class AntiAddictionQuery {
    /**
     * What codes posted to mHandler. NOT_LOGIN is also the starting value of queryResult in the
     * response callback.
     */
    public static final int NETWORK_ERROR = 3;
    public static final int NOT_LOGIN = 0;
    public static final int QUERY_ERROR = 2;
    public static final int QUERY_SUCCESS = 1;
    //防沉迷参数值
    public final int NO_USER_STATUS = 0;
    public final int MINOR_STATUS = 1;
    public final int ADULTS_STATUS = 2;
    /**
     * Holds the status from a successful reply. It stays NO_USER_STATUS until then, and failures
     * never change it.
     */
    private int queryStatus = NO_USER_STATUS;
    private Context mContext;
    private NPInfoListener infoListener = null;

    public AntiAddictionQuery(Context context, NPInfoListener infoListener) {
        mContext = context;
        this.infoListener = infoListener;
        // A user id of 0 counts as not logged in: a toast is shown and infoListener gets code 12.
        if (UserInfo.getUserId()== 0) {
            // The empty payload is ignored, because the NOT_LOGIN case builds its own text.
            sendMessage(0, "");
            return;
        }
        // The request body is a single empty string with a ULEB128 length prefix.
        IPW protocol = new IPW();
        protocol.writeUTF8WithULEB128Length("");
        ComReq req = new ComReq();
        // The reply arrives in the IHttpListener below. It only parses the reply and hands every
        // result to mHandler instead of acting on it directly.
        req.request(context, 2, false, protocol,
                NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP,
                new IHttpListener(){
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        LogHelper.log("AntiAddictionQuery result = " + result);
                        int queryResult = NOT_LOGIN;
                        String errMsg = "";
                        // On a transport success the reply reads as a U8 result code and a
                        // length-prefixed message. Only when the code is 0 does a U8 status byte
                        // follow, so the reads must stay in this order.
                        if(result) {
                            queryResult = reader.readU8();
                            errMsg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("AntiAddictionQuery #queryResult = " + queryResult + " #errMsg="+errMsg);
                            if(queryResult == 0) {
                                //无论是什么状态都回调查询结果参数 0-无 1-未成年 2-已成年
                                queryStatus = reader.readU8();
                                LogHelper.log("AntiAddictionQuery queryStatus = " + queryStatus);
                                // The status goes into msg.obj, but the handler reads the field
                                // queryStatus instead, which was set just above.
                                sendMessage(QUERY_SUCCESS,queryStatus);
                                return;
                            }
                        }

                        // A failure tagged "networkerror" becomes NETWORK_ERROR. Any other
                        // failure, including a non-zero server code, becomes QUERY_ERROR with the
                        // server text, which is empty when nothing was read.
                        if (notes != null && notes.equals("networkerror")){
                             sendMessage(NETWORK_ERROR,
                                    ResourceUtils.getString(context, "toastmsg_network_error"));
                        } else {
                            sendMessage(QUERY_ERROR,errMsg);
                        }
                    }
                }
        );
    }

    /**
     * A field initializer runs before the constructor body, so mHandler already exists when the
     * constructor posts NOT_LOGIN. The no-argument Handler binds to the Looper of the constructing
     * thread, so that thread must have one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case NOT_LOGIN:
                    Toast.makeText(mContext, "请先登陆", Toast.LENGTH_LONG).show();
                    if(infoListener != null) {
                        infoListener.onCallBack(12, "请先登陆");
                    }
                    break;
                case NETWORK_ERROR:
                    // The string carried in msg.obj is not used here; the text is read from
                    // resources again.
                    String msgString = ResourceUtils.getString(mContext,
                            "toastmsg_network_error");
                    Toast.makeText(mContext, msgString, Toast.LENGTH_LONG).show();
                    if(infoListener != null) {
                        // Every failure kind reports code 12 to the listener. Success reports code
                        // 0 with the status as a string, for example "1" for a minor.
                        infoListener.onCallBack(12, msgString);
                    }
                    break;
                case QUERY_ERROR:
                    // An empty server message falls back to a fixed failure text before the toast
                    // and callback.
                    String errorMsg = String.valueOf(msg.obj);
                    if(errorMsg== null || errorMsg.isEmpty()){
                        errorMsg = "防沉迷查询失败";
                    }
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    if(infoListener != null) {
                        infoListener.onCallBack(12, errorMsg);
                    }
                    break;
                case QUERY_SUCCESS:
                    if(infoListener != null) {
                        //查询成功后，无论是什么状态都回调查询结果参数 0-无 1-未成年 2-已成年
                        infoListener.onCallBack(0, queryStatus+"");
                    }
                    break;
            }
        }
    };

    /**
     * Wraps a what code and payload in a new Message and queues it on mHandler. Toasts and
     * listener calls therefore run on the handler's thread, even when sendMessage is called from
     * the network callback.
     */
    private void sendMessage(int what, Object info) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    /**
     * The query is asynchronous, so a call made right after construction returns NO_USER_STATUS
     * until the reply has been parsed.
     */
    public int getQueryStatus() {
        return queryStatus;
    }
}
