/*
 * Runs guest quick login, Facebook login and Google sign-in for login dialogs, then sends
 * credentials to WelsalixLoginUtils.onLogin or finishes the login through handleResult. Screens
 * close through a broadcast: onCreateView registers a receiver for an action built from
 * IUtils.getMiddleAppid(), and close() sends that action, so each instance with a registered
 * receiver that is shown as a dialog dismisses itself. Third-party flows leave through
 * startActivityForResult or the Facebook LoginManager and come back in onActivityResult, which
 * sends RC_SIGN_IN to Google handling and every other code to the Facebook CallbackManager.
 * Optional FailedCallback listeners are stored per flow and fired at most once by the invoke
 * helpers. onAttach must run before dip2pixel and the loading helpers, and onCreateView before any
 * sign-in, because those set the metrics, loading dialog, callback manager and sign-in clients.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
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
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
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
 * Subclasses override onNoDoubleClick rather than onClick so their taps pass through the 500 ms
 * gate; the fragment itself is the click listener.
 */
public class BaseFragment extends DialogFragment implements android.view.View.OnClickListener {

    /**
     * The receiver is registered in onCreateView and unregistered in onDestroyView. Because the action
     * carries IUtils.getMiddleAppid(), only fragments using the same id react to close().
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ExitFragment_" + IUtils.getMiddleAppid())) {
                // Only dialog-style instances dismiss, and an instance embedded as a plain
                // fragment ignores the broadcast. dismissAllowingStateLoss does not throw when the
                // activity has already saved its state.
                if (BaseFragment.this.getShowsDialog()) {
                    BaseFragment.this.dismissAllowingStateLoss();
                }
            }
        }
    };
    /**
     * Display metrics of the host, captured in onAttach; dip2pixel and sp2pixel read its density,
     * so they need the fragment to have been attached first.
     */
    private DisplayMetrics metrics;
    /**
     * Created in onAttach for the host activity; showLoading and dismissLoading check it for null
     * and also require an attached activity.
     */
    LoadingDialog loadingDialog;
    /**
     * Result codes for handleResult; quickLogin passes the literals 1, 2 and 3, which match
     * QUICK_LOGIN_SUCCESS, QUICK_LOGIN_ERROR and NETWORK_ERROR.
     */
    private static final int NETWORK_ERROR = 3;
    private static final int QUICK_LOGIN_SUCCESS = 1;
    private static final int QUICK_LOGIN_ERROR = 2;
    /**
     * Outcome codes for the invoke*LoginListener helpers: only THIRD_LOGIN_SUCCESS skips the
     * onFailed call, and the other two values both trigger it.
     */
    public static final int THIRD_LOGIN_SUCCESS = 0;
    public static final int THIRD_LOGIN_FAILED = 1;
    public static final int THIRD_CONNECT_FAILED = 2;
    /**
     * Built in onCreateView with DEFAULT_SIGN_IN options; it is signed out before every non-silent
     * Google sign-in.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Built with DEFAULT_GAMES_SIGN_IN options. It is used only in silent-login mode.
     */
    private GoogleSignInClient mGoogleGameSignInClient;
    /**
     * Request code for Google sign-in intents; onActivityResult sends every other request code to
     * the Facebook callback manager.
     */
    private int RC_SIGN_IN = 10;
    /**
     * Set from getActivity() at the start of each Google login and used for the availability check
     * and the error toasts.
     */
    private Activity mActivity;
    private CallbackManager callbackManager;
    /**
     * One-shot listeners stored by the FailedCallback overloads of onFacebookLogin and
     * onGoogleLogin, and cleared by the invoke helpers on their first use.
     */
    private FailedCallback facebookLoginListener;
    private FailedCallback googleLoginListener;
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starts at 0, so the first tap after creation always passes the gate in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Holds the activity the receiver was registered on, so onDestroyView unregisters from that
     * same activity even if getActivity() has changed or returns null by then.
     */
    private Activity receiverActivity;

