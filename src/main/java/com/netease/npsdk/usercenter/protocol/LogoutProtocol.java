/*
 * Ends the current session by sending its session id to the server, and clears local login state
 * right away instead of waiting for the reply. The constructor queues a LOGOUT_SUCCESS before
 * sending, so the flag is cleared and a listener is told even if the request then fails. The
 * server's answer is posted afterwards as another what code. Only the first LOGOUT_SUCCESS finds
 * the login flag set, so later ones neither toast again nor call a listener.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Logs out the current session. All results go through mHandler, bound to the constructing thread,
 * which shows toasts, updates the login flag and tells the listener of the logout.
 */
public class LogoutProtocol{
    private Activity mActivity;
    private NPLogoutListener logoutListener;
    /**
     * Set by the first LOGOUT_SUCCESS so the token toast appears once per object, even though both
     * the constructor and a successful reply post that code.
     */
    private boolean mLogoutToastShown;
    public static final int LOGOUT_SUCCESS = 1;
    public static final int LOGOUT_ERROR = 2;
    public static final int NETWORK_ERROR = 3;

    public LogoutProtocol(Activity activity, final NPLogoutListener logoutListener) {
        mActivity = activity;
        this.logoutListener = logoutListener;
        // mHandler already exists here because field initializers run ahead of the constructor
        // body. The message is only queued, so it is handled after the constructor returns control
        // to the Looper.
        sendMessage(LOGOUT_SUCCESS,"");
        IPW protocol = new IPW();
        // The session id from UserInfo is the only field of the request.
        protocol.writeUTF8WithULEB128Length(UserInfo.getSessionId());
        ComReq req = new ComReq();
        req.request(activity, 2, false, protocol,
                NPSdkProtocol.LOGOUT_REQ, NPSdkProtocol.LOGOUT_RESP,
                new IHttpListener(){
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        if (result) {
                            int status = reader.readU8();
                            String msg = reader.readUTF8AsStringWithULEB128Length();
                            // Status 0 posts a second LOGOUT_SUCCESS, which by then finds the
                            // login flag already cleared.
                            if(status == 0) {
                                sendMessage(LOGOUT_SUCCESS,"");
                                return;
                            } else {
                                // There is no return after this, so the network-error check below
                                // still runs.
                                sendMessage(LOGOUT_ERROR,msg);
                            }
                        }

                        // A transport failure without the networkerror tag posts nothing, so the
                        // early LOGOUT_SUCCESS is the only result shown.
                        if (notes != null && notes.equals("networkerror")){
                            sendMessage(NETWORK_ERROR,"");
                        }
                    }
                }
        );
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
                case LOGOUT_SUCCESS:
                    // The first one tells the listener; with none, the login listener hears it,
                    // as on a switch of account.
                    boolean loggedIn = IUtils.getLoginFlag();
                    // loggedIn was captured just before this clear, so only the message that moves
                    // the flag from true to false calls a listener below.
                    IUtils.setLoginFlag(false);
                    if (!mLogoutToastShown) {
                        mLogoutToastShown = true;
                        Toast.makeText(mActivity, "token已被注销", Toast.LENGTH_LONG).show();
                    }
                    if (loggedIn && logoutListener != null) {
                        logoutListener.logoutSuccess();
                    } else if (loggedIn) {
                        NPUserCenter.instance().getLoginListener().logoutSuccess(90881, BoltrendResult.SWITCH_ACCOUNT_MSG);
                    }
                    break;
                case LOGOUT_ERROR:
                    String info = String.valueOf(msg.obj);
                    // An empty server message falls back to a fixed failure text.
                    if(info.isEmpty()){
                        info = "退出失败";
                    }
                    Toast.makeText(mActivity, info, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(mActivity,
                            ResourceUtils.getString(mActivity,"toastmsg_network_error"),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void sendMessage(int what, Object info) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

}
