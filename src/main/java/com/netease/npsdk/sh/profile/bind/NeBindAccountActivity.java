/*
 * Shows which external accounts are bound to the current session and lets the user bind a
 * Facebook, Google or WeiXin account to it. onCreate sets up the sign-in clients and a broadcast
 * receiver, then initView calls getBindAccountList, which decodes a binary response and fills the
 * GridView adapter. jumpThirdParty starts a sign-in. Its result comes back through the Facebook
 * callback, through onActivityResult and handleSignInResult for Google, or through mReceiver for
 * WeiXin. Each path posts a JSON body with a channel number to /user/bindArchive, and on status
 * 200 calls mAdapter.updateStatus with that channel. mAdapter is shared by all three paths and is
 * replaced whenever the list loads.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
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
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeBindAccountActivity extends BaseActivity {
    /**
     * Google请求码
     */
    public static final int GOOGLE_SIGN_IN = 11;

    /**
     * 帐号绑定请求码
     */
    public static final int BIND_ACCOUNT_RESULT = 12;

    /**
     * Back button; onNoDoubleClick finishes the activity when its id matches "back".
     */
    ImageView imBack;
    /**
     * Retry panel. It is hidden on every list response and shown again only when the list request
     * fails with the error text "networkerror"; tapping it calls getBindAccountList again.
     */
    private RelativeLayout mTimeoutLayout;

    /**
     * Shown while the list loads and while a Facebook login runs; dismissed in the list response
     * and in each Facebook callback.
     */
    LoadingDialog loadingDialog;

    // google登陆相关
    private GoogleSignInOptions gso;
    /**
     * Built in initGoogle; onGoogleLogin signs this client out before requesting its sign-in
     * intent.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Receives the Facebook activity results that onActivityResult forwards from its final branch;
     * without that forwarding the LoginManager callback registered in initFacebook would never
     * run.
     */
    private CallbackManager callbackManager;
    /**
     * Starts with an empty list, so an updateStatus call made before the list loads acts on an
     * empty adapter; getBindAccountList replaces it once the server returns at least one entry.
     */
    BindAccountAdapter mAdapter = new BindAccountAdapter(this, new ArrayList<BindAccountBean>());

    /**
     * Uses two columns in landscape and one otherwise; its adapter is set only from
     * getBindAccountList.
     */
    private GridView mListView;

    /**
     * Both messages are read once in onCreate and reused as the toast text by every bind callback.
     */
    private String bindSuccessMsg;
    private String bindFailedMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_bind_account_activity"));
        // The dialog must exist before initView runs, because initView calls getBindAccountList,
        // which calls showLoading at once.
        loadingDialog = new LoadingDialog(this);
        bindSuccessMsg = ResourceUtils.getString(this, "ne_sh_account_binding_succeeded");
        bindFailedMsg = ResourceUtils.getString(this, "ne_sh_account_binding_failed");
        // Both sign-in clients are ready before the list request starts, so a tap on a list entry
        // can reach jumpThirdParty safely at any point.
        initGoogle();
        initFacebook();
        initView();

        IntentFilter filter = new IntentFilter();
        // onReceive compares against transName of the same two literals, so the names registered
        // here and the names checked there must stay identical.
        filter.addAction(IUtils.transName("WX_BIND_SUCCESS"));
        filter.addAction(IUtils.transName("WX_BIND_FAILED"));
        // On TIRAMISU and later the overload with an export flag is used, and
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from the app itself; older versions
        // have only the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Asks for an ID token for GoogleConfigs.CLIENT_ID plus the email address; handleSignInResult
     * sends that ID token to the server, so without requestIdToken getIdToken would yield null.
     */
    private void initGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void initFacebook() {
        // The factory manager is created before registerCallback, because the callback is tied to
        // this instance and onActivityResult feeds results into it.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        LogHelper.log("FacebookCallback onSuccess");
                        // Closes the dialog opened by onFacebookLogin before the bind request
                        // starts; no dialog is shown during the bind post itself.
                        dismissLoading();
                        final AccessToken accessToken = loginResult.getAccessToken();
                        //从此处获取appId以及accessToken
                        try {
                            // dynamicAuthCode holds a JSON string, not a nested object, e.g.
                            // {"dynamicAuthCode":"{\"appId\":\"A\",\"code\":\"T\"}","channel":8,"platform":2}.
                            JSONObject binding = new JSONObject();
                            JSONObject facebookData = new JSONObject();
                            facebookData.put("appId", accessToken.getApplicationId());
                            facebookData.put("code", accessToken.getToken());
                            binding.put("dynamicAuthCode", facebookData.toString());
                            binding.put("channel", 8);
                            binding.put("platform", 2);
                            // Asynchronous post; the outcome is reported only through toasts and
                            // an adapter update in the callbacks below.
                            HttpUtils.acAgentHttpPostAsync("/user/bindArchive", binding.toString(), new HttpCallback() {
                                @Override
                                public void onNetworkFailure(String errorMessage) {
                                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNetworkSuccess(String result) {
                                    try {
                                        JSONObject fbSdkBinding1 = new JSONObject(result);
                                        // optInt gives 0 when "status" is missing or not numeric,
                                        // so such a body counts as a failure; optString gives ""
                                        // when "message" is missing, which falls back to
                                        // bindFailedMsg.
                                        int status = fbSdkBinding1.optInt("status");
                                        String message = fbSdkBinding1.optString("message");
                                        if (status == 200) {
                                            Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                            // Marks channel 8 as bound with status 1, using the
                                            // same type numbers that getBindAccountList loads into
                                            // the adapter.
                                            mAdapter.updateStatus(8, 1);
                                        } else {
                                            if (!TextUtils.isEmpty(message)) {
                                                Toast.makeText(NeBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A failure while building the body is only logged; no request is sent
                            // and no toast is shown.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogHelper.log("FacebookCallback onCancel");
                        // Cancel and error both dismiss the dialog opened in onFacebookLogin
                        // before showing their toast.
                        dismissLoading();
                        Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        LogHelper.log("FacebookCallback onError");
                        dismissLoading();
                        exception.printStackTrace();
                        Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "toastmsg_facebook_login_error"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initView() {
        // View ids are looked up by resource name at runtime through ResourceUtils, so the layout
        // must define "back", "time_out_layout" and "bind_list".
        imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        mTimeoutLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "time_out_layout"));
        // Both views report clicks to this activity, which tells them apart by id in
        // onNoDoubleClick.
        mTimeoutLayout.setOnClickListener(this);
        imBack.setOnClickListener(this);

        mListView = (GridView) findViewById(ResourceUtils.getResourceId(this, "bind_list"));
        if (NPUserCenter.instance().isLandScreen()) {
            mListView.setNumColumns(2);
        } else {
            mListView.setNumColumns(1);
        }
        // A fully transparent selector, so pressing a grid cell draws no highlight.
        mListView.setSelector(new ColorDrawable(0));
        getBindAccountList();
    }

    /**
     * Sends GET_BOUND_ACCOUNT_REQ with the session id and decodes the reply in a fixed order: a U8
     * result, a UTF-8 message with a ULEB128 length, and, when the result is 0, a U16 count
     * followed by that many pairs of U32 type and U32 status. Reading any field out of this order
     * would misread every field after it.
     */
    private void getBindAccountList() {
        GetBindAccountReqChunk chunk = new GetBindAccountReqChunk(UserInfo.getSessionId());
        ComReq comReq = new ComReq();
        // Shown before the request; the response dismisses it only while the activity is still
        // active.
        showLoading();
        comReq.request(this, 1, false, chunk, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ,
                NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean isSuccess, IPR protocolReader, String errMsg) {
                        LogHelper.log("result++++++++" + isSuccess);
                        // When the activity is no longer active the response is dropped, so no
                        // views or adapter are touched.
                        if (!isActive()) {
                            return;
                        }
                        dismissLoading();
                        // Any response, success or failure, hides the retry panel first; the
                        // failure branch below may show it again.
                        mTimeoutLayout.setVisibility(View.GONE);
                        if (isSuccess) {
                            int result = protocolReader.readU8();
                            String resultMsg = protocolReader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("result++++++++" + isSuccess + " Msg++++++++" + resultMsg);
                            // A nonzero result ends processing after the message is read, and the
                            // current list stays unchanged.
                            if (result == 0) {
                                int noteLen = protocolReader.readU16();
                                LogHelper.log("boundStatus size++++++++" + noteLen);
                                List<BindAccountBean> list = new ArrayList<BindAccountBean>();
                                for (int i = 0; i < noteLen; i++) {
                                    BindAccountBean bindInfo = new BindAccountBean();
                                    // Types and statuses are stored as read from U32 fields, which
                                    // is why the checks below compare with long literals.
                                    bindInfo.setType(protocolReader.readU32());
                                    bindInfo.setStatus(protocolReader.readU32());
                                    list.add(bindInfo);
                                    LogHelper.log("type:" + bindInfo.getType() + " status:" + bindInfo.getStatus());
                                }
                                // Entries of types 1 and 3 are folded into a single entry of type
                                // 101. Its status is the first nonzero status among them, because
                                // status is replaced only while it is still 0. Example:
                                // [(1,0),(3,1),(8,0)] gives status 0, then 1, and newList [(8,0)]
                                // before the 101 entry is added.
                                boolean isPhoneBind = false;
                                int status = 0;
                                List<BindAccountBean> newList = new ArrayList<BindAccountBean>();
                                for (BindAccountBean account : list) {
                                    if (account.getType() == 3L || account.getType() == 1L) {
                                        isPhoneBind = true;
                                        if (status == 0) {
                                            status = (int) account.getStatus();
                                        }
                                    } else {
                                        newList.add(account);
                                    }
                                }
                                if (isPhoneBind) {
                                    BindAccountBean bindAccountBean = new BindAccountBean(101L, status);
                                    // The merged entry is put first only when the login type is
                                    // not 1, 2 or 3; otherwise types 1 and 3 do not appear in the
                                    // list at all.
                                    if (UserInfo.getLoginType() != 1 && UserInfo.getLoginType() != 2 && UserInfo.getLoginType() != 3) {
                                        newList.add(0, bindAccountBean);
                                    }
                                }
                                // The test uses the raw count, so a reply holding only types 1 and
                                // 3 under login type 1 still installs an empty adapter; a count of
                                // 0 keeps the previous adapter.
                                if (list.size() > 0) {
                                    mAdapter = new BindAccountAdapter(NeBindAccountActivity.this, newList);
                                    mListView.setAdapter(mAdapter);
                                }
                            }
                        } else {
                            // Only the exact text "networkerror" shows the retry panel; any other
                            // failure leaves the screen as it was, without a message.
                            if (errMsg != null && errMsg.equals("networkerror")) {
                                mTimeoutLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * 微信帐号绑定监听
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // The action is matched against the same transformed names that onCreate registered;
            // any other action does nothing.
            String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_BIND_SUCCESS"))) {
                LogHelper.log("WX_BIND_SUCCESS+++++++++");
                // The "credential" extra is sent as dynamicAuthCode exactly as received, unlike
                // the Facebook and Google paths, which wrap their values in a JSON string; the
                // channel is 7.
                String code = intent.getStringExtra("credential");
                try {
                    JSONObject wxBinding = new JSONObject();
                    wxBinding.put("dynamicAuthCode", code);
                    wxBinding.put("channel", 7);
                    wxBinding.put("platform", 2);
                    HttpUtils.acAgentHttpPostAsync("/user/bindArchive", wxBinding.toString(), new HttpCallback() {
                        @Override
                        public void onNetworkFailure(String errorMessage) {
                            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNetworkSuccess(String result) {
                            try {
                                JSONObject fbSdkBinding1 = new JSONObject(result);
                                int status = fbSdkBinding1.optInt("status");
                                String message = fbSdkBinding1.optString("message");
                                if (status == 200) {
                                    Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                    // Marks channel 7 as bound, in step with jumpThirdParty, which
                                    // sends type 7 to WeiXinLogin.
                                    mAdapter.updateStatus(7, 1);
                                } else {
                                    if (!TextUtils.isEmpty(message)) {
                                        Toast.makeText(NeBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (action.equals(IUtils.transName("WX_BIND_FAILED"))) {
                // The failure action only shows a toast; no request is sent.
                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Sign-in starts only when Play services reports SUCCESS. Every other listed code shows a
     * toast: SERVICE_VERSION_UPDATE_REQUIRED uses a localized string, and the rest show the
     * constant's name.
     */
    public void onGoogleLogin() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        LogHelper.log("google+++++" + status);
        ConnectionResult result = new ConnectionResult(status);
        LogHelper.log("status++++++" + result.getErrorMessage());
        switch (status) {
            case ConnectionResult.SUCCESS:
                // Signs out first and launches the sign-in intent inside onComplete, which runs
                // whether or not the sign-out succeeded; the result comes back to onActivityResult
                // under GOOGLE_SIGN_IN.
                mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> signOutTask) {
                        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                    }
                });
                break;
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(NeBindAccountActivity.this, "SERVICE_MISSING", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this, "toastmsg_google_play_service_update"), Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(NeBindAccountActivity.this, "SERVICE_DISABLED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SIGN_IN_REQUIRED:
                Toast.makeText(NeBindAccountActivity.this, "SIGN_IN_REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INVALID_ACCOUNT:
                Toast.makeText(NeBindAccountActivity.this, "INVALID_ACCOUNT", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESOLUTION_REQUIRED:
                Toast.makeText(NeBindAccountActivity.this, "RESOLUTION_REQUIRED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.NETWORK_ERROR:
                Toast.makeText(NeBindAccountActivity.this, "NETWORK_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INTERNAL_ERROR:
                Toast.makeText(NeBindAccountActivity.this, "INTERNAL_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(NeBindAccountActivity.this, "SERVICE_INVALID", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.DEVELOPER_ERROR:
                Toast.makeText(NeBindAccountActivity.this, "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.LICENSE_CHECK_FAILED:
                Toast.makeText(NeBindAccountActivity.this, "LICENSE_CHECK_FAILED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.CANCELED:
                Toast.makeText(NeBindAccountActivity.this, "CANCELED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.TIMEOUT:
                Toast.makeText(NeBindAccountActivity.this, "TIMEOUT", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.INTERRUPTED:
                Toast.makeText(NeBindAccountActivity.this, "INTERRUPTED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.API_UNAVAILABLE:
                Toast.makeText(NeBindAccountActivity.this, "API_UNAVAILABLE", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SIGN_IN_FAILED:
                Toast.makeText(NeBindAccountActivity.this, "SIGN_IN_FAILED", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Toast.makeText(NeBindAccountActivity.this, "SERVICE_UPDATING", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.SERVICE_MISSING_PERMISSION:
                Toast.makeText(NeBindAccountActivity.this, "SERVICE_MISSING_PERMISSION", Toast.LENGTH_SHORT).show();
                break;
            case ConnectionResult.RESTRICTED_PROFILE:
                Toast.makeText(NeBindAccountActivity.this, "RESTRICTED_PROFILE", Toast.LENGTH_SHORT).show();
                break;
            default:
                result.getErrorMessage();
                break;
        }
    }

    /**
     * With a current token, a DELETE on /me/permissions runs first, and its callback then logs out
     * and logs in again with public_profile. The callback does not check response.getError(), so
     * the new login starts even if the delete fails. Without a token the login starts at once;
     * either way the dialog opens just before the login, and the LoginManager callback closes it.
     */
    public void onFacebookLogin() {
        if (AccessToken.getCurrentAccessToken() != null) {
            GraphRequest graphRequest;
            graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions", null, HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    LogHelper.log(NeBindAccountActivity.class.getSimpleName() + response.getError());
                    showLoading();
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(NeBindAccountActivity.this, Arrays.asList("public_profile"));
                }
            });
            // The request runs asynchronously, so the dialog only appears after the delete
            // completes.
            graphRequest.executeAsync();
        } else {
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        if (requestCode == GOOGLE_SIGN_IN) {
            // a sign-in that was backed out gives no data: it is a cancel
            data = data == null ? new Intent() : data;
            // These log lines and the check below read the Google result's extras by key; whether
            // "googleSignInAccount" is present decides success or cancel before the task is
            // parsed.
            LogHelper.log("data+++++++" + String.valueOf(data.getParcelableExtra("googleSignInStatus")));
            LogHelper.log("account+++++++" + String.valueOf(data.getParcelableExtra("googleSignInAccount")));
            if (data.getParcelableExtra("googleSignInAccount") != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                // When no account extra is present, handleSignInResult is skipped and only the
                // cancel toast appears.
                Toast.makeText(this, ResourceUtils.getString(this, "toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == BIND_ACCOUNT_RESULT) {
            // This result comes from another activity. Only a true "bindSuccess" extra has an
            // effect: it marks the merged type 101 entry as bound. resultCode is not examined.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    boolean isSuccess = bundle.getBoolean("bindSuccess", false);
                    if (isSuccess) {
                        mAdapter.updateStatus(101, 1);
                    }
                }
            }
        } else {
            // Every other request code goes to the Facebook manager, which passes Facebook login
            // results to the callback registered in initFacebook.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed; that is only logged, with no toast. On
     * success it posts channel 9 with a JSON string that holds clientId and idToken as
     * dynamicAuthCode.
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
                JSONObject googleBinding = new JSONObject();
                JSONObject googleSignInData = new JSONObject();
                googleSignInData.put("clientId", GoogleConfigs.CLIENT_ID);
                googleSignInData.put("idToken", account.getIdToken());
                googleBinding.put("dynamicAuthCode", googleSignInData.toString());
                googleBinding.put("channel", 9);
                googleBinding.put("platform", 2);
                HttpUtils.acAgentHttpPostAsync("/user/bindArchive", googleBinding.toString(), new HttpCallback() {
                    @Override
                    public void onNetworkFailure(String errorMessage) {
                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetworkSuccess(String result) {
                        try {
                            JSONObject fbSdkBinding1 = new JSONObject(result);
                            int status = fbSdkBinding1.optInt("status");
                            String message = fbSdkBinding1.optString("message");
                            if (status == 200) {
                                Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();

                                // Marks channel 9 as bound, matching the type that jumpThirdParty
                                // maps to onGoogleLogin.
                                mAdapter.updateStatus(9, 1);
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(NeBindAccountActivity.this, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    private void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, so it receives nothing once the
        // activity is destroyed.
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }


    @Override
    public void onNoDoubleClick(View view) {
        // The clicked id is compared with ids resolved by name; ids that match neither are
        // ignored.
        int id = view.getId();
        if (ResourceUtils.getResourceId(this, "back") == id) {
            this.finish();
        } else if(ResourceUtils.getResourceId(this, "time_out_layout") == id) {
            // Reloads the whole list, showing the dialog again, after a failure that displayed the
            // retry panel.
            getBindAccountList();
        }
    }

    /**
     * Maps a list type to its sign-in flow: 8 for Facebook, 9 for Google, 7 for WeiXinLogin; any
     * other type does nothing. The same numbers are used as the channel values and updateStatus
     * types, and the WeiXin bind is completed in mReceiver.
     */
    protected void jumpThirdParty(int type) {
        if(type == 8) {
            onFacebookLogin();
        } else if(type == 9) {
            onGoogleLogin();
        } else if(type == 7) {
            // 调用微信登录
            new WeiXinLogin().onLogin(NeBindAccountActivity.this, "welsalix_sdk_bind");
        }
    }
}
