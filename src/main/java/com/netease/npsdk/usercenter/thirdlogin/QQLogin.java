/*
 * Completes a QQ login by sending the QQ app id, open id and access token to the server, then
 * turning the reply into a logged-in session. The reply is parsed as chunks: a QQ user-info chunk
 * and a third-party login chunk, both registered on one ProtocolParser. The static UserInfo fields
 * are filled only when both chunks report result 0. The callback then posts a code to mHandler,
 * which hides the auto-login view, saves the login and reports to the global login listener.
 * getUserInfo reads ThirdLoginInfo.qqAppId, which ThirdLoginInfo.init fills from the server.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.os.Handler;
import android.os.Message;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.QQLoginChunk;
import com.netease.npsdk.usercenter.chunk.QQLoginChunkParser;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunk;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.net.ProtocolException;

public class QQLogin {
    public static final int QQ_LOGIN_SUCCESS = 1;//QQ登陆成功
    public static final int QQ_LOGIN_ERROR = 2;//QQ登陆失败
    public static final int NETWORK_ERROR = 3;
    public static final int REFRESH_TOKEN_ERROR = 4;
    public static final int GET_TOKEN_ERROR = 5;//失败

    public void getUserInfo(String openId, String accessToken) {
        IPW ipw = new IPW();
        ipw.writeUTF8WithULEB128Length(ThirdLoginInfo.qqAppId);       //qqappid,n
        ipw.writeUTF8WithULEB128Length(openId);         //openid,n
        ipw.writeUTF8WithULEB128Length(accessToken);       //access_token,n

        ComReq comReq = new ComReq();
        comReq.request(IUtils.getContext(), 1, true,
                ipw, NPSdkProtocol.QQ_LOGIN_GET_USERINFO_REQ,
                NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR ipr, String exception) {
                        String msg = "获取QQ用户信息失败";
                        LogHelper.log("QQLogin getUserInfo: #result=" + result);

                        if (result) {
                            // Both parsers go on one ProtocolParser because the single reply holds
                            // the user-info chunk and the login chunk. data.get then looks up each
                            // chunk by its response id.
                            ProtocolParser neteaseProtocolParser = new ProtocolParser();
                            QQLoginChunkParser qqLoginChunkParser = new QQLoginChunkParser();
                            neteaseProtocolParser.addChunkParser(NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP, qqLoginChunkParser);
                            ThirdLoginChunkParser thirdLoginChunkParser = new ThirdLoginChunkParser();
                            neteaseProtocolParser.addChunkParser(NPSdkProtocol.THIRD_LOGIN_RESP, thirdLoginChunkParser);
                            try {
                                ProtocolData data = neteaseProtocolParser.parse(ipr.byteArray());
                                QQLoginChunk qqLoginChunk = (QQLoginChunk) data.get(NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP);
                                if (qqLoginChunk != null) {
                                    // Once the user-info chunk is present, its server message
                                    // replaces the default text. A later failure in the login
                                    // chunk therefore still reports this message.
                                    msg = qqLoginChunk.msg;
                                    LogHelper.log("QQLogin getUserInfo: #result=" + qqLoginChunk.result
                                            + " #msg=" + qqLoginChunk.msg);

                                    if (qqLoginChunk.result == 0) {
                                        ThirdLoginChunk loginChunk = (ThirdLoginChunk) data.get(NPSdkProtocol.THIRD_LOGIN_RESP);
                                        if (loginChunk != null) {
                                            LogHelper.log("QQLogin ThirdLoginChunk: #result=" + loginChunk.result + " #msg=" + loginChunk.msg);
                                            if (loginChunk.result == 0) {
                                                // Login type 10, the session and the user id are
                                                // stored in UserInfo before posting, because the
                                                // handler reads them back to build the NPUserInfo.
                                                // The nickname fills both the user name and the
                                                // extend field.
                                                UserInfo.setLoginType(10);
                                                UserInfo.setSessionId(loginChunk.neSessionid);
                                                UserInfo.setUserId(loginChunk.neUserid);
                                                UserInfo.setUserName(qqLoginChunk.nickname);
                                                UserInfo.setExtend(qqLoginChunk.nickname);
                                                
                                                sendMessage(QQ_LOGIN_SUCCESS,"");
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                            }
                        }

                        // Every path that did not return above ends here. The exact text
                        // "networkerror" gives NETWORK_ERROR; anything else gives QQ_LOGIN_ERROR
                        // with the current msg.
                        if (exception != null && exception.equals("networkerror")) {
                            sendMessage(NETWORK_ERROR,"");

                        } else {
                            sendMessage(QQ_LOGIN_ERROR,msg);
                        }
                    }
                });
    }
    
    /**
     * Bound to the Looper of the thread that creates QQLogin. Every message first hides the
     * auto-login view, whatever its code.
     */
    public Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            NPUserCenter.hideAutoLogin();
            
            switch (msg.what) {
                case QQ_LOGIN_SUCCESS:
                    // The login info and login flag are saved before the listener is told, so code
                    // reacting to loginSuccess sees a logged-in state.
                    AcessInfo.savaUserLoginInfo(IUtils.getContext(), false);
                    IUtils.setLoginFlag(true);
                    NPUserInfo userInfo;
                    userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                    NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);
                    break;
                case QQ_LOGIN_ERROR:
                    String str = String.valueOf(msg.obj);
                    if(str == null || str.isEmpty()){
                        str = "QQ登陆失败";
                    }
                    NPUserCenter.instance().getLoginListener().loginFail(str);
                    break;
                case NETWORK_ERROR:
                {
                    NPUserCenter.instance().getLoginListener().loginFail("网络失败");
                }
                    break;
                default:
                    break;
            }
        }
    };

    private void sendMessage(int what,String msgStr) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = msgStr;
        mHandler.sendMessage(msg);
    }
}
