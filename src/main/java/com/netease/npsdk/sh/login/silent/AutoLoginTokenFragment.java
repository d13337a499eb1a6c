/*
 * Performs a silent login from the stored user id and session id as soon as the view exists.
 * onViewCreated captures the hosting activity in mContext and calls autoLogin. autoLogin sends the
 * request, parses the LOGIN_RESP chunk and, on success, copies its fields into UserInfo; failures
 * are mapped to localized messages. Every outcome goes through sendMessage into mHandler. There it
 * either records the account and delivers the result, or clears the stored token and starts a
 * fallback chosen by UserInfo.getLoginType(). A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroy, opens SelectLoginFragment when it receives the WeChat
 * silent-login-failed action.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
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
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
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

public class AutoLoginTokenFragment extends BaseFragment {

    /**
     * Hosting activity, set in onViewCreated and cleared in onDestroyView. The receiver and every
     * handler branch dereference it, so it is only valid while the view exists.
     */
    Activity mContext;

    /**
     * 登录成功
     */
    private static final int LOGIN_SUCCESS = 1;
    /**
     * 登录失败
     */
    private static final int LOGIN_ERROR = 2;
    /**
     * 网络故障
     */
    private static final int NETWORK_ERROR = 3;

    /**
     * Reacts only to the action that IUtils.transName derives from "WX_SILENT_LOGIN_FAILED", which
     * is the one action added to its filter in onCreateView. On that action it opens
     * SelectLoginFragment so the user can choose another method.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_SILENT_LOGIN_FAILED"))) {
                FragmentManager fm = mContext.getFragmentManager();
                SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
            }
        }
    };

    /**
     * sendMessage calls handleMessage directly rather than posting through the queue, so each
     * branch runs synchronously on the thread that called sendMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null obj becomes the text "null". On the failure path the server message is passed
            // through unchanged for unmapped codes, so a null message would be shown as "null".
            String str = String.valueOf(msg.obj);
            switch (msg.what) {
                // The success steps run in this order: push token, info upload, daily-login
                // statistic, account persistence, then result delivery, and finally dismissal.
                case LOGIN_SUCCESS:
                    PushUtils.pushFCMToken(mContext);
                    ToolUtils.upLoadInfo(mContext);
                    //登录成功
                    //记录用户曾登录成功
                    try {
                        // Builds a payload such as {"userid":12345}. A JSONException is only
                        // printed, and the login continues.
                        JSONObject dayLogin = new JSONObject();
                        dayLogin.put("userid", UserInfo.getUserId());
                        StatisticsImpl.instance.login(dayLogin.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // History, account, login info and history accounts are all saved before the
                    // NPUserInfo snapshot is handed on, so later screens see the persisted
                    // account.
                    AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);
                    AccountUtil.recordAccount(mContext, true);
                    AcessInfo.savaUserLoginInfo(mContext, false);
                    HistoryAccountsInfo.setHistoryAccount(mContext);
                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                    // When privacyFlag is 1 the steps are checked in order. An empty country shows
                    // region selection. An EU country with a collect-declare flag of 0 shows the
                    // declaration. Only otherwise are results delivered. In the first two cases
                    // doLoginSuccessResults is not called from here.
                    if (LoginInfo.privacyFlag == 1L) {
                        if (TextUtils.isEmpty(UserInfo.getCountry())) {
                            UserLoginCommon.showRegionSelect(mContext);
                        } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                            UserLoginCommon.showCollectDeclare(mContext);
                        } else {
                            WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);
                        }
                    } else {
                        WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);
                    }
                    // Reached on every success path, whichever screen was shown above.
                    dismissAllowingStateLoss();
                    break;
                // loginType -2 is the only case that reports a failure to the login listener. It
                // returns early and therefore skips the account-clearing steps at the end of this
                // case.
                case LOGIN_ERROR:
                    String error = str;
                    Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
                    if(UserInfo.getLoginType() == -2){
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                        IUtils.setLoginFlag(false);
                        dismissAllowingStateLoss();
                        NPUserCenter.instance().getLoginListener().loginFail("CustomerLoginTokenInvalid");
                        return;
                    }
                    // Captured once so that the asynchronous fallback callbacks below can still
                    // show SelectLoginFragment after this branch has finished.
                    FragmentManager fm = mContext.getFragmentManager();
                    // Types 1, 2 and 3 get no automatic retry; they go straight to the selection
                    // screen.
                    if (UserInfo.getLoginType() == 1 ||
                            UserInfo.getLoginType() == 2 ||
                            UserInfo.getLoginType() == 3) {
                        SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                        selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                    } else if (UserInfo.getLoginType() == 5) {
                        String pwd = AccountUtil.getGuestPwd(mContext);
                        WelsalixLoginUtils.getInstance().onLogin(mContext, "", pwd, 5, new FailedCallback() {
                            @Override
                            public void onFailed(String result) {
                                SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                                selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    } else if (UserInfo.getLoginType() == 8) {
                        onFacebookLogin(new FailedCallback() {
                            @Override
                            public void onFailed(String result) {
                                SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                                selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    } else if (UserInfo.getLoginType() == 7) {
                        WeiXinLogin weiXinLogin = new WeiXinLogin();
                        weiXinLogin.onLogin(mContext, "welsalix_sdk_silent_login");
                    }else if(UserInfo.getLoginType() == 9){
                        onGoogleLogin(true, new FailedCallback() {
                            @Override
                            public void onFailed(String result) {
                                SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                                selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                            }
                        });
                    }
                    // Runs for every type except -2, right after any fallback has been started;
                    // the fallbacks' callbacks fire later. A type that is not listed, such as 4,
                    // only has its credentials cleared and is shown no new screen. This case does
                    // not dismiss the fragment.
                    AccountUtil.setAccount(mContext, "");
                    AccountUtil.setLoginToken(mContext, "");
                    AccountUtil.setLoginFlag(mContext, false);
                    IUtils.setLoginFlag(false);
                    break;
                // A network failure only shows a toast. The stored token and flags are kept, no
                // fallback starts, and the fragment stays open.
                case NETWORK_ERROR:
                    Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the Message by hand and dispatches it immediately, so the branch has finished before
     * sendMessage returns.
     */
    private void sendMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.handleMessage(message);
    }

    /**
     * The request body is the user id as an unsigned 64-bit value, followed by the session id as
     * UTF-8 with a ULEB128 length prefix. The reply is expected as LOGIN_RESP.
     */
    public void autoLogin() {
        long userId = UserInfo.getUserId();
        String sessionId = UserInfo.getSessionId();
        IPW body = new IPW();
        body.writeU64(userId);
        body.writeUTF8WithULEB128Length(sessionId);
        ComReq req = new ComReq();

        req.request(mContext, 1, true,
                body, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {//响应通知

                    @Override
                    public void response(boolean result, IPR resp, String error) {
                        if (mContext == null) {
                            return; // the view is gone, and the handler's branches need it
                        }
                        // This generic text is used for a missing chunk, a ProtocolException, and
                        // any transport error other than "networkerror".
                        String errorInfo = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                        if (result) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser chunkParser = new LoginRespChunkParser();
                            // Registering the chunk parser makes parse return a map keyed by
                            // LOGIN_RESP. If the reply lacks that chunk, get returns null and the
                            // else branch reports LOGIN_ERROR.
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, chunkParser);
                            try {
                                LoginRespChunk loginRespChunk = (LoginRespChunk) parser.parse(resp.byteArray())
                                        .get(NPSdkProtocol.LOGIN_RESP);
                                if (loginRespChunk != null) {
                                    String msg = loginRespChunk.msg;
                                    LogHelper.log("autoLogin #result=" + loginRespChunk.toString());
                                    // A result of 0 means success. Any other code goes to the
                                    // default branch.
                                    switch (loginRespChunk.result) {
                                        case 0:
                                            // All session fields are written to UserInfo before
                                            // LOGIN_SUCCESS because the handler reads them from
                                            // UserInfo when building statistics and NPUserInfo.
                                            // The login time is the local clock.
                                            UserInfo.setSessionId(loginRespChunk.sessionId);
                                            UserInfo.setUserId(loginRespChunk.userId);
                                            UserInfo.setVerified(loginRespChunk.verified);
                                            UserInfo.setUserName(loginRespChunk.userName);
                                            UserInfo.setExpireAt(loginRespChunk.expireAt);
                                            UserInfo.setTicket(loginRespChunk.ticket);
                                            UserInfo.setLoginTime(System.currentTimeMillis());
                                            UserInfo.setAccount(loginRespChunk.account);
                                            UserInfo.setAvatarUrl(loginRespChunk.avatar);
                                            UserInfo.setAdult(loginRespChunk.adult);
                                            UserInfo.setUserTag(loginRespChunk.userTag);
                                            UserInfo.setHasPswd(loginRespChunk.hasPswd);
                                            UserInfo.setCountry(loginRespChunk.country);
                                            UserInfo.setMaskAccount(loginRespChunk.maskAccount);
                                            //保存游客账号
                                            if (UserInfo.getLoginType() == 5) {
                                                // Stores the user id as a string together with the
                                                // new session id returned by this login.
                                                AccountUtil.recordGuestAccount(mContext, String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                            }
                                            //登录成功
                                            sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getActivity(), "toastmsg_user_logined"));
                                            break;
                                        default:
                                            // Starts from the server message. Known codes replace
                                            // it with a localized string; for example, 20101
                                            // becomes "errormsg_account_freeze". An unknown code
                                            // such as 30000 keeps the server text.
                                            String str = msg;
                                            switch (loginRespChunk.result) {
                                                case 20100:
                                                    //登录信息失效
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_session_expire");
                                                    break;
                                                case 20101:
                                                    //账号冻结
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_account_freeze");
                                                    break;
                                                case 10000:
                                                    //参数缺失
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_missing_params");
                                                    break;
                                                case 10001:
                                                    //参数错误
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_invalid_params");
                                                    break;
                                                case 20102:
                                                    //验证失败
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_validation_failed");
                                                    break;
                                                case 20103:
                                                    //账号不存在
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_account_inexistent");
                                                    break;
                                                case 20104:
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_account_logined");
                                                    break;
                                                case 20105:
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_account_binded");
                                                    break;
                                                case 20200:
                                                    str = ResourceUtils.getString(getActivity(), "errormsg_system_error");
                                                    break;
                                            }
                                            sendMessage(LOGIN_ERROR, str);
                                            break;
                                    }
                                } else {
                                    sendMessage(LOGIN_ERROR, errorInfo);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                // A malformed reply is treated as a login failure, not a network
                                // failure, so it triggers the token clearing and fallback logic.
                                sendMessage(LOGIN_ERROR, errorInfo);
                            }
                        } else {
                            // Both transport outcomes use NETWORK_ERROR and differ only in
                            // wording. A null error takes the generic message.
                            if (error != null && error.equals("networkerror")) {
                                sendMessage(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                            } else {
                                sendMessage(NETWORK_ERROR, errorInfo);
                            }
                        }
                    }
                });
    }

    protected int getResourceId(String name) {
        return ResourceUtils.getResourceId(getActivity(), name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_auto_login"), container);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IUtils.transName("WX_SILENT_LOGIN_FAILED"));
        // Registered each time the view is created. The matching unregister is in onDestroy, not
        // onDestroyView.
        getActivity().registerReceiver(mReceiver, intentFilter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mContext here makes a late response return early in the listener instead of
        // touching a dead activity.
        mContext = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mContext must be set before autoLogin, because the response listener and the handler
        // both depend on it.
        mContext = getActivity();
        autoLogin();
    }

}