    /**
     * Turns a finished Google sign-in task into a server login. getResult(ApiException.class)
     * either returns the account or throws, and the ApiException branch shows the cancel toast and
     * reports THIRD_LOGIN_FAILED.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The account fields are only logged; the ID token is the only field sent on.
            LogHelper.log("getId++++"+account.getId());
            LogHelper.log("getDisplayName++++"+account.getDisplayName());
            LogHelper.log("getEmail++++"+account.getEmail());
            LogHelper.log("account++++"+account.getAccount());
            LogHelper.log("getGrantedScopes++++"+account.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++"+account.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++"+account.getRequestedScopes());
            try {
                // The configured client id and the ID token are sent as a JSON string to
                // WelsalixLoginUtils.onLogin with the value 9, and a failure reported through its
                // callback maps to THIRD_CONNECT_FAILED.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("clientId",GoogleConfigs.CLIENT_ID);
                jsonObject.put("idToken",account.getIdToken());
                WelsalixLoginUtils.getInstance().onLogin(getActivity(), "", jsonObject.toString(), 9, new FailedCallback() {
                    @Override
                    public void onFailed(String error) {
                        invokeGoogleLoginListener(THIRD_CONNECT_FAILED);
                    }
                });
                // Success is reported right after onLogin is called, without waiting for its
                // outcome, and invokeGoogleLoginListener then clears googleLoginListener.
                invokeGoogleLoginListener(THIRD_LOGIN_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error shows the same cancel toast as a failed sign-in and reports
                // THIRD_LOGIN_FAILED.
                Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(),"toastmsg_google_login_cancle"),Toast.LENGTH_SHORT).show();
                invokeGoogleLoginListener(THIRD_LOGIN_FAILED);
            }
        }
        catch (ApiException e) {
            LogHelper.log("statusCode+++++"+e.getStatusCode());
            e.printStackTrace();
            Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(),"toastmsg_google_login_cancle"),Toast.LENGTH_SHORT).show();
            invokeGoogleLoginListener(THIRD_LOGIN_FAILED);
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
        }
    }

    /**
     * Fires the Facebook listener at most once per stored callback. A failure code calls onFailed
     * with an empty message, a success code only clears the listener, and a later call with the
     * listener already null does nothing.
     */
    private void invokeFacebookLoginListener(int result) {
        if (facebookLoginListener != null) {
            if (result != THIRD_LOGIN_SUCCESS) {
                facebookLoginListener.onFailed("");
            }
            facebookLoginListener = null;
        }
    }

    /**
     * Same one-shot rule for the Google listener. For example, onGoogleLogin(boolean,
     * FailedCallback) reports THIRD_CONNECT_FAILED twice on SERVICE_VERSION_UPDATE_REQUIRED, but
     * only the first call reaches the callback.
     */
    private void invokeGoogleLoginListener(int result) {
        if (googleLoginListener != null) {
            if (result != THIRD_LOGIN_SUCCESS) {
                googleLoginListener.onFailed("");
            }
            googleLoginListener = null;
        }
    }

