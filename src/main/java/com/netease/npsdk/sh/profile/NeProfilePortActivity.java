/*
 * Shows the signed-in user's profile: avatar, name, ID tag and a set of account buttons whose
 * visibility depends on login type and flags held in UserInfo and LoginInfo. onCreate inflates the
 * layout and wires each view once through initView. onResume re-reads UserInfo every time the
 * screen returns to the foreground and recomputes the visible buttons, so edits made in screens
 * opened from here appear on return. Buttons register this activity as their click listener and
 * are told apart by id in onNoDoubleClick, which ends the session or opens another screen with
 * extras built from the login type. A "FinishProfile" broadcast, registered in onCreate and
 * unregistered in onDestroy, closes the screen from elsewhere.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.login.gdpr.GdprManagerActivity;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@Deprecated
public class NeProfilePortActivity extends BaseActivity {

    /**
     * Icon for the login type; showBindButton picks the drawable, and -1 or any unlisted type
     * leaves the layout's default.
     */
    private ImageView      imLoginType;

    /**
     * Name from the "user_name" intent extra; it is only a first label, because onResume, which
     * always follows onCreate, replaces it with UserInfo.getUserName().
     */
    private String         mUserName;
    private NeCircleImageView  imIcon;
    private TextView       tvUserName;
    private TextView       tvUserId;

    private Button         btnChangePass;
    private Button         btnUserBind;
    private Button         btnUserHelp;
    private Button         btnUserProfile;
    private Button         btnChangeUser;

    private View           btnChangeAccount;
    private Button         btnGDPR;
    /**
     * Row hidden by every login type that showBindButton lists; only -1 and unlisted types leave
     * it as the layout declares.
     */
    private LinearLayout   llReming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        // The layout and every view id are resolved from resource-name strings through
        // ResourceUtils, so those strings must match the resource names exactly.
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile_port"));
        mUserName = getIntent().getStringExtra("user_name");
        initView();
        // Registration here pairs with the unregister in onDestroy; the receiver field is
        // initialised at construction, so it already exists when onCreate runs.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FinishProfile");
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering mirrors the registration in onCreate, so the destroyed activity no longer
        // receives "FinishProfile" broadcasts.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    private void initView() {
        TextView tvVersion = (TextView) findViewById(ResourceUtils.getResourceId(this, "boltend_sdk_version"));
        tvVersion.setText("a" + NPConst.NPSDK_VERSION);
        llReming = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "reming"));
        ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        // The back arrow gets its own listener that finishes directly, rather than going through
        // onNoDoubleClick like the buttons below.
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NeProfilePortActivity.this.finish();
            }
        });
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        // Only when UserInfo has an avatar URL: the default avatar drawable becomes the view's
        // background and ImageLoader loads the URL into the view; onActivityResult and onResume
        // repeat these same steps.
        if(!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        tvUserId = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));
        if(!ToolUtils.isEmtpty(mUserName)) tvUserName.setText(mUserName);
        btnGDPR = (Button) findViewById(ResourceUtils.getResourceId(this, "btn_gdpr"));
        // This and the following buttons pass this activity as listener, so their clicks are
        // resolved by id in onNoDoubleClick.
        btnGDPR.setOnClickListener(this);
        btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));
        btnUserProfile.setOnClickListener(this);
        btnChangeUser = (Button) findViewById(ResourceUtils.getResourceId(this, "change_user"));
        btnChangeUser.setOnClickListener(this);
        imLoginType = (ImageView) findViewById(ResourceUtils.getResourceId(this, "im_login_type"));
        btnUserBind = (Button)findViewById(ResourceUtils.getResourceId(this, "bind_account"));
        btnUserBind.setOnClickListener(this);
        btnChangeAccount = findViewById(ResourceUtils.getResourceId(this, "change_account"));
        btnChangeAccount.setOnClickListener(this);
        btnChangePass = (Button) findViewById(ResourceUtils.getResourceId(this, "change_pass"));
        Drawable drawable = ResourceUtils.getDrawable(this, "ne_sh_btn_sdk_user_next_page");
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnChangePass.setOnClickListener(this);

        TextView tvAgreement = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_agreement"));
        TextView tvPrivate = (TextView) findViewById(ResourceUtils.getResourceId(this, "privacy_policy"));
        // Both link texts are underlined and both open NeUserHelpActivity, told apart by a
        // "protocol" or "private" boolean extra.
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
    }

    /**
     * Sets the login-type icon and hides buttons by UserInfo.getLoginType(). Called from onResume,
     * it only ever sets GONE, so a button hidden once stays hidden for this instance. Example:
     * type 7 with isRealNameAuth 1 hides change-pass and profile and shows the WeChat icon; type 7
     * with any other value hides only the profile button.
     */
    private void showBindButton() {
        switch (UserInfo.getLoginType()) {
            // -2 is the only type that hides the bind button, and it uses the no_welsalix icon.
            case -2:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_no_welsalix"));
                btnUserBind.setVisibility(View.GONE);
                break;
            // -1 and any type not listed change nothing, leaving icon and visibility as the layout
            // declares.
            case -1:
            default:
                break;
            case 2: //用户名
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
                break;
            case 1: //手机登录
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_password"));
                break;
            case 3: //邮箱
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_email"));
                break;
            case 7: //微信
                // The third-party types 7, 8 and 9 all hide the profile button, and also hide
                // change-pass when LoginInfo.isRealNameAuth is 1.
                if(LoginInfo.isRealNameAuth == 1) btnChangePass.setVisibility(View.GONE);
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this, "ne_sh_icon_sdk_login_wechat"));
                break;
            case 9: {
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,"ne_sh_icon_sdk_login_google"));
                if(LoginInfo.isRealNameAuth == 1) btnChangePass.setVisibility(View.GONE);
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            }
            case 8: {
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,"ne_sh_icon_sdk_login_facebook"));
                if(LoginInfo.isRealNameAuth == 1) btnChangePass.setVisibility(View.GONE);
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            }
            // Type 5 keeps the profile button and hides only change-pass, when isRealNameAuth is
            // 1.
            case 5: {
                imLoginType.setImageResource(ResourceUtils.getDrawableId(this,"ne_sh_icon_sdk_login_quick"));
                if(LoginInfo.isRealNameAuth == 1) btnChangePass.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Shown only when LoginInfo.privacyFlag is 1 and ToolUtils counts UserInfo.getCountry() as an
     * EU country; unlike showBindButton it sets both states, so it follows changes on every
     * resume.
     */
    private void showGdprButton() {
        if(LoginInfo.privacyFlag == 1 && ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())) {
            btnGDPR.setVisibility(View.VISIBLE);
        } else {
            btnGDPR.setVisibility(View.GONE);
        }
    }

    /**
     * Any broadcast with action "FinishProfile" closes this screen, whatever its extras.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NeProfilePortActivity.this.finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
        if(!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }

        tvUserName.setText(UserInfo.getUserName());
    }

    @Override
    public void onNoDoubleClick(View view) {
        if(view.getId() == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if(view.getId() == ResourceUtils.getResourceId(this, "change_user")) {
            // Ends the session: clears the saved login, broadcasts "ChangeUser_" plus
            // IUtils.getMiddleAppid() so receivers for that app id react, clears both login flags,
            // then closes the screen.
            LoginSettings.getInstance(this).putLogin(false);
            Intent intent = new Intent();
            intent.setAction("ChangeUser_" + IUtils.getMiddleAppid());
            sendBroadcast(intent);
            IUtils.setLoginFlag(false);
            AccountUtil.setLoginFlag(this, false);
            finish();
        } else if(view.getId() == ResourceUtils.getResourceId(this, "change_pass")) {
            Intent intent = new Intent(this, NeWebViewActivity.class);
            // The NPConst statics are set before startActivity, so they are already in place when
            // NeWebViewActivity starts.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = false;
            NPConst.IS_CLICK_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.USER_MANNAGE);
            // The "type" extra names the login type for the account page. Type 1 sends "mobile"
            // when LoginInfo.mHavePass is 0 and "mobile_pass" otherwise; type 2 always sends
            // "mobile_pass". Types without a case (-2, -1, others) send no "type" extra at all.
            switch (UserInfo.getLoginType()) {
                case 1: //手机登录
                    if(LoginInfo.mHavePass == 0) {
                        intent.putExtra("type", "mobile");
                    } else {
                        intent.putExtra("type", "mobile_pass");
                    }
                    break;
                case 2:
                    intent.putExtra("type", "mobile_pass");
                    break;
                case 3: //邮箱登录
                    intent.putExtra("type", "email");
                    break;
                case 5:
                    intent.putExtra("type", "visitor");
                    break;
                case 9:
                    intent.putExtra("type", "google");
                    break;
                case 7:
                    intent.putExtra("type", "wechat");
                    break;
                case 8:
                    intent.putExtra("type", "facebook");
                    break;
            }
            intent.putExtra("realNameAuth", (int)LoginInfo.isRealNameAuth);
            startActivity(intent);
        } else if(view.getId() == ResourceUtils.getResourceId(this, "bind_account")) {
            Intent intent = new Intent(this, NeBindAccountActivity.class);
            startActivity(intent);
        } else if(view.getId() == ResourceUtils.getResourceId(this, "change_account")) {
            Intent intent = new Intent(this, NeChangeAccountActivity.class);
            startActivity(intent);
        } else if(view.getId() == ResourceUtils.getResourceId(this, "user_profile")) {
            Intent intent = new Intent(this, NePersonalInfoActivity.class);
            // Started for a result so onActivityResult refreshes avatar and name when the
            // personal-info screen returns.
            startActivityForResult(intent, 0);
        } else if(view.getId() == ResourceUtils.getResourceId(this, "btn_gdpr")) {
            Intent intent = new Intent(this, GdprManagerActivity.class);
            startActivity(intent);
        } else if(view.getId() == ResourceUtils.getResourceId(this, "user_agreement")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("protocol", true);
            startActivity(intent);
        } else if(view.getId() == ResourceUtils.getResourceId(this, "privacy_policy")) {
            Intent intent = new Intent(this, NeUserHelpActivity.class);
            intent.putExtra("private", true);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName.setText(UserInfo.getUserName());
        // An empty tag leaves the ID line's earlier text; otherwise it reads "ID:" followed by the
        // tag.
        if(!TextUtils.isEmpty(UserInfo.getUserTag())) {
            tvUserId.setText("ID:" + UserInfo.getUserTag());
        }
        showBindButton();
        showGdprButton();
    }
}
