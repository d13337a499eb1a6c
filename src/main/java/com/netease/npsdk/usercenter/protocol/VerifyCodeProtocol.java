/*
 * Requests a verification code for a mobile number and shows a loading dialog while the request
 * runs. The response callback dismisses the dialog and stores the LoginInfo.mHavePass flag from
 * the reply. It then reports to an NPInfoListener with code 0 and the wait interval, 13 with a
 * message, or 10 for a network error.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class VerifyCodeProtocol {
    private static VerifyCodeProtocol instance = null;

    /**
     * Builds the stored instance on the first call and returns it afterwards. The object keeps no
     * fields, so each getVerifyCode call is independent.
     */
    public static VerifyCodeProtocol instance() {
        if (instance == null) {
            instance = new VerifyCodeProtocol();
        }
        return instance;
    }

    public void getVerifyCode(final Activity activity,int nTypeCode, String mobile, final NPInfoListener infoListener) {
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        IPW ipw = new IPW();
        ipw.writeU8(nTypeCode);                         //typecode
        ipw.writeUTF8WithULEB128Length(mobile);         //手机号
        ComReq comReq = new ComReq();
        comReq.request(activity, 1, false,
                       ipw, NPSdkProtocol.GET_VERIFY_CODE_REQ, NPSdkProtocol.GET_VERIFY_CODE_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR ipr, String exception) {
                        loadingDialog.dismiss();
                        LogHelper.log("getVerifyCode: result=" + result);
                        // This default text is used when the request itself fails. Any parsed
                        // reply replaces it with the server's message.
                        String msg = ResourceUtils.getString(activity, "toastmsg_getcaptcha_error");
                        if (result) {
                            int checkResult = ipr.readU8();
                            msg = ipr.readUTF8AsStringWithULEB128Length();
                            // The four reads must keep this order to match the reply layout:
                            // status byte, message, interval byte, then the flag stored globally
                            // in LoginInfo.
                            int intervalTime = ipr.readU8();
                            LoginInfo.mHavePass = ipr.readU8();

                            LogHelper.log("getVerifyCode response: #checkResult=" + checkResult + " #msg=" + msg + " #intervalTime=" + intervalTime + " #mHavePass=" + LoginInfo.mHavePass);
                            if (checkResult == 0) {
                                // On success the interval is passed as a decimal string, for
                                // example "60" when the byte read is 60. The return skips the
                                // error handling below.
                                infoListener.onCallBack(0,""+intervalTime);

                                return;
                            }else{
                                infoListener.onCallBack(13,msg);
                            }
                        }

                        if (exception!= null && exception.equals("networkerror")) {
                            infoListener.onCallBack(10,ResourceUtils.getString(activity, "toastmsg_network_error"));
                        } else if (!result) {
                            infoListener.onCallBack(13,msg);
                        }
                    }
                });
    }
}