    /**
     * Closes every BaseFragment registered for the current middle app id, this one included, by
     * broadcasting the exit action; getActivity() is dereferenced, so an attached activity is
     * required.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        getActivity().sendBroadcast(intent);
    }

    /**
     * Broadcasts CLOSE_WX for receivers outside this class; BaseFragment itself never registers
     * for that action.
     */
    public void closeWx() {
        Intent intent = new Intent();
        intent.setAction("CLOSE_WX");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Rounds dp times screen density to the nearest pixel: 3.5 dp at density 2.0 gives 7 px, and
     * 10 dp at density 1.5 gives 15 px.
     */
    public int dip2pixel(float dpValue) {
        return (int) Math.round(dpValue * this.metrics.density);
    }

    /**
     * Does nothing when no activity is attached or the dialog is not showing, so any login
     * callback can call it without checking state first.
     */
    protected void dismissLoading() {
        if ((this.loadingDialog != null) && (getActivity() != null)) {
            if (this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        }
    }

    /**
     * Dispatches on the codes 1, 2 and 3 defined above: type 1 completes a login, type 2 reports
     * failure and retries through WelsalixLoginUtils, and type 3 only shows a toast. Any other
     * type does nothing.
     */
    public void handleResult(int type, String msg, final FailedCallback failedCallback) {
        switch (type) {
            case NETWORK_ERROR:
                // The literal 1 is Toast.LENGTH_LONG; msg is ignored here and the network-error
                // string resource is shown instead.
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), 1).show();
                break;
            case QUICK_LOGIN_SUCCESS:
                // The exit broadcast is sent before the announcement checks, so the open login
                // screens are dismissed whichever branch follows.
                Intent intent = new Intent();
                intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                if (getActivity() != null)
                    getActivity().sendBroadcast(intent);

                if (getActivity() != null) {
                    // Silent login skips the privacy prompt and all announcement checks and
                    // reports success straight away.
                    if (LoginInfo.isSilentLogin()) {
                            IUtils.setLoginFlag(true);
                            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                    UserInfo.getSessionId(), UserInfo.getExtend());
                            // The listener is taken from NPUserCenter and dereferenced, so it must
                            // have been set before a login completes.
                            NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);
                            ToastUtils.getInstance(getActivity()).show();
                            close();
                    } else {
                        // When showAgreementPrivacy returns true, the method returns without
                        // calling loginSuccess or close().
                        if (ProtocolManager.showAgreementPrivacy(getActivity())) {
                            return;
                        }
                        final NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                UserInfo.getSessionId(), UserInfo.getExtend());
                        // The Announcement preferences hold one boolean per user id, defaulting to
                        // true; a stored false forces the announcement once and is then reset to
                        // true.
                        SharedPreferences preferences = getActivity().getSharedPreferences("Announcement", Context.MODE_PRIVATE);
                        if (!preferences.getBoolean(String.valueOf(UserInfo.getUserId()), true)) {
                            NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                            announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                            preferences.edit().putBoolean(String.valueOf(UserInfo.getUserId()), true).apply();

                        } else {
                            // The last seen announcement version per user defaults to -1. A server
                            // version that differs from it and is not -1 shows the announcement:
                            // server 5 against stored 4 or stored -1 shows it, and a server value
                            // of -1 falls through to the type switch.
                            long announcementVersion = getActivity().getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE).getLong(String.valueOf(UserInfo.getUserId()), -1);
                            if (LoginInfo.mAnnouncementVersion != announcementVersion && LoginInfo.mAnnouncementVersion != -1) {
                                NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                            } else {
                                // Branches that show NeAnnouncementFragment do not call
                                // loginSuccess or close(); the other branches set the login flag,
                                // report success, show the toast and close.
                                switch (LoginInfo.mAnnouncementType) {
                                    case 1: {
                                        // Type 1 shows the announcement only when
                                        // ToolUtils.isYeasterDay returns true for the stored time
                                        // and now, and it stores now before showing it; a user
                                        // with no stored time passes 0.
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("AnnouncementTime", Context.MODE_PRIVATE);
                                        long lastTime = sharedPreferences.getLong(String.valueOf(UserInfo.getUserId()), 0);
                                        if (ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis())) {
                                            sharedPreferences.edit().putLong(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis()).apply();
                                            NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                            announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                        } else {
                                            IUtils.setLoginFlag(true);
                                            NPUserInfo userInfo1 = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                                    UserInfo.getSessionId(), UserInfo.getExtend());
                                            NPUserCenter.instance().getLoginListener().loginSuccess(userInfo1);
                                            ToastUtils.getInstance(getActivity()).show();
                                            close();
                                        }
                                        break;
                                    }
                                    // Type 2 shows the announcement on every login.
                                    case 2: {
                                        NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                        announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                        break;
                                    }
                                    case 3: {
                                        // Type 3 keeps showing the announcement until this user's
                                        // closeAnnount preference is true; the preference defaults
                                        // to false.
                                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("closeAnnount", Context.MODE_PRIVATE);
                                        boolean isClose = sharedPreferences.getBoolean(String.valueOf(UserInfo.getUserId()), false);
                                        if (!isClose) {
                                            NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                            announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                        } else {
                                            IUtils.setLoginFlag(true);
                                            NPUserInfo userInfo1 = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                                    UserInfo.getSessionId(), UserInfo.getExtend());
                                            NPUserCenter.instance().getLoginListener().loginSuccess(userInfo1);
                                            ToastUtils.getInstance(getActivity()).show();
                                            close();
                                        }
                                        break;
                                    }
                                    // Any other type, including 0 and negative values, finishes
                                    // the login without an announcement.
                                    default: {
                                        IUtils.setLoginFlag(true);
                                        NPUserInfo userInfo1 = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                                UserInfo.getSessionId(), UserInfo.getExtend());
                                        NPUserCenter.instance().getLoginListener().loginSuccess(userInfo1);
                                        ToastUtils.getInstance(getActivity()).show();
                                        close();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
                break;

