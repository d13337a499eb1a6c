/*
 * Signs a user in with WeChat and reports the outcome to the SDK login listener. onLogin asks the
 * installed WeChat app for an authorization with a state string, and getAccesssToken sends the
 * code that comes back to the SDK server. The server's reply must carry both a WeChat token chunk
 * and a third-party login chunk with result 0 before the session is stored in UserInfo. Every
 * outcome goes through sendMessage to mHandler, which hides the auto-login view and then calls
 * loginSuccess or loginFail on NPUserCenter's listener.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunk;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunkParser;
import com.netease.npsdk.usercenter.chunk.WXLoginChunk;
import com.netease.npsdk.usercenter.chunk.WXLoginChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.ProtocolException;

public class WeiXinLogin {
    /**
     * The no-argument onLogin always sends STATE_LOGIN; any other state reaches WeChat only
     * through the two-argument onLogin overload.
     */
    public static final String STATE_LOGIN = "welsalix_sdk";
    public static final String STATE_BIND = "welsalix_sdk_bind";
    public static final String STATE_CHANGE_ACCOUNT = "welsalix_sdk_change_account";
    public static final String STATE_SILENT_LOGIN = "welsalix_sdk_silent_login";
    /**
     * Static, so it is shared by every instance and overwritten by each onLogin call that gets as
     * far as sending a request; it holds the state of the most recent request.
     */
    public static String currentReqState;

    /**
     * 登录成功
     */
    public static final int WX_LOGIN_SUCCESS = 1;
    /**
     * 登录失败
     */
    public static final int WX_LOGIN_ERROR = 2;
    /**
     * Used when the HTTP layer reports the key "networkerror"; the handler then ignores msg.obj
     * and shows its own localized network error text.
     */
    public static final int NETWORK_ERROR = 3;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this WeiXinLogin. Every message, of any code, first hides the auto-login view
     * and then ends in exactly one listener call.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            NPUserCenter.hideAutoLogin();
            String inf = null;
            switch (msg.what) {
                case WX_LOGIN_SUCCESS:
                    // The login info is saved and the login flag set before the listener runs, so
                    // code reacting to loginSuccess already sees a logged-in state.
                    AcessInfo.savaUserLoginInfo(IUtils.getContext(), false);
                    IUtils.setLoginFlag(true);
                    // Reads the static UserInfo fields that getAccesssToken filled in just before
                    // it sent WX_LOGIN_SUCCESS; both the user name and the extend field hold the
                    // WeChat nickname.
                    NPUserInfo user = new NPUserInfo(UserInfo.getUserId(),
                            UserInfo.getUserName(), UserInfo.getSessionId(),
                            UserInfo.getExtend());
                    NPUserCenter.instance().getLoginListener().loginSuccess(user);
                    break;

                // The text here is the WeChat chunk's msg, or "" when that chunk was missing or
                // could not be parsed; an empty text falls back to the generic WeChat failure
                // resource. The listener is told before the toast is shown.
                case WX_LOGIN_ERROR:
                    inf = String.valueOf(msg.obj);
                    if (inf == null || inf.isEmpty()) {
                        inf = ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail");
                    }
                    NPUserCenter.instance().getLoginListener().loginFail(inf);
                    Toast.makeText(IUtils.getContext(), inf, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    inf = ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error");
                    Toast.makeText(IUtils.getContext(), inf, Toast.LENGTH_LONG).show();
                    NPUserCenter.instance().getLoginListener().loginFail(inf);
                    break;

                // Any code other than the three above gets the generic WeChat failure text,
                // without a toast.
                default:
                    inf = ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail");
                    NPUserCenter.instance().getLoginListener().loginFail(inf);
                    break;
            }
        }
    };

    /**
     * The message is queued rather than handled in place, so the listener and toasts run on
     * mHandler's thread and not inside the HTTP callback.
     */
    private void sendMessage(int type, String info) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    /**
     * Exchanges the authorization code from WeChat for an SDK session. Nothing is returned; the
     * result arrives later as a WX_LOGIN_SUCCESS, WX_LOGIN_ERROR or NETWORK_ERROR message on
     * mHandler.
     */
    public void getAccesssToken(String code) {
        IPW protocolWriter = new IPW();
        // The server reads four length-prefixed UTF-8 strings in this fixed order: app id, app
        // secret, the code, then the literal grant type.
        protocolWriter.writeUTF8WithULEB128Length(WXfg.APPID);
        protocolWriter.writeUTF8WithULEB128Length(WXfg.APP_SECRET);
        protocolWriter.writeUTF8WithULEB128Length(code);
        protocolWriter.writeUTF8WithULEB128Length("authorization_code");

        ComReq comReq = new ComReq();
        comReq.request(IUtils.getContext(), 1, false,
                protocolWriter, NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_REQ,
                NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean isSuccess, IPR data,
                                         String key) {
                        boolean result = isSuccess;
                        String msg = "";
                        LogHelper.log("getAccesssToken result = " + result);
                        if (result) {
                            // Both chunk parsers are registered on one parser because a single
                            // response can hold the WeChat token chunk and the third-party login
                            // chunk together.
                            ProtocolParser parser = new ProtocolParser();
                            WXLoginChunkParser chunkParser = new WXLoginChunkParser();
                            parser.addChunkParser(
                                    NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP,
                                    chunkParser);

                            ThirdLoginChunkParser loginParser = new ThirdLoginChunkParser();
                            parser.addChunkParser(NPSdkProtocol.THIRD_LOGIN_RESP, loginParser);
                            try {
                                ProtocolData protocolData = parser.parse(data.byteArray());

                                // Success needs both chunks to be present and both results to be
                                // 0. For example, if the WeChat result is 0 but the login chunk's
                                // result is 5, control falls through to the error path, and the
                                // error shows the WeChat chunk's msg, not the login chunk's.
                                WXLoginChunk wxChunk = (WXLoginChunk) protocolData
                                        .get(NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP);
                                if (null != wxChunk) {
                                    msg = wxChunk.msg;
                                    LogHelper.log("getAccesssToken registerChunk: #result="
                                            + wxChunk.result + " #msg="
                                            + wxChunk.msg);
                                    if (wxChunk.result == 0) {
                                        ThirdLoginChunk chunk = (ThirdLoginChunk) protocolData.get(NPSdkProtocol.THIRD_LOGIN_RESP);
                                        if (null != chunk) {
                                            LogHelper.log("getAccesssToken registerChunk: #result="
                                                    + chunk.result + " #msg="
                                                    + chunk.msg);
                                            if (chunk.result == 0) {
                                                // The UserInfo fields must be set before sendMessage
                                                // because the handler builds the NPUserInfo from
                                                // them. The return stops the error path below from
                                                // also firing.
                                                UserInfo.setLoginType(7);
                                                UserInfo.setSessionId(chunk.neSessionid);
                                                UserInfo.setUserId(chunk.neUserid);
                                                UserInfo.setUserName(wxChunk.nickname);
                                                UserInfo.setExtend(wxChunk.nickname);
                                                sendMessage(WX_LOGIN_SUCCESS, "");
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (ProtocolException e) {
                                // A parse failure is only printed; msg stays as it was, and the
                                // error path below still reports the failure.
                                e.printStackTrace();
                            }
                        }
                        // Reached on every failure. A "networkerror" key takes priority, so a
                        // network failure is never reported as a WeChat login error.
                        if (key != null && key.equals("networkerror")) {
                            msg = ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error");
                            sendMessage(NETWORK_ERROR, msg);
                        } else {
                            sendMessage(WX_LOGIN_ERROR, msg);
                        }
                    }
                });
    }

    public void onLogin(Context context) {
        // A fresh API object is created and the app registered on each call. No state is kept
        // between logins apart from currentReqState.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WXfg.APPID, false);
        wxApi.registerApp(WXfg.APPID);
        // When WeChat is missing, only a toast is shown: no request is sent, currentReqState is
        // left unchanged and the login listener is not called.
        if (!wxApi.isWXAppInstalled()) {
            String info = ResourceUtils.getString(context, "toastmsg_wechatlogin_notinstalled");
            Toast.makeText(context, info, Toast.LENGTH_LONG).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = STATE_LOGIN;
            currentReqState = STATE_LOGIN;
            wxApi.sendReq(req);
        }
    }

    /**
     * Same flow as onLogin(Context), except the caller supplies the state that is sent to WeChat
     * and stored in currentReqState.
     */
    public void onLogin(Context context, String state) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WXfg.APPID, false);
        wxApi.registerApp(WXfg.APPID);
        if (!wxApi.isWXAppInstalled()) {
            String info = ResourceUtils.getString(context, "toastmsg_wechatlogin_notinstalled");
            Toast.makeText(context, info, Toast.LENGTH_LONG).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            currentReqState = state;
            wxApi.sendReq(req);
        }
    }

}
