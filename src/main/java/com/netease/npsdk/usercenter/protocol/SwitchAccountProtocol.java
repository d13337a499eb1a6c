/*
 * Performs a local account switch with no network request. The constructor immediately posts a
 * success code to its own handler. The handler clears the stored and in-memory login flags, then
 * notifies a logout listener. mHandler is a field initializer, so it exists before the constructor
 * body posts to it, and it runs on the Looper of the thread that built the object.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class SwitchAccountProtocol
{
    public static final int SWITCH_ACCOUNT_SUCCESS = 1;//切换账号成功
    public static final int SWITCH_ACCOUNT_ERROR = 2;//切换账号失败
    public static final int NETWORK_ERROR = 3;
    
    private Activity mActivity;
    private NPLogoutListener logoutListener = null;

    public SwitchAccountProtocol(Activity activity, NPLogoutListener listener)
    {
        mActivity = activity;
        logoutListener = listener;

        // This is the only sendMessage call, so the error and network branches in the handler are
        // never reached from this class.
        sendMessage(SWITCH_ACCOUNT_SUCCESS,"");
    }

    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
            switch (msg.what) {
                case SWITCH_ACCOUNT_SUCCESS:
                    // Both flags are cleared before any listener is told, so listener code sees a
                    // logged-out state.
                    AccountUtil.setLoginFlag(mActivity,false);
                    IUtils.setLoginFlag(false);
                    if(logoutListener != null){
                        logoutListener.logoutSuccess();
                    }
                    else{
                        NPUserCenter.instance().getLoginListener().logoutSuccess(90881, 
                                BoltrendResult.SWITCH_ACCOUNT_MSG);
                    }
                    break;
                case SWITCH_ACCOUNT_ERROR:
                    String str = String.valueOf(msg.obj);
                    if(str == null || str.isEmpty()){
                        str = "退出失败";
                    }
                    Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void sendMessage(int what, Object obj) {
        Message msgObj = new Message();
        msgObj.what = what;
        msgObj.obj = obj;
        mHandler.sendMessage(msgObj);
    }
}
