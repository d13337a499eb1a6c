/*
 * Shows the signed-in user's profile page: avatar, name, ID tag, a login-type icon, and a grid of
 * actions. onCreate reads the "user_name" extra and builds the views in initView, which ends by
 * calling setPageStatus. setPageStatus picks the grid items from the UserInfo login type and the
 * LoginInfo flags. onCreate then registers a receiver for "FinishProfile" that closes the page,
 * and onDestroy unregisters it. Grid taps and button clicks open other screens. onResume and
 * onActivityResult reload the avatar and name from UserInfo, and "change user" clears the login
 * state, sends a broadcast and finishes.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.AutoGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NeProfileActivity extends BaseActivity {
    /**
     * Registered in onCreate for the "FinishProfile" action. Any such broadcast calls the base
     * class close(), so another screen can dismiss this page without holding a reference to it.
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            close();
        }
    };
    private Button btnChangeUser;
    private Button btnUserHelp;
    private View btnChangeAccount;
    private AutoGridView gridview;
    private NeCircleImageView imIcon;
    private TextView tvUserName;
    private TextView tvUserId;
    private ImageView imLoginType;
    private Button btnUserProfile;
    private LinearLayout llReming;
    /**
     * Taken from the launching intent's "user_name" extra and shown only during initView. onResume
     * later overwrites the view with UserInfo.getUserName().
     */
    private String mUserName;
    ProfileAdapter mAdapter;

    /**
     * Item-type codes put into the grid list by setPageStatus and matched in the item click
     * callback. The order in which they are added is the order the adapter receives them.
     */
    public static final int ITEM_TYPE_ACCOUNT = 1;
    public static final int ITEM_TYPE_BIND = 2;
    public static final int ITEN_TYPE_GDPR = 3;
    public static final int ITEN_PRIVACY_POLICY = 4;
    public static final int ITEM_USER_AGREEMENT = 5;

    /**
     * Finds every view by resource name through ResourceUtils rather than generated ids. It must
     * run after setContentView, and it ends with setPageStatus, which needs llReming, imLoginType,
     * btnUserProfile and gridview already assigned here.
     */
    private void initView() {
        gridview = (AutoGridView) findViewById(ResourceUtils.getResourceId(this, "gridView"));
        TextView tv = (TextView) findViewById(ResourceUtils.getResourceId(this, "boltend_sdk_version"));
        tv.setText("a" + NPConst.NPSDK_VERSION);

        llReming = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "reming"));

        ImageView back = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        // The default avatar goes in as the background so something shows while ImageLoader
        // fetches the URL. With an empty URL neither the background nor the image is set.
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(NeProfileActivity.this.getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);

        }
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        tvUserId = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));
        // The extra may be missing, and then the name view keeps its layout text until onResume
        // fills it in.
        if (!ToolUtils.isEmtpty(mUserName)) {
            tvUserName.setText(mUserName);
        }
        btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));
        btnUserProfile.setOnClickListener(this);
        btnChangeUser = (Button) findViewById(ResourceUtils.getResourceId(this, "change_user"));
        btnChangeUser.setOnClickListener(this);
        imLoginType = (ImageView) findViewById(ResourceUtils.getResourceId(this, "im_login_type"));
        btnChangeAccount = findViewById(ResourceUtils.getResourceId(this, "change_account"));
        btnChangeAccount.setOnClickListener(this);
        Drawable drawable = ResourceUtils.getDrawable(this, "ne_sh_btn_sdk_user_next_page");
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        setPageStatus();
    }

    /**
     * Opens the user-management web page. The NPConst fields are static, so setting them here
     * changes them for any code that reads them afterwards, not just for this intent.
     */
    private void onAccountManagerClick() {
        Intent intent = new Intent(this, NeWebViewActivity.class);
        NPConst.IS_USER_CENTER = true;
        NPConst.IS_EMAIL_LOGIN = false;
        NPConst.IS_CLICK_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.USER_MANNAGE);
        // Maps the login type to the "type" extra. For type 1 the result depends on
        // LoginInfo.mHavePass: 0 gives "mobile" and any other value gives "mobile_pass". Types not
        // listed add no "type" extra at all.
        switch (UserInfo.getLoginType()) {
            case 1:
                if (LoginInfo.mHavePass == 0) {
                    intent.putExtra("type", "mobile");
                } else {
                    intent.putExtra("type", "mobile_pass");
                }
                break;
            case 2:
                intent.putExtra("type", "mobile_pass");
                break;
            case 3:
                intent.putExtra("type", "email");
                break;
            case 8:
                intent.putExtra("type", "facebook");
                break;
            case 7:
                intent.putExtra("type", "wechat");
                break;
            case 9:
                intent.putExtra("type", "google");
                break;
            case 5:
                intent.putExtra("type", "visitor");
                break;
            default:
                break;

        }
        // The cast means the extra is always stored as an int, so the receiving side has to read
        // it as an int.
        intent.putExtra("realNameAuth", (int) LoginInfo.isRealNameAuth);
        startActivity(intent);
    }

    private void onBindAccountClick() {
        Intent intent = new Intent(this, NeBindAccountActivity.class);
        startActivity(intent);
    }

    private void onGDPRClick() {
        Intent intent = new Intent(this, GdprManagerActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the grid from scratch on each call, making a new adapter and listener. The login type
     * decides the icon, whether the llReming row and the profile button are hidden, and whether
     * the account item is included. The bind, GDPR, privacy and agreement items are then appended
     * if their conditions hold.
     */
    private void setPageStatus() {

        List<Integer> itemlist = new ArrayList<>();

        switch (UserInfo.getLoginType()) {
            case -2:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_no_welsalix"));
                itemlist.add(ITEM_TYPE_ACCOUNT);
                break;
            case 1:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_password"));
                itemlist.add(ITEM_TYPE_ACCOUNT);
                break;
            case 2:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_password"));
                itemlist.add(ITEM_TYPE_ACCOUNT);
                break;
            case 3:
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_email"));
                itemlist.add(ITEM_TYPE_ACCOUNT);
                break;
            case 8:
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_facebook"));
                // For types 8, 5, 9 and 7 the account item is left out when
                // LoginInfo.isRealNameAuth equals 1. For example, a type 9 login with
                // isRealNameAuth 1 and no other flags gets the list [2], only the bind item.
                if (LoginInfo.isRealNameAuth != 1) {
                    itemlist.add(ITEM_TYPE_ACCOUNT);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            case 5:
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_quick"));
                if (LoginInfo.isRealNameAuth != 1) {
                    itemlist.add(ITEM_TYPE_ACCOUNT);
                }
                llReming.setVisibility(View.GONE);
                break;
            case 9:
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_google"));
                if (LoginInfo.isRealNameAuth != 1) {
                    itemlist.add(ITEM_TYPE_ACCOUNT);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                break;
            case 7:
                if (LoginInfo.isRealNameAuth != 1) {
                    itemlist.add(ITEM_TYPE_ACCOUNT);
                }
                btnUserProfile.setVisibility(View.GONE);
                llReming.setVisibility(View.GONE);
                imLoginType.setImageResource(ResourceUtils.getDrawableId(NeProfileActivity.this, "ne_sh_icon_sdk_login_wechat"));
                break;
            // Unlisted types still get the account item. llReming keeps its layout visibility and
            // imLoginType keeps its layout image.
            default:
                itemlist.add(ITEM_TYPE_ACCOUNT);
                break;

        }
        // Every type except -2 gets the bind item. For type -2 the list is [1] plus whichever tail
        // items apply.
        if (UserInfo.getLoginType() != -2) {
            itemlist.add(ITEM_TYPE_BIND);
        }

        // The GDPR item needs both privacyFlag equal to 1 and a country that
        // ToolUtils.isEuropeUnionCountry accepts. Either one alone is not enough.
        if (LoginInfo.privacyFlag == 1 && ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())) {
            itemlist.add(ITEN_TYPE_GDPR);
        }

        if (!TextUtils.isEmpty(LoginInfo.mPrivacyUrl)) {
            //隐私政策
            itemlist.add(ITEN_PRIVACY_POLICY);
        }

        if (!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl)) {
            //用户协议
            itemlist.add(ITEM_USER_AGREEMENT);
        }


        mAdapter = new ProfileAdapter(this, itemlist);
        // Two columns when NPUserCenter reports landscape, one column otherwise. The 8 dp row
        // spacing is converted to pixels for the current screen density.
        gridview.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setVerticalSpacing(dip2pixel(8.0F));
        gridview.setAdapter(mAdapter);

        mAdapter.setItemClickListener(new ProfileAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The callback value is compared with the item-type constants, not used as an
                // index into itemlist. A value outside 1 to 5 matches no branch and does nothing.
                if (position == ITEM_TYPE_ACCOUNT) {

                    onAccountManagerClick();

                } else if (position == ITEM_TYPE_BIND) {

                    onBindAccountClick();

                } else if (position == ITEN_TYPE_GDPR) {

                    onGDPRClick();

                } else if (position == ITEN_PRIVACY_POLICY) {

                    // Both help entries open NeUserHelpActivity and differ only in the boolean
                    // extra: "private" for the privacy policy, "protocol" for the user agreement.
                    Intent intent = new Intent(NeProfileActivity.this, NeUserHelpActivity.class);
                    intent.putExtra("private", true);
                    startActivity(intent);

                } else if (position == ITEM_USER_AGREEMENT) {

                    Intent intent = new Intent(NeProfileActivity.this, NeUserHelpActivity.class);
                    intent.putExtra("protocol", true);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are ignored. Any activity returning a result, here
        // NePersonalInfoActivity started with request 0, triggers a reload of the avatar and name.
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(NeProfileActivity.this.getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);

        }
        tvUserName.setText(UserInfo.getUserName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        // The layout must be set before initView, because every findViewById there resolves
        // against it.
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile"));
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("user_name");
        initView();
        // Registered only after initView, so a "FinishProfile" broadcast cannot reach close()
        // before the views exist.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FinishProfile");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // onCreate registers the receiver, so this unregister keeps it from outliving the
        // activity. Unregistering a receiver that was never registered would throw
        // IllegalArgumentException.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onNoDoubleClick(View v) {

        // Matches the clicked view by comparing its id with ids looked up by name on each click.
        // In initView only user_profile, change_user and change_account get this activity as their
        // click listener.
        if (v.getId() == ResourceUtils.getResourceId(this, "user_help")) {
            Intent intent = new Intent(this, NeWebViewActivity.class);
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.USER_HELP);
            startActivity(intent);
        } else if (v.getId() == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (v.getId() == ResourceUtils.getResourceId(this, "change_user")) {
            // The order is: persist login as false, broadcast an action named "ChangeUser_" plus
            // the middle app id, clear the login flags in both IUtils and AccountUtil, then
            // finish. Because the app id is part of the action name, only receivers registered for
            // that exact name get it.
            LoginSettings.getInstance(this).putLogin(false);
            Intent intent = new Intent();
            intent.setAction("ChangeUser_" + IUtils.getMiddleAppid());
            sendBroadcast(intent);

            IUtils.setLoginFlag(false);
            AccountUtil.setLoginFlag(this, false);
            finish();
        } else if (v.getId() == ResourceUtils.getResourceId(this, "change_pass")) {

            onAccountManagerClick();

        } else if (v.getId() == ResourceUtils.getResourceId(this, "bind_account")) {

            onBindAccountClick();

        } else if (v.getId() == ResourceUtils.getResourceId(this, "btn_gdpr")) {

            onGDPRClick();

        } else if (v.getId() == ResourceUtils.getResourceId(this, "change_account")) {

            Intent intent = new Intent(this, NeChangeAccountActivity.class);
            startActivity(intent);

        } else if (v.getId() == ResourceUtils.getResourceId(this, "user_profile")) {
            // Started for a result with request code 0, so returning from it also runs
            // onActivityResult's refresh.
            startActivityForResult(new Intent(this, NePersonalInfoActivity.class), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar and name on every resume, so changes made in screens opened from here
        // show up when the user comes back.
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(NeProfileActivity.this.getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);

        }
        tvUserName.setText(UserInfo.getUserName());
        // The tag is shown as "ID:" followed by its value. An empty tag leaves whatever text the
        // view already had.
        if (!TextUtils.isEmpty(UserInfo.getUserTag())) {
            tvUserId.setText("ID:" + UserInfo.getUserTag());
        }

    }

}
