/*
 * Runs third-party and stored-guest sign-in inside a dialog-style fragment, and passes each
 * outcome to WelsalixLoginUtils.onPageLogin or to the SDK login listener. onAttach builds the
 * loading dialog and display metrics. onCreateView must run before any login starts, because it
 * creates the Facebook CallbackManager and the Google sign-in client that onFacebookLogin,
 * onGoogleLogin and onActivityResult rely on. Both external flows come back through
 * onActivityResult, which sends request code RC_SIGN_IN to Google handling and every other code to
 * the Facebook manager. Guest login sends the stored account and password as a binary request,
 * fills UserInfo on success and routes every outcome through handleResponse.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own click listener: onClick drops rapid repeat clicks and forwards the rest to
 * the overridable onNoDoubleClick hook.
 */
public class PageFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Rebuilt on every attach, so it always belongs to the current host activity; showLoading and
     * dismissLoading ignore it while it is null.
     */
    LoadingDialog loadingDialog;

    /**
     * Created fresh in each onCreateView and registered with LoginManager there; onActivityResult
     * forwards non-Google results to it, so it must exist before a Facebook login result arrives.
     */
    private CallbackManager callbackManager;

    private GoogleSignInOptions googleSignInOptions;
    /**
     * Built from googleSignInOptions in onCreateView; onGoogleLogin signs out through it and then
     * takes the sign-in intent from it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * 点击控件最小间隔时间：500ms
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * 上次点击的时间
     */
    private long lastClickTime = 0;

    /**
     * 请求登录
     */
    private static final int QUICK_LOGIN_SUCCESS = 1;
    private static final int QUICK_LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;

    /**
     * The same value launches the Google sign-in activity and is later matched in
     * onActivityResult, so the two uses must stay equal.
     */
    private int RC_SIGN_IN = 10;
    /**
     * Set again on each onGoogleLogin call and used as the context for that call's toasts.
     */
    private Activity mActivity;
    /**
     * Captured on attach; dip2pixel and sp2pixel read it, so they need the fragment to have been
     * attached at least once.
     */
    private DisplayMetrics metrics;


    /**
     * Acts on a quick-login outcome by kind. On success it ignores errorMessage and shows the
     * success page for the login type stored in UserInfo.
     */
    private void handleResponse(final int what, String errorMessage) {
        // String.valueOf turns a null argument into the text "null", so only an empty string falls
        // back to the default login-fail resource.
        String message = String.valueOf(errorMessage);
        switch (what) {
            case QUICK_LOGIN_SUCCESS:
                WelsalixLoginUtils.getInstance().setCurrentContext(this.getActivity());
                WelsalixLoginUtils.getInstance().showChangeLoginSuccessOnPage(UserInfo.getLoginType());
                break;
            case QUICK_LOGIN_ERROR:
                if (message == null || message.isEmpty()) {
                    message = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                }
                // A failure is first reported to the user-center listener and then followed by a
                // page login with an empty account, the stored guest password and type 5, the same
                // type quickLogin records on success.
                NPUserCenter.instance().getLoginListener().loginFail(message);

                String pwd = AccountUtil.getGuestPwd(getActivity());
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", pwd, 5);
                break;
            case NETWORK_ERROR:
                // The network case shows a long toast from a resource and ignores the passed
                // message.
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Takes a completed Google sign-in task. getResult throws ApiException when sign-in failed;
     * that path only prints the stack trace, with no toast or dismissal. On success the ID token
     * and the configured client ID are wrapped in JSON and passed to onPageLogin as type 9.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            LogHelper.log("getId++++" + account.getId());
            LogHelper.log("getDisplayName++++" + account.getDisplayName());
            LogHelper.log("getEmail++++" + account.getEmail());
            LogHelper.log("account++++" + account.getAccount());
            LogHelper.log("getGrantedScopes++++" + account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + account.getRequestedScopes());
            try {
                JSONObject json = new JSONObject();
                json.put("clientId", GoogleConfigs.CLIENT_ID);
                json.put("idToken", account.getIdToken());
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", json.toString(), 9);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            e.printStackTrace();
        }
    }

    /**
     * Debounces clicks with a sliding window: lastClickTime is updated even for dropped clicks.
     * Clicks at 1000, 1300 and 1700 ms forward only the first, since 300 and 400 are not above
     * 500.
     */
    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
        }
        lastClickTime = time;
    }

    /**
     * Does nothing here; subclasses that need clicks override this rather than onClick, so the
     * debounce stays in force.
     */
    public void onNoDoubleClick(final View view) {

    }

    /**
     * Skips silently when there is no dialog yet or the fragment has no activity, so late async
     * callbacks cannot show it on a missing host.
     */
    protected void showLoading() {
        if (loadingDialog != null && getActivity() != null) {
            loadingDialog.show();
        }
    }

    protected void dismissLoading() {
        // The isShowing check makes repeated dismiss calls harmless; several login paths dismiss
        // more than once.
        if (loadingDialog != null && getActivity() != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++");
        metrics = activity.getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogHelper.log("onAttach+++++++++A");
        metrics = context.getResources().getDisplayMetrics();
        loadingDialog = new LoadingDialog((Activity) context);
    }

    /**
     * 判断Fragment是否可用
     * @return
     */
    public boolean isActive() {
        // isDetached reflects a detach transaction, not the onDetach callback, so this is false
        // once the fragment is removed or detached by a transaction.
        return isAdded() && !isDetached();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.log("BaseFragment+++++++onCreateView");
        // Facebook APIs used below need the SDK initialized; the check keeps it from being
        // initialized twice.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity());
        }
        callbackManager = CallbackManager.Factory.create();
        // Each callback dismisses the loading dialog that onFacebookLogin showed. Success wraps
        // the app ID and access token in JSON and passes it to onPageLogin as type 8.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        dismissLoading();
                        AccessToken accessToken = loginResult.getAccessToken();
                        try {
                            JSONObject json = new JSONObject();
                            json.put("appId", accessToken.getApplicationId());
                            json.put("code", accessToken.getToken());
                            //---------------------------FacebookUser--------------------------
                            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", json.toString(), 8);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        //---------------------------Cancel--------------------------
                        dismissLoading();
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        //---------------------------Error--------------------------
                        exception.printStackTrace();
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                        dismissLoading();
                    }
                });
        LogHelper.log("uuid+++++++" + UUID.randomUUID());

        // Requesting the ID token with the configured client ID is what lets handleSignInResult
        // read getIdToken later.
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), googleSignInOptions);
        // These window settings run before the dialog content is set in the activity-created step,
        // which requestWindowFeature needs. The dialog is made untitled and cannot be dismissed by
        // back press or outside touch, so only code can close it.
        if(getShowsDialog()) {
            if(getDialog() != null){
                getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().setCancelable(false);
            }
        }
        // A retained instance keeps callbackManager and the Google client across configuration
        // changes, so results still reach the objects that started the flows.
        setRetainInstance(true); //设置Fragment实例在配置变化时被保留
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        if (requestCode == RC_SIGN_IN) {
            // a sign-in that was backed out gives no data: it is a cancel
            data = data == null ? new Intent() : data;
            LogHelper.log("data+++++++" + data.getParcelableExtra("googleSignInStatus"));
            LogHelper.log("account+++++++" + data.getParcelableExtra("googleSignInAccount"));
            // A missing account extra counts as a cancel: it shows a toast and closes the dialog
            // through onGoogleLoginInvokeFail.
            if (data.getParcelableExtra("googleSignInAccount") != null) {
                /**
                 * 表示成功返回的数据
                 */
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
                onGoogleLoginInvokeFail();
            }
        } else {
            // callbackManager is only set in onCreateView, so a result arriving before that would
            // throw NullPointerException.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.log("destroy+++++++++A");
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            LogHelper.log("mChildFragmentManager NoSuchFieldException");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * With a current token, the Graph DELETE on the user's permissions runs first. Its callback
     * always logs out and starts a fresh public_profile login, whatever the response. Without a
     * token the login starts at once. Both paths show loading, and the result comes back through
     * onActivityResult.
     */
    public void onFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest currentPermissions =
                    new GraphRequest(
                            AccessToken.getCurrentAccessToken(),
                            "/" + AccessToken.getCurrentAccessToken().getUserId() + "/permissions/",
                            null,
                            HttpMethod.DELETE,
                            new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse graphResponse) {
                                    showLoading();
                                    LoginManager.getInstance().logOut();
                                    LoginManager.getInstance()
                                            .logInWithReadPermissions(PageFragment.this,
                                                    Arrays.asList("public_profile"));
                                }
                            });
            currentPermissions.executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(PageFragment.this,
                    Arrays.asList("public_profile"));
        }
    }

    /**
     * Checks Play services first and starts sign-in only on SUCCESS. Each other status listed
     * shows a toast with the status name; the update-required status shows a localized resource
     * string instead.
     */
    public void onGoogleLogin() {
        mActivity = getActivity();
        int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++" + checkGooglePlayServices);
        ConnectionResult status = new ConnectionResult(checkGooglePlayServices);
        LogHelper.log("status++++++" + status.getErrorMessage());
        switch (checkGooglePlayServices) {
            case ConnectionResult.SUCCESS:
                // Signing out first makes the sign-in intent offer account choice again. The
                // intent is launched when sign-out completes, whether or not it succeeded, and its
                // result returns with RC_SIGN_IN.
                Task<Void> task = mGoogleSignInClient.signOut();
                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, RC_SIGN_IN);
                    }
                });
                break;
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(mActivity, "SERVICE_MISSING", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(getActivity(), ResourceUtils.getString(mActivity, "toastmsg_google_play_service_update"), Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(mActivity, "SERVICE_DISABLED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                Toast.makeText(mActivity, "SIGN_IN_REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                Toast.makeText(mActivity, "INVALID_ACCOUNT", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                Toast.makeText(mActivity, "RESOLUTION_REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.NETWORK_ERROR:
                Toast.makeText(mActivity, "NETWORK_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INTERNAL_ERROR:
                Toast.makeText(mActivity, "INTERNAL_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(mActivity, "SERVICE_INVALID", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                Toast.makeText(mActivity, "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                Toast.makeText(mActivity, "LICENSE_CHECK_FAILED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.CANCELED:
                Toast.makeText(mActivity, "CANCELED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.TIMEOUT:
                Toast.makeText(mActivity, "TIMEOUT", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INTERRUPTED:
                Toast.makeText(mActivity, "INTERRUPTED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.API_UNAVAILABLE:
                Toast.makeText(mActivity, "API_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SIGN_IN_FAILED:
                Toast.makeText(mActivity, "SIGN_IN_FAILED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Toast.makeText(mActivity, "SERVICE_UPDATING", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Toast.makeText(mActivity, "SERVICE_MISSING_PERMISSION", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESTRICTED_PROFILE:
                Toast.makeText(mActivity, "RESTRICTED_PROFILE", Toast.LENGTH_SHORT).show();
                break;
            default:
                status.getErrorMessage();
                break;
        }
    }

    /**
     * Closes only when the fragment is shown as a dialog; an embedded fragment stays as it is.
     */
    protected void onGoogleLoginInvokeFail() {
        if(getShowsDialog()){
            dismissAllowingStateLoss();
        }
    }

    /**
     * When the visitor flag is set, it is cleared so the next call takes the guest path, and the
     * failure is reported with the ccf_visitor message before closing.
     */
    public void onQuickLogin() {
        if (NPConst.IS_CCF_VISITOR) {
            NPConst.IS_CCF_VISITOR = false;
            NPSDKHelper.loginListener.loginFail("ccf_visitor");
            close();
        } else {
            String account = AccountUtil.getGuestAccount(getActivity());
            String password = AccountUtil.getGuestPwd(getActivity());
            // If either stored value is empty the binary request is skipped and a type-5 page
            // login is made. Otherwise the account must be a decimal number, because
            // Long.parseLong throws NumberFormatException for any other text.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), "", password, 5);
            } else {
                quickLogin(Long.parseLong(account), password);
            }
        }
    }


    /**
     * Closes by broadcast rather than by dismissing directly; the action is "ExitFragment_" plus
     * the middle app ID, so the receiver must register that exact action. The fragment must still
     * be attached, since getActivity() is dereferenced.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        getActivity().sendBroadcast(intent);
    }

    /**
     * Math.round gives the nearest pixel: density 2.75 and 10 dp give 27.5, which rounds to 28.
     */
    public int dip2pixel(float dp) {
        return Math.round(metrics.density * dp);
    }

    public int sp2pixel(float sp) {
        // Adding 0.5 before the int cast rounds non-negative values: 13 sp at scaledDensity 2.75
        // is 35.75, plus 0.5 is 36.25, giving 36.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }

    @Override
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 快速登陆
     *
     * @param account
     * @param pwd
     */
    public void quickLogin(long account, final String pwd) {
        // Request body order is fixed: the account as an unsigned 64-bit value, then the password
        // as UTF-8 with a ULEB128 length prefix.
        IPW writer = new IPW();
        writer.writeU64(account);
        writer.writeUTF8WithULEB128Length(pwd);
        new ComReq().request(getActivity(), 1, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean succ, IPR data, String failureType) {
                        // Default failure text, used when there is no parsable LOGIN_RESP chunk or
                        // the request fails without a network error.
                        String message = ResourceUtils.getString(PageFragment.this.getActivity(), "toastmsg_login_fail");
                        if (succ) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser chunkParser = new LoginRespChunkParser();
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, chunkParser);
                            try {
                                LoginRespChunk chunk = (LoginRespChunk) parser.parse(data.byteArray())
                                        .get(NPSdkProtocol.LOGIN_RESP);
                                // If the response has no LOGIN_RESP chunk, or parsing throws
                                // ProtocolException, the error handler runs with the default text.
                                if (chunk != null) {
                                    int result = chunk.result;
                                    // The server's own message is kept for any non-zero result not
                                    // matched below, so unknown codes still show server text.
                                    message = chunk.msg;
                                    LogHelper.log("quickLogin #result=" + result + ", #msg=" + message);
                                    LogHelper.log("quickLogin #userId=" + chunk.userId + ", #verified=" + chunk.verified);
                                    switch (result) {
                                        case 0:
                                            // The archive is saved before the fields are
                                            // overwritten, and the early return skips the error
                                            // handler. Every field is copied from the chunk, with
                                            // the login type fixed at 5 and the login time set to
                                            // now.
                                            UserInfo.saveUserArchive(getActivity());
                                            UserInfo.setLoginType(5);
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
                                            handleResponse(QUICK_LOGIN_SUCCESS, ResourceUtils.getString(getActivity(), "toastmsg_user_logined"));
                                            return;
                                        // Each known server code is replaced by its localized
                                        // resource string before the error handler runs.
                                        case 10000:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_missing_params");
                                            break;
                                        case 10001:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_invalid_params");
                                            break;
                                        case 20100:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_session_expire");
                                            break;
                                        case 20101:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_account_freeze");
                                            break;
                                        case 20102:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_validation_failed");
                                            break;
                                        case 20103:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_account_inexistent");
                                            break;
                                        case 20104:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_account_logined");
                                            break;
                                        case 20105:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_account_binded");
                                            break;
                                        case 20200:
                                            message = ResourceUtils.getString(getActivity(), "errormsg_system_error");
                                            break;
                                    }
                                    handleResponse(QUICK_LOGIN_ERROR, message);
                                } else {
                                    handleResponse(QUICK_LOGIN_ERROR, message);
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                                handleResponse(QUICK_LOGIN_ERROR, message);
                            }
                        } else if (failureType != null && failureType.equals("networkerror")) {
                            handleResponse(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
                        } else {
                            handleResponse(QUICK_LOGIN_ERROR, message);
                        }
                    }
                });
    }
}