            case QUICK_LOGIN_ERROR:
                // A null or empty message is replaced by the generic login-failure string before
                // loginFail. The stored guest password is then passed to
                // WelsalixLoginUtils.onLogin with the value 5 and the caller's callback.
                if (msg == null || msg.isEmpty()) msg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                NPUserCenter.instance().getLoginListener().loginFail(msg);
                String pwd = AccountUtil.getGuestPwd(getActivity());
                WelsalixLoginUtils.getInstance().onLogin(getActivity(), "", pwd, 5, failedCallback);
                break;
        }
    }

    public boolean isActive() {
        // True only while the fragment is added and not detached; callers use it as a check before
        // touching getActivity().
        return isAdded() && !isDetached();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" +requestCode);
        // Code 10 (RC_SIGN_IN) is handled as Google sign-in. All other codes, including Facebook
        // results, go to callbackManager, which is created in onCreateView.
        if(requestCode == RC_SIGN_IN){
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            try {

                // The result from the older Auth API is only logged; the account that is used
                // comes from the Task built below from the same intent.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess() ) {
                    // The signed in account is stored in the result.
                    GoogleSignInAccount signInAccount = result.getSignInAccount();
                    LogHelper.log("onActivityResult: " + signInAccount);
                } else {
                    LogHelper.log("onActivityResult: " + result.getStatus());
                }


            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

            }catch (Exception e){
                // Any exception in either step, such as a null result, is reported as
                // THIRD_LOGIN_FAILED.
                e.printStackTrace();
                invokeGoogleLoginListener(THIRD_LOGIN_FAILED);
            }
        }else {
            callbackManager.onActivityResult(requestCode, resultCode,  data);
        }



    }

    @Override
    public void onAttach(Activity activity) {
        // On API levels where onAttach(Context) calls this overload, both run, and the Context
        // overload's loading dialog replaces the one made here.
        super.onAttach(activity);
        LogHelper.log("onAttach+++++++++");
        this.metrics = activity.getResources().getDisplayMetrics();
        this.loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogHelper.log("onAttach+++++++++A");
        this.metrics = context.getResources().getDisplayMetrics();
        // Casts the context to Activity, so a host that is not an Activity causes a
        // ClassCastException.
        this.loadingDialog = new LoadingDialog((Activity) context);
    }

    @Override
    public void onClick(View view) {
        // A tap fires onNoDoubleClick only if more than 500 ms have passed since the previous tap,
        // and lastClickTime is updated even for rejected taps. Taps at t, t+400, t+800 and t+1400
        // give gaps of 400, 400 and 600 ms, so only the first and fourth fire.
        long currentTimeMillis = System.currentTimeMillis();
        // 判断当前点击间隔是否大于最小间隔
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {

            onNoDoubleClick(view);
        }
        lastClickTime = currentTimeMillis;
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        LogHelper.log("BaseFragment+++++++onCreateView");
        // Initializes the Facebook SDK on first use, before LoginManager is used below.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getActivity());
        }
        // Registers the exit receiver on the current activity and records that activity for
        // onDestroyView; without an activity nothing is registered, and close() broadcasts do not
        // reach this instance.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitFragment_"+IUtils.getMiddleAppid());
        if (getActivity() != null) {
            getActivity().registerReceiver(this.broadcastReceiver, intentFilter);
            receiverActivity = getActivity();
        }

        // A new CallbackManager is made for each view and bound to LoginManager; Facebook results
        // reach it only through onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        dismissLoading();
                        // Success clears the Facebook listener without calling it, before the
                        // token is sent on.
                        invokeFacebookLoginListener(THIRD_LOGIN_SUCCESS);
                        LogHelper.log("A+++++++++"+loginResult.toString());

                        AccessToken accessToken = loginResult.getAccessToken();

                        try {
                            // The app id and access token go as JSON to WelsalixLoginUtils.onLogin
                            // with the value 8, using the overload without a failure callback.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("appId", accessToken.getApplicationId());
                            jsonObject.put("code", accessToken.getToken());
                            WelsalixLoginUtils.getInstance().onLogin(getActivity(), "", jsonObject.toString(), 8);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            invokeFacebookLoginListener(THIRD_LOGIN_FAILED);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both hide the loading dialog, show a toast and report
                        // THIRD_LOGIN_FAILED to the stored listener.
                        dismissLoading();
                        Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(),"toastmsg_facebook_login_cancle"),Toast.LENGTH_SHORT).show();
                        invokeFacebookLoginListener(THIRD_LOGIN_FAILED);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        dismissLoading();
                        exception.printStackTrace();
                        Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(),"toastmsg_facebook_login_error"),Toast.LENGTH_SHORT).show();
                        invokeFacebookLoginListener(THIRD_LOGIN_FAILED);
                    }
                });

        // The generated UUID is only logged.
        String uuid = UUID.randomUUID().toString();
        LogHelper.log("uuid+++++++"+uuid);
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

        // Second client with the games sign-in options and the same ID token and email requests;
        // the onGoogleLogin methods pick it only in silent-login mode.
        GoogleSignInOptions gsGo = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        mGoogleGameSignInClient = GoogleSignIn.getClient(getActivity(),gsGo);

        // As a dialog, the window gets an empty BitmapDrawable background and no title (feature 1
        // is Window.FEATURE_NO_TITLE). It cannot be cancelled by back or an outside touch, so it
        // closes only through close() or an explicit dismiss.
        if (getShowsDialog() && getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());
            getDialog().requestWindowFeature(1);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
        }

        // The instance is retained across configuration changes, so the stored listeners survive
        // the activity being recreated; onCreateView runs again and rebuilds the receiver, clients
        // and callbackManager.
        setRetainInstance(true);

        // Returns what DialogFragment.onCreateView returns; subclasses that inflate their own
        // layout still need this call for the setup above.
        return super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.log("destroy+++++++++A");
        // Unregisters from the activity recorded at registration and clears it, so a second
        // onDestroyView does not unregister again.
        if (this.broadcastReceiver != null && receiverActivity != null) {
            receiverActivity.unregisterReceiver(this.broadcastReceiver);
            receiverActivity = null;
        }
        try {
            // Sets the private mChildFragmentManager of android.app.Fragment to null by
            // reflection, so the next getChildFragmentManager() call builds a fresh manager. A
            // missing field is only logged, and an access failure is rethrown as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            LogHelper.log("mChildFragmentManager NoSuchFieldException");

        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts Facebook login with the public_profile read permission; the result comes back through
     * onActivityResult and the callback registered in onCreateView.
     */
    public void onFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            // already logged in: revoke the permissions and log out before logging in again
            GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
                    "/me/permissions/",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            // The callback runs for any DELETE response, so login restarts even if
                            // revoking the permissions failed.
                            showLoading();
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(
                                    BaseFragment.this,
                                    Arrays.asList("public_profile"));
                        }
                    });

            // executeAsync returns at once; the loading dialog and the new login start only in the
            // callback above.
            graphRequest.executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    public void onFacebookLogin(FailedCallback failedCallback) {
        // Stores the one-shot listener before starting; the first success, cancel or error clears
        // it.
        this.facebookLoginListener = failedCallback;
        onFacebookLogin();
    }

    /**
     * Checks Google Play services and, on SUCCESS, launches a sign-in intent with RC_SIGN_IN. Any
     * other status only shows a toast, and this overload has no listener to notify.
     */
    public void onGoogleLogin() {
        mActivity = getActivity();
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++"+status);
        ConnectionResult connectionResult = new ConnectionResult(status);
        LogHelper.log("status++++++"+connectionResult.getErrorMessage());
        switch (status) {
//            成功
            case ConnectionResult.SUCCESS:
                // Silent login uses the games client directly. Otherwise the default client is
                // signed out first so the previous account is not reused, and the intent starts
                // once signOut completes, whether or not it succeeded.
                if (LoginInfo.isSilentLogin()){
                    Intent signInIntent = mGoogleGameSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }else {
                    mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                    });
                }

                break;
