/*
 * Runs an automatic re-login in a non-cancelable dialog as soon as it is built, using the user id
 * and session id stored in UserInfo. reLogin encodes those two values, sends them with ComReq, and
 * parses the LOGIN_RESP chunk in the listener; success copies the response into the static
 * UserInfo, and failure maps the result code to a localized message. Every outcome is passed
 * through sendMessage into mHandler, which dismisses the dialog and then runs the success flow or
 * reopens a login screen that matches the stored login type. The interruptAuto flag is shared by
 * both sides: reLogin clears it, and when it is set the handler stops right after dismissing.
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
import com.netease.npsdk.sh.tool.ViewUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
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

public class ReLoginDialog extends Dialog {

    /**
     * Activity that supplies the requests, toasts, broadcasts and the fragment manager used on
     * failure.
     */
    Activity mContext;
    /**
     * Codes for msg.what in mHandler; all failures that are not server rejections use
     * NETWORK_ERROR, even a response that failed to parse.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    private static final int AUTO_LOGIN_TIME = 1000;

    /**
     * Cleared at the start of each reLogin; if it is true when a result arrives, the handler
     * dismisses the dialog and ignores the result.
     */
    boolean interruptAuto = false;
    /**
     * elapsedRealtime stamp taken just before LOGIN_SUCCESS is dispatched, so the handler can log
     * how long dispatch took.
     */
    private long sendSuccessTime;

    /**
     * 自动登录界面
     * @param context
     */
    public ReLoginDialog(Activity context){
        // The theme is looked up by name at runtime rather than through a generated R constant.
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        // Together with setCancelable(false) and onKeyDown, this keeps the user from closing the
        // dialog while the request is pending.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        mContext = context;

        //无标题
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The request starts before show(); the handler dismisses only if isShowing(), so a result
        // that arrives before the dialog appears does not close anything.
        reLogin();
    }

    /**
     * Calls handleMessage directly instead of posting, so the handler runs synchronously on
     * whatever thread invokes the listener.
     */
    private void sendMessage(int op, Object msg) {
        Message m = new Message();
        m.what = op;
        m.obj = msg;
        mHandler.handleMessage(m);
    }

    /**
     * Resolves a resource id by name against the dialog's context.
     */
    protected int getResourceId(String name) {

        return ResourceUtils.getResourceId(getContext(), name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is found by name; the inflated view has no parent and becomes the whole dialog
        // content.
        View v = View.inflate(getContext(),  ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
        setContentView(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is consumed; repeats fall through to the default
        // handling, where the non-cancelable setting still keeps the dialog open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void reLogin(){
        long userId = UserInfo.getUserId();
        String sessionId = UserInfo.getSessionId();
        long expireAt = UserInfo.getExpireAt();

        interruptAuto = false;

        // 用户id、会话id
        IPW data = new IPW();
        data.writeU64(userId);
        data.writeUTF8WithULEB128Length(sessionId);

        ComReq req = new ComReq();
        // Sends the payload as AUTO_LOGIN_REQ and expects a LOGIN_RESP reply; the listener below
        // receives either the parsed stream or a failure message.
        req.request(mContext, 1, true, data,
                NPSdkProtocol.AUTO_LOGIN_REQ,NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean ret, IPR data, String msg) {
                        // Generic failure text, used for unparseable or missing response chunks
                        // and for transport errors other than "networkerror".
                        String warning = ResourceUtils.getString(getContext(),"toastmsg_login_fail");
                        String errorMsg = "";
                        if (ret) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser responseParser = new LoginRespChunkParser();
                            // The parser returns chunks keyed by type, so only the
                            // LoginRespChunkParser registered for LOGIN_RESP yields the chunk
                            // taken on the next line.
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP,responseParser);
                            try {
                                LoginRespChunk dataResp = (LoginRespChunk) parser.parse(data.byteArray()).get(NPSdkProtocol.LOGIN_RESP);

                                // A null chunk means the reply held no LOGIN_RESP, and it is
                                // reported as NETWORK_ERROR with the generic text.
                                if (dataResp != null) {
                                    errorMsg = dataResp.msg;
                                    LogHelper.log("autoLogin #result=" + dataResp.result + ", #msg=" + errorMsg);
                                    LogHelper.log("autoLogin #userId=" + dataResp.userId + ", #verified=" + dataResp.verified);
                                }else {
                                    sendMessage(NETWORK_ERROR, warning);
                                    return;
                                }

                                // Result 0 is success; every session field from the response
                                // overwrites the static UserInfo before the handler reads it back.
                                if(dataResp.result==0) {
                                    UserInfo.setSessionId(dataResp.sessionId);
                                    UserInfo.setUserId(dataResp.userId);
                                    UserInfo.setVerified(dataResp.verified);
                                    UserInfo.setUserName(dataResp.userName);

                                    UserInfo.setExpireAt(dataResp.expireAt);
                                    UserInfo.setTicket(dataResp.ticket);
                                    // Login time uses wall-clock milliseconds, unlike
                                    // sendSuccessTime, which uses the monotonic elapsedRealtime.
                                    UserInfo.setLoginTime(System.currentTimeMillis());
                                    UserInfo.setAccount(dataResp.account);
                                    UserInfo.setAvatarUrl(dataResp.avatar);
                                    UserInfo.setAdult(dataResp.adult);
                                    UserInfo.setUserTag(dataResp.userTag);
                                    UserInfo.setHasPswd(dataResp.hasPswd);
                                    UserInfo.setCountry(dataResp.country);
                                    UserInfo.setMaskAccount(dataResp.maskAccount);

                                    // Login type 5 stores the refreshed id and session as the
                                    // guest account.
                                    if(UserInfo.getLoginType()==5){
                                        AccountUtil.recordGuestAccount(mContext,String.valueOf(UserInfo.getUserId()),UserInfo.getSessionId());
                                    }
                                    sendSuccessTime = SystemClock.elapsedRealtime();
                                    sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getContext(),"toastmsg_user_logined"));
                                }else{
                                    // Known codes replace the server text with a localized string;
                                    // for example, 20101 becomes errormsg_account_freeze. Any
                                    // other code such as 12345 keeps dataResp.msg, and if that is
                                    // empty the handler falls back to toastmsg_login_fail.
                                    switch (dataResp.result) {
                                        case 10000://用户名密码或手机号不能为空
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_missing_params");
                                            break;
                                        case 10001://用户名或密码格式不正确
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_invalid_params");
                                            break;
                                        case 20100:
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_session_expire");
                                            break;
                                        case 20101:// 用户冻结
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_account_freeze");
                                            break;
                                        case 20102:
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_validation_failed");
                                            break;
                                        case 20103: //账户不存在
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_account_inexistent");
                                            break;
                                        case 20104: //账号已登录
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_account_logined");
                                            break;
                                        case 20105: {    //账号已绑定
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_account_binded");
                                            break;
                                        }
                                        case 20200://系统错误
                                            errorMsg = ResourceUtils.getString(getContext(),"errormsg_system_error");
                                            break;
                                    }
                                    sendMessage(LOGIN_ERROR,errorMsg);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                sendMessage(NETWORK_ERROR, warning);
                            }
                        } else {
                            // Only a failure message exactly equal to "networkerror" gets the
                            // network-specific toast; null or other messages get the generic one.
                            if(msg!=null&&msg.equals("networkerror")){
                                sendMessage(NETWORK_ERROR, ResourceUtils.getString(getContext(),"toastmsg_network_error"));
                            }else {
                                sendMessage(NETWORK_ERROR, warning);
                            }
                        }
                    }
                });
    }

    /**
     * Instance field initializers run before the constructor body, so this handler already exists
     * when the constructor calls reLogin.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed first on every outcome, so even an interrupted attempt
            // removes the progress UI.
            if (isShowing()) {
                dismiss();
            }

            if(interruptAuto){
                return;
            }

            // String.valueOf turns a null obj into "null", which is why the LOGIN_ERROR branch
            // tests msg.obj itself for emptiness.
            String errorMsg = String.valueOf(msg.obj);
            switch (msg.what) {
                case NETWORK_ERROR:
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    break;
                // On success, the code registers push, uploads info and reports statistics, then
                // updates the stored accounts, then runs the privacy and announcement flow, and
                // finally broadcasts the result.
                case LOGIN_SUCCESS: {
                    Log.e("sendMessageDuration", String.valueOf(SystemClock.elapsedRealtime()-sendSuccessTime));
                    PushUtils.pushFCMToken(mContext);
                    ToolUtils.upLoadInfo(mContext);
                    try {
                        JSONObject sdata = new JSONObject();
                        sdata.put("userid", UserInfo.getUserId());
                        StatisticsImpl.instance.login(sdata.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // The history list from NPUserCenter is refreshed before the current account
                    // is recorded and saved as the last login.
                    AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);

                    AccountUtil.recordAccount(mContext,true);
                    AcessInfo.savaUserLoginInfo(mContext,false);

                    //记录登录成功的账号
                    HistoryAccountsInfo.setHistoryAccount(mContext);

                    // Built from UserInfo after the response fields were copied in, so it carries
                    // the new session id.
                    NPUserInfo  userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                    // With privacyFlag 1: an empty country opens region selection; an EU country
                    // with collect flag 0 opens the collect declaration; otherwise the agreement
                    // check runs. In every path the announcement shows only when
                    // showAgreementPrivacy returns false.
                    if(LoginInfo.privacyFlag==1){
                        if(TextUtils.isEmpty(UserInfo.getCountry())){
                            UserLoginCommon.showRegionSelect(mContext);
                        }else{
                            if(ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())&&SpUtils.getCollectDeclareFlag(mContext)==0){
                                UserLoginCommon.showCollectDeclare(mContext);
                            }else{
                                if(!ProtocolManager.showAgreementPrivacy(mContext)){
                                    UserLoginCommon.showAnnouncement(mContext,userInfo);
                                }
                            }
                        }
                    }else{
                        if(!ProtocolManager.showAgreementPrivacy(mContext)){
                            UserLoginCommon.showAnnouncement(mContext,userInfo);
                        }
                    }
                    // The "AutoLoginSuccess" broadcast is sent whichever dialog the privacy flow
                    // opened.
                    Intent intent2 = new Intent();
                    intent2.setAction("AutoLoginSuccess");
                    mContext.sendBroadcast(intent2);
                    break;
                }
                case LOGIN_ERROR: {
                    // Login type -2 clears the token and login flag, closes all fragments and
                    // reports "CustomerLoginTokenInvalid" to the login listener. It returns early,
                    // skipping the toast, the fallback screens and the account clearing at the
                    // end.
                    if (UserInfo.getLoginType() == -2){
                        AccountUtil.setLoginToken(mContext,"");
                        AccountUtil.setLoginFlag(mContext,false);
                        ViewUtils.closeAllFragment(mContext);
                        NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
                        return;
                    }
                    // Falls back to toastmsg_login_fail when the mapped message is null or empty.
                    String toastMsg = TextUtils.isEmpty((String) msg.obj) ? ResourceUtils.getString(getContext(),"toastmsg_login_fail") : errorMsg;
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_LONG).show();

                    Activity activity = mContext;
                    FragmentManager fm = activity.getFragmentManager();
                    // This transaction is committed only by the branches for types 1 and 3;
                    // SecondLoginFragment is added through its own transaction, and only if no
                    // fragment with that tag exists yet.
                    FragmentTransaction transation = fm.beginTransaction();

                    if (activity.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null) {
                        SecondLoginFragment secondLoginFragment = new SecondLoginFragment();
                        // commitAllowingStateLoss lets the transaction proceed even after the
                        // activity has saved its state, at the cost of losing it on restore.
                        fm.beginTransaction().add(secondLoginFragment,"SecondLoginFragment").commitAllowingStateLoss();
                    }
                    // Types 1, 2 and 3 open a login fragment; type 5 retries a guest login; types
                    // 7, 8 and 9 send a broadcast. For any other type, only the toast and the
                    // cleanup below run.
                    if((UserInfo.getLoginType() == 2)||(UserInfo.getLoginType() == 3)
                            ||(UserInfo.getLoginType() == 1)){
                        switch (UserInfo.getLoginType()) {
                            case 2:
                                // Phone-password screen, opened with the stored account.
                                NePhonePassWordFragment nePhonePassWordFragment = NePhonePassWordFragment.newInstance(true, UserInfo.getAccount(), false);
                                nePhonePassWordFragment.showAllowingStateLoss(fm, "NePhonePassWordFragment");
                                break;
                            case 1:
                                NeLoginFragment neLoginFragment = new NeLoginFragment();
                                Bundle args = new Bundle();
                                args.putBoolean("islogin", false);//是否强制跳转到登录
                                args.putBoolean("isshow",true);
                                // issecond is false only when LoginInfo.mType is 0, which tells
                                // the fragment how it is nested.
                                if(LoginInfo.mType == 0){
                                    args.putBoolean("issecond",false);//fragment嵌套
                                }else{
                                    args.putBoolean("issecond",true);
                                }
                                neLoginFragment.setArguments(args);
                                transation.add(neLoginFragment, "NeLoginFragment");
                                transation.commitAllowingStateLoss();
                                break;
                            case 3:
                                // For login type 3, the Welsalix fragment is used when
                                // LoginInfo.mType is 3. Otherwise the email login fragment opens
                                // with oType 1.
                                if(LoginInfo.mType==3){
                                    NeWelsalixLoginFragment neWelsalixLoginFragment = new NeWelsalixLoginFragment();
                                    Bundle arg = new Bundle();
                                    arg.putBoolean("isshow",true);
                                    arg.putBoolean("issecond",false);//fragment嵌套
                                    LogHelper.log("+++++++++++");
                                    neWelsalixLoginFragment.setArguments(arg);
                                    transation.add(neWelsalixLoginFragment, "NeWelsalixLoginFragment");
                                    transation.commitAllowingStateLoss();
                                }else{
                                    NeEmailLoginFragment neEmailLoginFragment = new NeEmailLoginFragment();
                                    Bundle args3 = new Bundle();
                                    args3.putInt("oType",1);
                                    neEmailLoginFragment.setArguments(args3);
                                    transation.add(neEmailLoginFragment, "NeEmailLoginFragment");
                                    transation.commitAllowingStateLoss();
                                }
                                break;

                        }
                    } else if (UserInfo.getLoginType() == 5) {
                        // Retries as type 5 with an empty account and the stored guest password.
                        String guestPwd = AccountUtil.getGuestPwd(mContext);
                        WelsalixLoginUtils.getInstance().onLogin(mContext, "", guestPwd, 5);
                    } else if (UserInfo.getLoginType() == 8) {
                        Intent intent = new Intent();
                        // The action is a prefix followed by the middle app id, so only receivers
                        // registered for this app's id react; types 7 and 9 follow the same
                        // pattern.
                        intent.setAction("Facebook_" + IUtils.getMiddleAppid());
                        activity.sendBroadcast(intent);
                    } else if (UserInfo.getLoginType() == 7) {
                        Intent intent = new Intent();
                        intent.setAction("WeChat_" + IUtils.getMiddleAppid());
                        activity.sendBroadcast(intent);
                    } else if (UserInfo.getLoginType() == 9) {
                        Intent intent = new Intent();
                        intent.setAction("Google_" + IUtils.getMiddleAppid());
                        activity.sendBroadcast(intent);
                    }
                    // Every failure other than type -2 clears the stored account, token and login
                    // flag, so the next launch will not try automatic login with the rejected
                    // session.
                    AccountUtil.setAccount(mContext,"");
                    AccountUtil.setLoginToken(mContext,"");
                    AccountUtil.setLoginFlag(mContext,false);
                }
                break;
            }
        }
    };
}
