/*
 * Lists saved accounts for switching and logs in again with a stored token when one is tapped.
 * initAccountList builds a filtered copy of the account store and hands it to
 * HistoryAccountAdapter, whose row taps call doLogin, which stores mUser and runs autoLogin.
 * autoLogin sends the uid and token, parses the LOGIN_RESP chunk and sends every outcome to
 * handleLoginResult. On success the response fields are copied into UserInfo and the follow-up
 * screens are shown; on a login error the user is sent to a manual login path chosen by mUser's
 * type. mActivity is the hosting NeChangeAccountActivity, set on attach and cleared in onDestroy.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

public class HistoryAccountFragment extends PageFragment {
    private HistoryAccountAdapter mAdapter;
    private GridView mListView;
    private TextView mOtherLogin;
    /**
     * Created anew for each request; onDestroy dismisses it if it is still showing.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Values passed as msg.what to handleLoginResult to select its branch.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    NeChangeAccountActivity mActivity;
    User mUser;
    /**
     * Type of the account whose request is in flight, copied in autoLogin so the success branch
     * records it as the new login type.
     */
    int mLoginType;

    /**
     * Copies the stored accounts and drops only the session now in use, meaning the same uid as
     * UserInfo and the same login type. For example, with user 42 logged in by type 2, the entry
     * (42, type 2) is skipped while (42, type 3) and (7, type 2) stay. Each uid must parse as a
     * long, or Long.parseLong throws. This must run after mListView is found.
     */
    private void initAccountList() {
        List<User> list = new ArrayList<>();
        for (User user : NPUserCenter.instance().accountList) {
            if (Long.parseLong(user.getUid()) == UserInfo.getUserId()) {
                if (user.getType() != UserInfo.getLoginType()) {
                    list.add(user);
                }
            } else {
                list.add(user);
            }
        }
        mAdapter = new HistoryAccountAdapter(getActivity(), this, list);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Requires mUser to be set, which doLogin does. The dialog is shown before the request and
     * dismissed in the callback.
     */
    public void autoLogin() {

        mLoadingDialog = new LoadingDialog(getActivity());

        long uid = Long.parseLong(mUser.getUid());
        String token = mUser.getToken();
        mLoginType = mUser.getType();
        IPW w = new IPW();
        // The request body holds the uid as an unsigned 64-bit value, then the token prefixed with
        // its ULEB128 length, in this order.
        w.writeU64(uid);//userId
        w.writeUTF8WithULEB128Length(token);//token
        ComReq req = new ComReq();
        mLoadingDialog.show();
        req.request(getActivity(),
                1, true, w,
                NPSdkProtocol.AUTO_LOGIN_REQ,
                NPSdkProtocol.LOGIN_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean isSuccess, IPR p, String errorMsg) {
                        // The reply can arrive after the page is gone. Returning here keeps the
                        // callback from touching the dialog, the activity or string lookups of a
                        // dead page.
                        if (!isActive()) {
                            return;
                        }
                        mLoadingDialog.dismiss();
                        // Default text for failures that carry no server message.
                        String msg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                        if (isSuccess) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                            try {
                                LoginRespChunk loginRespChunk = (LoginRespChunk) parser.parse(p.byteArray()).get(NPSdkProtocol.LOGIN_RESP);
                                // A missing LOGIN_RESP chunk, like a ProtocolException, is handled
                                // as a login error with the generic message.
                                if (null != loginRespChunk) {
                                    // The server's own message replaces the default, and the
                                    // default branch shows it. If it is null, handleLoginResult
                                    // still falls back to the generic text, because its message
                                    // argument is null.
                                    msg = loginRespChunk.msg;

                                    LogHelper.log("autoLogin #result=" + loginRespChunk.toString());
                                    switch (loginRespChunk.result) {
                                        case 0:
                                            // Runs before the setters below, so it still sees the
                                            // UserInfo values of the session being replaced.
                                            UserInfo.saveUserArchive(getActivity());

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
                                            // The login type comes from the tapped account, not
                                            // from the response.
                                            UserInfo.setLoginType(mLoginType);

                                            handleLoginResult(LOGIN_SUCCESS, ResourceUtils.getString(mActivity, "toastmsg_user_logined"));
                                            break;
                                        // These specific messages reach handleLoginResult, whose
                                        // LOGIN_ERROR branch toasts them.
                                        case 10000:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_missing_params");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 10001:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_invalid_params");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20200:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_system_error");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20100:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_session_expire");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20101:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_account_freeze");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20102:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_validation_failed");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20103:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_account_inexistent");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20105:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_account_binded");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        case 20104:
                                            msg = ResourceUtils.getString(mActivity, "errormsg_account_logined");
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                        default:
                                            handleLoginResult(LOGIN_ERROR, msg);
                                            break;
                                    }
                                } else {
                                    handleLoginResult(LOGIN_ERROR, msg);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                handleLoginResult(LOGIN_ERROR, msg);
                            }
                        } else {
                            // Transport failures never open a fallback login page; they only
                            // toast. The network text is used when errorMsg is exactly
                            // "networkerror", and the generic failure text otherwise.
                            if (errorMsg != null && errorMsg.equals("networkerror")) {

                                handleLoginResult(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                            } else {
                                handleLoginResult(NETWORK_ERROR, msg);
                            }

                        }
                    }
                });
    }

    /**
     * Entry point for the adapter's row tap. It sets mUser first because autoLogin and later
     * handleLoginResult read it.
     */
    void doLogin(User user) {
        mUser = user;
        autoLogin();
    }

    /**
     * The Message only holds what and obj. It is never sent, so every branch runs at once on the
     * caller's thread. String.valueOf turns a null message into "null", which is why the error
     * branch also checks message itself.
     */
    public void handleLoginResult(int msgWhat, Object message) {
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = message;
        String errorMsg = String.valueOf(msg.obj);
        switch (msg.what) {
            case LOGIN_SUCCESS:
                // The flag is set before any follow-up screen is chosen.
                WelsalixLoginUtils.isPageLoginReqSuccess = true;
                // Both paths apply the same privacy checks when privacyFlag is 1: an empty country
                // opens region selection first, and an EU country with collect-declare flag 0
                // opens that declaration next. Only past those does a silent login finish through
                // doLoginSuccessResults. A visible login shows the agreement instead, and shows
                // the announcement only when showAgreementPrivacy returns false.
                if (LoginInfo.isSilentLogin()) {
                    if (LoginInfo.privacyFlag == 1) {
                        if (TextUtils.isEmpty(UserInfo.getCountry())) {
                            UserLoginCommon.showRegionSelect(mActivity);
                        } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mActivity) == 0) {
                            UserLoginCommon.showCollectDeclare(mActivity);
                        } else {
                            WelsalixLoginUtils.doLoginSuccessResults(mActivity, null);
                        }
                    } else {
                        WelsalixLoginUtils.doLoginSuccessResults(mActivity, null);
                    }
                } else {
                    if (LoginInfo.privacyFlag == 1) {
                        if (TextUtils.isEmpty(UserInfo.getCountry())) {
                            UserLoginCommon.showRegionSelect(mActivity);
                        } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mActivity) == 0) {
                            UserLoginCommon.showCollectDeclare(mActivity);
                        } else if (!ProtocolManager.showAgreementPrivacy(mActivity)) {
                            UserLoginCommon.showAnnouncement(mActivity, null);
                        }
                    } else {
                        if (!ProtocolManager.showAgreementPrivacy(mActivity)) {
                            UserLoginCommon.showAnnouncement(mActivity, null);
                        }
                    }
                }
                break;
            case LOGIN_ERROR:
                // Falls back to the generic failure text when the message is null or empty.
                String toastMsg = message != null && !TextUtils.isEmpty(errorMsg) ? errorMsg : ResourceUtils.getString(mActivity, "toastmsg_login_fail");
                // After a failed token login the user is routed to another way in by account type.
                // Types 1, 2 and 3 open the matching page prefilled with the stored account, and 5
                // retries with the saved guest password and an empty account. Type 7 starts
                // WeiXinLogin, and 8 and 9 call onFacebookLogin and onGoogleLogin. Type 6 and any
                // unlisted type, such as -1, 4 or 0, only get the toast.
                switch (mUser.getType()) {
                    case 1:
                        mActivity.startToPhoneLoginPage(mUser.getAccount());
                        break;
                    case 2:
                        mActivity.startToPhonePasswordLoginPage(mUser.getAccount());
                        break;
                    case 3:
                        mActivity.startToEmailLoginPage(mUser.getAccount());
                        break;
                    case 6:
                        break;
                    case 5:
                        String password = AccountUtil.getGuestPwd(mActivity);
                        WelsalixLoginUtils.getInstance().onPageLogin(mActivity, "", password, 5);
                        break;
                    case 8:
                        onFacebookLogin();
                        break;
                    case 9:
                        onGoogleLogin();
                        break;
                    case 7:
                        WeiXinLogin wei = new WeiXinLogin();
                        wei.onLogin(getActivity(), "welsalix_sdk_change_account");
                        break;
                }
                // The toast is shown after the navigation above, not instead of it.
                Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show();
                break;
            case NETWORK_ERROR:
                // Network errors only toast the text they were given.
                Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                break;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a NeChangeAccountActivity or the cast throws; both overloads store the
        // same reference.
        mActivity = (NeChangeAccountActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (NeChangeAccountActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootVie = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_change_account_fragment"), null);
        mListView = (GridView) rootVie.findViewById(ResourceUtils.getResourceId(getActivity(), "listview"));
        // Two columns in landscape, one otherwise.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        // A fully transparent selector hides the grid's default press highlight.
        mListView.setSelector(new ColorDrawable(0));
        mOtherLogin = (TextView) rootVie.findViewById(ResourceUtils.getResourceId(getActivity(), "other_login"));
        mOtherLogin.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Activity activity = getActivity();
                // The instanceof check also covers a detached fragment, where getActivity returns
                // null and the click does nothing.
                if (activity instanceof NeChangeAccountActivity) {
                    ((NeChangeAccountActivity) activity).startToSelectLogin();
                }
            }
        });
        // Needs mListView, so it runs after the grid is found.
        initAccountList();
        return rootVie;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the destroyed activity is no longer referenced from here.
        mActivity = null;
        // A dialog still showing is dismissed so it does not outlive the page.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
