/*
 * Shows a blocking dialog while it tries to resume the last session, using the user id and session
 * id already in UserInfo. The constructor starts autoLogin at once. The server's reply is parsed
 * into UserInfo, and the result is passed to mHandler.handleMessage through sendMessage. That
 * handler dismisses the dialog and then runs the success or failure follow-up. On success it
 * records accounts, shows the privacy, region or announcement screens and broadcasts
 * "AutoLoginSuccess". On failure it opens the login screen that matches the previous login type
 * and clears the stored credentials.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.login.NeWelsalixLoginFragment;
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NePhonePassWordFragment;
import com.netease.npsdk.sh.login.SecondLoginFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginDialog extends Dialog {
    private static final int AUTO_LOGIN_TIME = 1000;
    /**
     * Result codes shared by autoLogin and mHandler. Only NETWORK_ERROR is used both for transport
     * failures and for replies that could not be parsed.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    Activity mContext;
    /**
     * An elapsedRealtime timestamp taken just before LOGIN_SUCCESS is dispatched; the success
     * branch logs the milliseconds elapsed since then.
     */
    private long sendSuccessTime;
    /**
     * When true, the handler still dismisses the dialog but skips all success and failure
     * handling. autoLogin resets it to false when it starts.
     */
    boolean interruptAuto = false;
    /**
     * handleMessage is called directly by sendMessage, not through the message queue, so it runs
     * on whichever thread delivers the HTTP response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first for every result, so it closes even when interruptAuto
            // makes the handler return early.
            if (AutoLoginDialog.this.isShowing())
                AutoLoginDialog.this.dismiss();
            if (interruptAuto) {
                return;
            }
            // For LOGIN_ERROR an empty message is replaced by the generic failure text.
            String info = String.valueOf(msg.obj);
            Intent intent;
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    Log.e("sendMessageDuration", String.valueOf(SystemClock.elapsedRealtime() - sendSuccessTime));
                    PushUtils.pushFCMToken(mContext);
                    ToolUtils.upLoadInfo(mContext);
                    //上报登录
                    try {
                        // The statistics login event carries a JSON object whose only key is
                        // "userid", holding the user id that was just stored by autoLogin. A
                        // JSONException is printed and the rest of the success flow continues.
                        JSONObject statisticsExt = new JSONObject();
                        statisticsExt.put("userid", UserInfo.getUserId());
                        StatisticsImpl.instance.login(statisticsExt.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The account history is updated and the current account recorded before login
                    // info and history are saved.
                    AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
                    AccountUtil.recordAccount(mContext, true);
                    AcessInfo.savaUserLoginInfo(mContext, false);
                    HistoryAccountsInfo.setHistoryAccount(mContext);
                    NPUserInfo user = new NPUserInfo(UserInfo.getUserId(),
                            UserInfo.getUserName(), UserInfo.getSessionId(),
                            UserInfo.getExtend());

                    // When privacyFlag is 1, the order is: region selection if no country is
                    // known, then a one-time collection declaration for EU countries, and
                    // otherwise the agreement and privacy screen. The announcement is shown only
                    // when showAgreementPrivacy returns false. Any other flag value skips the
                    // country checks.
                    if(LoginInfo.privacyFlag==1){
                        //隐私协议版本
                        if(TextUtils.isEmpty(UserInfo.getCountry())){
                            //不存在国家信息
                            UserLoginCommon.showRegionSelect(mContext);
                        } else {
                            if(ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())
                                    && SpUtils.getCollectDeclareFlag(mContext)==0){
                                //欧盟国家，且没有展示过，展示信息收集声明
                                UserLoginCommon.showCollectDeclare(mContext);
                            } else {
                                //不是欧盟国家或者已经展示过一次收集信息声明
                                boolean showFlag = ProtocolManager.showAgreementPrivacy(mContext);
                                if (!showFlag) {
                                    UserLoginCommon.showAnnouncement(mContext,user);
                                }
                            }
                        }
                    } else {
                        //不遵守隐私协议
                        boolean showFlag = ProtocolManager.showAgreementPrivacy(mContext);
                        if (!showFlag) {
                            UserLoginCommon.showAnnouncement(mContext,user);
                        }
                    }

                    // The broadcast is sent after the follow-up screens have been started,
                    // whichever branch ran above.
                    intent = new Intent();
                    intent.setAction("AutoLoginSuccess");
                    mContext.sendBroadcast(intent);
                    break;

                case LOGIN_ERROR:
                    // Login type -2 takes its own path: the saved token and flags are cleared and
                    // the listener gets the fixed text "CustomerLoginTokenInvalid". There is no
                    // toast, no fragment and no clearing of the account, because this break leaves
                    // the switch early.
                    if (UserInfo.getLoginType() == -2) {
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                        IUtils.setLoginFlag(false);
                        NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
                        break;
                    }

                    if (TextUtils.isEmpty(info)) {
                        info = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
                    }
                    Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();

                    // The tag lookup stops a second SecondLoginFragment from being added if one is
                    // already attached. commitAllowingStateLoss lets the commit go ahead even
                    // after the activity has saved its state.
                    Activity context = mContext;
                    if (context.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null) {
                        SecondLoginFragment fragment = new SecondLoginFragment();
                        FragmentTransaction ft = context.getFragmentManager()
                                .beginTransaction();
                        ft.add(fragment, "SecondLoginFragment");
                        ft.commitAllowingStateLoss();
                    }
                    FragmentManager fragmentManager = mContext.getFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // Only login types 1, 2 and 3 open a specific login screen; any other type
                    // gets just the SecondLoginFragment added above.
                    if (UserInfo.getLoginType() == 1
                            || UserInfo.getLoginType() == 2
                            || UserInfo.getLoginType() == 3) {

                        switch (UserInfo.getLoginType()) {
                            case 2:
                                //手机登录上次失败界面
                                NePhonePassWordFragment nePhonePassWordFragment = NePhonePassWordFragment.newInstance(true, UserInfo.getAccount(), false);
                                nePhonePassWordFragment.showAllowingStateLoss(fragmentManager, "NePhonePassWordFragment");
                                break;

                            case 1:
                                NeLoginFragment loginFragment = new NeLoginFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("islogin",false);
                                bundle.putBoolean("isshow",true);

                                // The issecond argument is false only when LoginInfo.mType is 0;
                                // every other mType value makes it true.
                                if (LoginInfo.mType == 0) {
                                    bundle.putBoolean("issecond", false);
                                } else {
                                    bundle.putBoolean("issecond", true);
                                }
                                loginFragment.setArguments(bundle);
                                transaction.add(loginFragment, "NeLoginFragment");
                                transaction.commitAllowingStateLoss();
                                break;

                            case 3:
                                //账号登录失败
                                if (LoginInfo.mType == 3) {
                                    NeWelsalixLoginFragment neWelsalixLoginFragment = new NeWelsalixLoginFragment();
                                    Bundle neWelsalixLoginFragmentBundle = new Bundle();
                                    neWelsalixLoginFragmentBundle.putBoolean("isshow", true);
                                    neWelsalixLoginFragmentBundle.putBoolean("issecond", false);
                                    com.netease.npsdk.utils.LogHelper.log("+++++++++++");
                                    neWelsalixLoginFragment.setArguments(neWelsalixLoginFragmentBundle);
                                    transaction.add(neWelsalixLoginFragment, "NeWelsalixLoginFragment");
                                    transaction.commitAllowingStateLoss();
                                } else {
                                    NeEmailLoginFragment neEmailLoginFragment = new NeEmailLoginFragment();
                                    Bundle emailLoginBundle = new Bundle();
                                    emailLoginBundle.putInt("oType", 1);
                                    neEmailLoginFragment.setArguments(emailLoginBundle);
                                    transaction.add(neEmailLoginFragment, "NeEmailLoginFragment");
                                    transaction.commitAllowingStateLoss();
                                }

                                break;

                        }

                    }

                    // The account, token and login flags are cleared after the fragments have been
                    // committed, so the next start does not try the same session again.
                    AccountUtil.setAccount(mContext, "");
                    AccountUtil.setLoginToken(mContext, "");
                    AccountUtil.setLoginFlag(mContext, false);
                    IUtils.setLoginFlag(false);
                    break;

                // Only a toast is shown. No fragment is opened, no credentials are cleared and the
                // login listener is not called.
                case NETWORK_ERROR:
                    Toast.makeText(mContext, info, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


    /**
     * The dialog cannot be cancelled by touching outside or by pressing back, and it has no title.
     * It closes only when mHandler dismisses it.
     */
    public AutoLoginDialog(Activity context) {
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        mContext = context;
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The request is sent before the caller shows the dialog; the handler dismisses it only if
        // isShowing() is true when the result arrives.
        autoLogin();
    }

    /**
     * The message is handled immediately and synchronously by calling handleMessage; it is never
     * posted to mHandler's queue.
     */
    private void sendMessage(int type, Object info) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = info;
        mHandler.handleMessage(msg);
    }

    /**
     * Sends the stored user id and session id to the server. A result of 0 refreshes every
     * UserInfo field from the reply; any other outcome ends in LOGIN_ERROR or NETWORK_ERROR.
     */
    public void autoLogin() {
        long userId = UserInfo.getUserId();
        String sessionId = UserInfo.getSessionId();
        interruptAuto = false;

        IPW protocolWriter = new IPW();
        // The payload is the user id as an unsigned 64-bit value followed by the session id as a
        // length-prefixed UTF-8 string. It goes out as AUTO_LOGIN_REQ, and the reply is expected
        // as a LOGIN_RESP chunk.
        protocolWriter.writeU64(userId);
        protocolWriter.writeUTF8WithULEB128Length(sessionId);

        ComReq comReq = new ComReq();
        comReq.request(mContext, 1, true, protocolWriter,
                NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean isSuccess, IPR data,
                                         String key) {
                        // Starts as the generic failure text and is replaced by the server message
                        // or a mapped resource when a chunk arrives.
                        String info = ResourceUtils.getString(getContext(), "toastmsg_login_fail");
                        if (isSuccess) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser chunkParser = new LoginRespChunkParser();
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, chunkParser);
                            try {
                                ProtocolData protocolData = parser.parse(data.byteArray());
                                LoginRespChunk chunk = (LoginRespChunk) protocolData
                                        .get(NPSdkProtocol.LOGIN_RESP);
                                if (null != chunk) {
                                    info = chunk.msg;
                                    LogHelper.log("autoLogin #result=" + chunk.toString());
                                    if (chunk.result == 0) {
                                        // Every session field is refreshed from the reply, and the
                                        // login time is stamped locally, before the success
                                        // message is handled.
                                        UserInfo.setSessionId(chunk.sessionId);
                                        UserInfo.setUserId(chunk.userId);
                                        UserInfo.setVerified(chunk.verified);
                                        UserInfo.setUserName(chunk.userName);
                                        UserInfo.setExpireAt(chunk.expireAt);
                                        UserInfo.setTicket(chunk.ticket);
                                        UserInfo.setLoginTime(System.currentTimeMillis());
                                        UserInfo.setAccount(chunk.account);
                                        UserInfo.setAvatarUrl(chunk.avatar);
                                        UserInfo.setAdult(chunk.adult);
                                        UserInfo.setUserTag(chunk.userTag);
                                        UserInfo.setHasPswd(chunk.hasPswd);
                                        UserInfo.setCountry(chunk.country);
                                        UserInfo.setMaskAccount(chunk.maskAccount);
                                        // Only for login type 5 is the user id and session id also
                                        // recorded through recordGuestAccount.
                                        if (UserInfo.getLoginType() == 5) {
                                            AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                        }
                                        sendSuccessTime = SystemClock.elapsedRealtime();
                                        sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getContext(), "toastmsg_user_logined"));
                                        return;
                                    } else {
                                        // Each listed result code selects a matching errormsg
                                        // resource. Any other code keeps the server's own msg from
                                        // the chunk.
                                        switch (chunk.result) {
                                            case 20100:
                                                info = ResourceUtils.getString(getContext(), "errormsg_session_expire");
                                                break;
                                            case 20101:
                                                info = ResourceUtils.getString(getContext(), "errormsg_account_freeze");
                                                break;
                                            case 20102:
                                                info = ResourceUtils.getString(getContext(), "errormsg_validation_failed");
                                                break;
                                            case 20103:
                                                info = ResourceUtils.getString(getContext(), "errormsg_account_inexistent");
                                                break;

                                            case 20104:
                                                info = ResourceUtils.getString(getContext(), "errormsg_account_logined");
                                                break;
                                            case 20105:
                                                info = ResourceUtils.getString(getContext(), "errormsg_account_binded");
                                                break;
                                            case 10000:
                                                info = ResourceUtils.getString(getContext(), "errormsg_missing_params");
                                                break;
                                            case 10001:
                                                info = ResourceUtils.getString(getContext(), "errormsg_invalid_params");
                                                break;
                                            case 20200:
                                                info = ResourceUtils.getString(getContext(), "errormsg_system_error");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    // Any chunk with a non-zero result is reported as LOGIN_ERROR,
                                    // and that opens the login screens in the handler.
                                    sendMessage(LOGIN_ERROR, info);
                                    return;
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                            }
                            // Reached when the LOGIN_RESP chunk is missing or parsing threw; this
                            // is reported as NETWORK_ERROR with the generic failure text.
                            sendMessage(NETWORK_ERROR, info);
                        } else if (key != null && key.equals("networkerror")) {
                            info = ResourceUtils.getString(getContext(), "toastmsg_network_error");
                            sendMessage(NETWORK_ERROR, info);
                        } else {
                            sendMessage(NETWORK_ERROR, info);
                        }
                    }

                });
    }


    /**
     * Looks up a resource id by its name within the dialog's context.
     */
    protected int getResourceId(String resourceName) {
        return ResourceUtils.getResourceId(getContext(), resourceName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by its resource name at run time, not through a compiled R
        // constant.
        View view = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and does nothing; repeated key events from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }


}