//            不可用不支持查看更多 www.google.com/accounts/
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(mActivity,"SERVICE_MISSING",Toast.LENGTH_SHORT).show();
                break;
//            需要更新
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(getActivity(), ResourceUtils.getString(mActivity, "toastmsg_google_play_service_update"),Toast.LENGTH_SHORT).show();
                break;
//            服务已停用
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(mActivity,"SERVICE_DISABLED",Toast.LENGTH_SHORT).show();
                break;
//            需要登陆 Google Play
            case ConnectionResult.SIGN_IN_REQUIRED:
                Toast.makeText(mActivity,"SIGN_IN_REQUIRED",Toast.LENGTH_SHORT).show();
                break;
//            无效的账号Verify that the accountName property specifies an existing account registered on the device and that the account has been granted the GET_ACCOUNTS permission.
            case ConnectionResult.INVALID_ACCOUNT:
                Toast.makeText(mActivity,"INVALID_ACCOUNT",Toast.LENGTH_SHORT).show();
                break;
//            需要分辨
            case ConnectionResult.RESOLUTION_REQUIRED:
                Toast.makeText(mActivity,"RESOLUTION_REQUIRED",Toast.LENGTH_SHORT).show();
                break;
//            网络错误
            case ConnectionResult.NETWORK_ERROR:
                Toast.makeText(mActivity,"NETWORK_ERROR",Toast.LENGTH_SHORT).show();
                break;
//            内部错误
            case ConnectionResult.INTERNAL_ERROR:
                Toast.makeText(mActivity,"INTERNAL_ERROR",Toast.LENGTH_SHORT).show();
                break;
//            服务非法该服务或它的为禁止设备类型无效修改的服务，发布
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(mActivity,"SERVICE_INVALID",Toast.LENGTH_SHORT).show();
                break;
//            开发者错误Your application is misconfigured. Check that you have correctly specified the app ID in AndroidManifest.xml and that this matches the app ID entered in the Google Developers Console. This can also occur if your debug and release keys do not match for your application.
            case ConnectionResult.DEVELOPER_ERROR:
                Toast.makeText(mActivity,"DEVELOPER_ERROR",Toast.LENGTH_SHORT).show();
                break;
//            许可证检查失败Either or both of the ACCESS_NETWORK_STATE and INTERNET permissions are missing from your application manifest or you are running on a device not certified by Google. Note the APK must be signed with the same key as produced by the Google Developers Console.
            case ConnectionResult.LICENSE_CHECK_FAILED:
                Toast.makeText(mActivity,"LICENSE_CHECK_FAILED",Toast.LENGTH_SHORT).show();
                break;
//                取消
            case ConnectionResult.CANCELED:
                Toast.makeText(mActivity,"CANCELED",Toast.LENGTH_SHORT).show();
                break;
//            超时
            case ConnectionResult.TIMEOUT:
                Toast.makeText(mActivity,"TIMEOUT",Toast.LENGTH_SHORT).show();
                break;
//            中断
            case ConnectionResult.INTERRUPTED:
                Toast.makeText(mActivity,"INTERRUPTED",Toast.LENGTH_SHORT).show();
                break;
