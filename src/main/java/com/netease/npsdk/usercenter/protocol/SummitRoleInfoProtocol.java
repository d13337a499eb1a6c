/*
 * Sends one game role's details to the server as soon as the object is constructed, and reports
 * the outcome to a submit listener. The constructor serializes the role into a binary request and
 * passes it to ComReq. The response callback reads a status byte and a message, then posts one of
 * three codes to mHandler. handleMessage turns each code into submitSuccess or submitFail.
 * mHandler is a field initializer, so it exists before the constructor body starts the request.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

/**
 * 游戏角色信息提交
 */
public class SummitRoleInfoProtocol
{

    public static final int SUMMIT_SUCCESS = 1;//提交成功
    public static final int SUMMIT_FAIL = 2;//提交失败
    public static final int NETWORK_ERROR = 3;
    
    private NPSubmitRoleListener callback = null;

    public SummitRoleInfoProtocol(Context context, final NPRoleInfo roleInfo, final NPSubmitRoleListener listener)
    {
        callback = listener;
        
        // Field order must match the layout that SUMMIT_ROLE_INFO_REQ expects: one unsigned byte
        // for the role type, then five length-prefixed UTF-8 strings. Reordering or dropping a
        // write shifts every later field.
        IPW ipw = new IPW();
        ipw.writeU8(roleInfo.getRoleType()); // roletype, 1
        ipw.writeUTF8WithULEB128Length(roleInfo.getRoleId());  // roleid, n
        ipw.writeUTF8WithULEB128Length(roleInfo.getRoleName()); // rolename, n
        ipw.writeUTF8WithULEB128Length(roleInfo.getRoleLevel()); // rolelevel, n
        ipw.writeUTF8WithULEB128Length(roleInfo.getServerId()); // serverid, n
        ipw.writeUTF8WithULEB128Length(roleInfo.getServerName());  // servername, n

        ComReq comReq = new ComReq();
        comReq.request(context, 2, false,
                        ipw, NPSdkProtocol.SUMMIT_ROLE_INFO_REQ, NPSdkProtocol.SUMMIT_ROLE_INFO_RESP, new IHttpListener () {
        
                    @Override
                    public void response (boolean result, IPR ipr, String exception) {
                        LogHelper.log("SummitRoleInfo result = " + result);
                        String tips = "";
                        if(result){
                            // The reply is read in sequence, so the status byte comes before the
                            // message. A non-zero status keeps the server's text in tips for the
                            // failure report.
                            int queryResult = ipr.readU8();        //0为提交成功
                            tips = ipr.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("SummitRoleInfo queryResult = " + queryResult);
                            if(queryResult == 0)
                            {
                                sendMessage(SUMMIT_SUCCESS,tips);
                                return;
                            }
                        }
                        // Reached on transport failure or on a non-zero status. Only the exact
                        // text "networkerror" selects NETWORK_ERROR. When result was false, tips
                        // is still empty, so SUMMIT_FAIL falls back to the handler's default text.
                        if (exception!= null && exception.equals("networkerror")) {
                            sendMessage(NETWORK_ERROR, "");
                        } 
                        else {
                            sendMessage(SUMMIT_FAIL,tips);
                        }
                    }
                });
    }

    /**
     * Bound to the Looper of the thread that constructs the object, so listener calls are
     * delivered there. The null checks let a null listener be passed.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case SUMMIT_SUCCESS:
                    if(callback != null){
                        callback.submitSuccess();
                    }
                    break;
                case SUMMIT_FAIL:
                    String str = String.valueOf(msg.obj);
                    if(str == null || str.isEmpty()){
                        str = "提交角色信息失败";
                    }
                    if(callback != null){
                        callback.submitFail(str);
                    }
                    break;
                case NETWORK_ERROR:
                    if(callback != null){
                        callback.submitFail("连接失败，请检查你的网络设置");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendMessage(int what, String msg) {
        Message msgObj = new Message();
        msgObj.what = what;
        msgObj.obj = msg;
        mHandler.sendMessage(msgObj);
    }
}