//            API不可用Google Play services is available, but the version numbers extracted from minApkVersion and newApkVersion are not consistent. Please try uninstalling and reinstalling Google Play services.
            case ConnectionResult.API_UNAVAILABLE:
                Toast.makeText(mActivity,"API_UNAVAILABLE",Toast.LENGTH_SHORT).show();
                break;
//            签入失败
            case ConnectionResult.SIGN_IN_FAILED:
                Toast.makeText(mActivity,"SIGN_IN_FAILED",Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Toast.makeText(mActivity,"SERVICE_UPDATING",Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Toast.makeText(mActivity,"SERVICE_MISSING_PERMISSION",Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESTRICTED_PROFILE:
                Toast.makeText(mActivity,"RESTRICTED_PROFILE",Toast.LENGTH_SHORT).show();
                break;
//            其他
            default:
                // Unknown statuses compute the error message but show nothing.
                connectionResult.getErrorMessage();
                break;
        }

    }

    /**
     * Works like onGoogleLogin() but records a one-shot listener and lets the caller choose the
     * games client; isGameSignIn matters only in silent-login mode, because the non-silent path
     * always uses the default client.
     */
    public void onGoogleLogin(boolean isGameSignIn,FailedCallback failedCallback) {

        this.googleLoginListener = failedCallback;
        mActivity = getActivity();
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
        LogHelper.log("google+++++"+status);
        ConnectionResult connectionResult = new ConnectionResult(status);
        LogHelper.log("status++++++"+connectionResult.getErrorMessage());
        switch (status) {
//            成功
            case ConnectionResult.SUCCESS:
                if (LoginInfo.isSilentLogin()){
                    Intent signInIntent;
                    if (isGameSignIn){
                        signInIntent = mGoogleGameSignInClient.getSignInIntent();
                    }else {
                        signInIntent = mGoogleSignInClient.getSignInIntent();
                    }
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }else {
                    //先退出google，再登陆
                    mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                            startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                    });
                }

                break;
//            不可用不支持查看更多 www.google.com/accounts/
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(mActivity,"SERVICE_MISSING",Toast.LENGTH_SHORT).show();
                break;
//            需要更新
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                invokeGoogleLoginListener(THIRD_CONNECT_FAILED);
                Toast.makeText(getActivity(), ResourceUtils.getString(mActivity, "toastmsg_google_play_service_update"),Toast.LENGTH_SHORT).show();
                break;
//            服务已停用
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(mActivity,"SERVICE_DISABLED",Toast.LENGTH_SHORT).show();
                break;
//            需要登陆 Google Play
            case ConnectionResult.SIGN_IN_REQUIRED:
                Toast.makeText(mActivity,"SIGN_IN_REQUIRED",Toast.LENGTH_SHORT).show();
                break;
//            无效的账号Verify that the accountName property specifies an existing account registered on the device and that the account has been granted the GET_ACCOUNTS permission.
            case ConnectionResult.INVALID_ACCOUNT:
                Toast.makeText(mActivity,"INVALID_ACCOUNT",Toast.LENGTH_SHORT).show();
                break;
//            需要分辨
            case ConnectionResult.RESOLUTION_REQUIRED:
                Toast.makeText(mActivity,"RESOLUTION_REQUIRED",Toast.LENGTH_SHORT).show();
                break;
//            网络错误
            case ConnectionResult.NETWORK_ERROR:
                Toast.makeText(mActivity,"NETWORK_ERROR",Toast.LENGTH_SHORT).show();
                break;
//            内部错误
            case ConnectionResult.INTERNAL_ERROR:
                Toast.makeText(mActivity,"INTERNAL_ERROR",Toast.LENGTH_SHORT).show();
                break;
//            服务非法该服务或它的为禁止设备类型无效修改的服务，发布
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(mActivity,"SERVICE_INVALID",Toast.LENGTH_SHORT).show();
                break;
//            开发者错误Your application is misconfigured. Check that you have correctly specified the app ID in AndroidManifest.xml and that this matches the app ID entered in the Google Developers Console. This can also occur if your debug and release keys do not match for your application.
            case ConnectionResult.DEVELOPER_ERROR:
                Toast.makeText(mActivity,"DEVELOPER_ERROR",Toast.LENGTH_SHORT).show();
                break;
//            许可证检查失败Either or both of the ACCESS_NETWORK_STATE and INTERNET permissions are missing from your application manifest or you are running on a device not certified by Google. Note the APK must be signed with the same key as produced by the Google Developers Console.
            case ConnectionResult.LICENSE_CHECK_FAILED:
                Toast.makeText(mActivity,"LICENSE_CHECK_FAILED",Toast.LENGTH_SHORT).show();
                break;
//                取消
            case ConnectionResult.CANCELED:
                Toast.makeText(mActivity,"CANCELED",Toast.LENGTH_SHORT).show();
                break;
//            超时
            case ConnectionResult.TIMEOUT:
                Toast.makeText(mActivity,"TIMEOUT",Toast.LENGTH_SHORT).show();
                break;
//            中断
            case ConnectionResult.INTERRUPTED:
                Toast.makeText(mActivity,"INTERRUPTED",Toast.LENGTH_SHORT).show();
                break;
//            API不可用Google Play services is available, but the version numbers extracted from minApkVersion and newApkVersion are not consistent. Please try uninstalling and reinstalling Google Play services.
            case ConnectionResult.API_UNAVAILABLE:
                Toast.makeText(mActivity,"API_UNAVAILABLE",Toast.LENGTH_SHORT).show();
                break;
//            签入失败
            case ConnectionResult.SIGN_IN_FAILED:
                Toast.makeText(mActivity,"SIGN_IN_FAILED",Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Toast.makeText(mActivity,"SERVICE_UPDATING",Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Toast.makeText(mActivity,"SERVICE_MISSING_PERMISSION",Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESTRICTED_PROFILE:
                Toast.makeText(mActivity,"RESTRICTED_PROFILE",Toast.LENGTH_SHORT).show();
                break;
//            其他
            default:
                connectionResult.getErrorMessage();
                break;
        }

        // Every status other than SUCCESS, including those in the default branch, reports
        // THIRD_CONNECT_FAILED. For SERVICE_VERSION_UPDATE_REQUIRED it was already reported above,
        // so this second call finds the listener null.
        if (status != ConnectionResult.SUCCESS) {
            invokeGoogleLoginListener(THIRD_CONNECT_FAILED);
        }
    }

    protected void onGoogleLoginResultFail() {
        // Dismisses only dialog-style instances; an embedded fragment stays in place.
        if (getShowsDialog()) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Empty hook for subclasses, called by onClick for taps that pass the 500 ms gate.
     */
    public void onNoDoubleClick(View v) {
    }

    public void onQuickLogin() {
        // Runs quick login with no failure callback.
        onQuickLogin(null);
    }

    public void onQuickLogin(FailedCallback failedCallback) {
        // A set IS_CCF_VISITOR flag is consumed: it is reset to false, the login listener gets
        // loginFail with ccf_visitor, and the screens close without sending a request.
        if (NPConst.IS_CCF_VISITOR) {
            NPConst.IS_CCF_VISITOR = false;
            NPSDKHelper.loginListener.loginFail("ccf_visitor");
            close();
            return;
        }
        String account = AccountUtil.getGuestAccount(getActivity());
        String pwd = AccountUtil.getGuestPwd(getActivity());
        // With both a stored guest account and password, the account is parsed as a long and sent
        // to quickLogin, so a non-numeric stored account throws NumberFormatException. Otherwise
        // WelsalixLoginUtils.onLogin is called with empty strings and the value 5.
        if ((!TextUtils.isEmpty(account)) && (!TextUtils.isEmpty(pwd))) {
            quickLogin(Long.parseLong(account), pwd, failedCallback);
        } else {
            WelsalixLoginUtils.getInstance().onLogin(getActivity(), "", "", 5, failedCallback);
        }
    }

    /**
     * Sends an auto-login request whose body is the account id as an unsigned 64-bit value,
     * followed by the password with a ULEB128 length prefix. It answers through handleResult: 1
     * for a result of 0, 2 for any other parsed result or a parse failure, and 3 when the request
     * itself fails.
     */
    public void quickLogin(long accId, String passwd, final FailedCallback failedCallback) {
        IPW writer = new IPW();
        writer.writeU64(accId);
        writer.writeUTF8WithULEB128Length(passwd);
        new ComReq()
                .request(getActivity(), 1, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ,
                        NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
                            @Override
                            public void response(boolean success, IPR reader, String error) {
                                // The generic failure text is the default. It is replaced by the
                                // server message when a response chunk exists, and by a local
                                // string for the known error codes.
                                String toastMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
                                if (success) {
                                    try {
                                        ProtocolParser parser = new ProtocolParser();
                                        LoginRespChunkParser chunkParser = new LoginRespChunkParser();
                                        parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, chunkParser);

                                        byte[] array = reader.byteArray();
                                        // Only the LOGIN_RESP chunk is registered and read. If it
                                        // is absent, or parsing throws ProtocolException, the
                                        // shared failure path runs.
                                        ProtocolData chunkMap = parser.parse(array);
                                        LoginRespChunk respChunk =
                                                (LoginRespChunk) chunkMap.get(Integer.valueOf(NPSdkProtocol.LOGIN_RESP));

                                        if (respChunk != null) {
                                            toastMsg = respChunk.msg;
                                            LogHelper.log("quickLogin #result=" + respChunk.result + ", #msg=" + toastMsg);
                                            LogHelper.log("quickLogin #userId=" + respChunk.userId + ", #verified=" +
                                                    respChunk.verified);

                                            // Result 0 stores the whole session in UserInfo, saves
                                            // the guest and history accounts, pushes the FCM
                                            // token, uploads info, sends the login statistic and
                                            // finishes through handleResult(1); the return skips
                                            // the failure path below.
                                            switch (respChunk.result) {
                                                case 0:
                                                    UserInfo.setLoginType(5);
                                                    UserInfo.setSessionId(respChunk.sessionId);
                                                    UserInfo.setUserId(respChunk.userId);
                                                    UserInfo.setVerified(respChunk.verified);
                                                    UserInfo.setUserName(respChunk.userName);
                                                    UserInfo.setExpireAt(respChunk.expireAt);
                                                    UserInfo.setTicket(respChunk.ticket);
                                                    UserInfo.setLoginTime((System.currentTimeMillis()));
                                                    UserInfo.setAccount(respChunk.account);
                                                    UserInfo.setAvatarUrl(respChunk.avatar);
                                                    UserInfo.setAdult(respChunk.adult);
                                                    UserInfo.setUserTag(respChunk.userTag);
                                                    UserInfo.setHasPswd(respChunk.hasPswd);
                                                    UserInfo.setCountry(respChunk.country);
                                                    UserInfo.setMaskAccount(respChunk.maskAccount);

                                                    if (UserInfo.getLoginType() == 5) {
                                                        AccountUtil.recordGuestAccount(getActivity(),
                                                                String.valueOf(UserInfo.getUserId()), UserInfo.getSessionId());
                                                    }

                                                    PushUtils.pushFCMToken(getActivity());
                                                    ToolUtils.upLoadInfo(getActivity());
                                                    try {
                                                        JSONObject jsonObject = new JSONObject();
                                                        jsonObject.put("userid", UserInfo.getUserId());
                                                        StatisticsImpl.instance.login(jsonObject.toString());
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    AccountUtil.updateHistoryAccount(getActivity(),
                                                            NPUserCenter.instance().accountList);
                                                    AccountUtil.recordAccount(getActivity(), true);
                                                    handleResult(1, ResourceUtils.getString(getActivity(),
                                                            "toastmsg_user_logined"), null);
                                                    return;
                                                // Known error codes swap the server message for a
                                                // local string, while an unlisted non-zero code such
                                                // as 30000 keeps respChunk.msg as the text.
                                                case 10000:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_missing_params");
                                                    break;
                                                case 10001:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_invalid_params");
                                                    break;
                                                case 20100:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_session_expire");
                                                    break;
                                                case 20101:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_account_freeze");
                                                    break;
                                                case 20102:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_validation_failed");
                                                    break;
                                                case 20103:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_account_inexistent");
                                                    break;
                                                case 20104:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_account_logined");
                                                    break;
                                                case 20105:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_account_binded");
                                                    break;
                                                case 20200:
                                                    toastMsg = ResourceUtils.getString(getActivity(), "errormsg_system_error");
                                                    break;
                                            }
                                        }
                                    } catch (ProtocolException e) {
                                        e.printStackTrace();
                                    }
                                    // Every non-success outcome of a completed request reaches
                                    // this point. The callback gets an empty message, and
                                    // handleResult(2) then reports loginFail and calls onLogin
                                    // with the same callback.
                                    if (null != failedCallback) {
                                        failedCallback.onFailed("");
                                    }
                                    handleResult(2, toastMsg, failedCallback);
                                } else {
                                    // A transport failure reported as networkerror passes that
                                    // string to the callback, and other failures pass an empty
                                    // string; both show only the network toast through
                                    // handleResult(3).
                                    if (error != null && error.equals("networkerror")) {
                                        handleResult(3, ResourceUtils.getString(getActivity(), "toastmsg_network_error"), null);
                                        if (null != failedCallback) {
                                            failedCallback.onFailed("networkerror");
                                        }
                                    } else {
                                        handleResult(3, toastMsg, null);
                                        if (null != failedCallback) {
                                            failedCallback.onFailed("");
                                        }
                                    }
                                }
                            }
                        });
    }

    @Override
    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        // The reflection sets the private mDismissed and mShownByMe flags as DialogFragment.show
        // does. If it fails, the error is printed and the fragment is still added, with
        // commitAllowingStateLoss so adding works after the activity has saved its state.
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    protected void showLoading() {
        // Shows the loading dialog only when it exists and an activity is attached.
        if (this.loadingDialog != null) {
            if (getActivity() != null)
                this.loadingDialog.show();
        }
    }

    public int sp2pixel(float spValue) {
        // Converts with the same density as dip2pixel rather than a font scale, so 14 sp at
        // density 3.0 gives 42 px whatever the user's text size setting.
        return dip2pixel(spValue);
    }
}
