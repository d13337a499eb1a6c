/*
 * Shows the signed-in user's avatar and name, read from UserInfo, with entries that open the icon
 * picker and the name editor. Both screens are started for a result with request code 0.
 * onActivityResult rereads UserInfo on every return, so changes made there appear here.
 */
package com.netease.npsdk.sh.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NePersonalInfoActivity extends BaseActivity {

    private TextView tvUserName;
    private ImageView imChanngeUserName;
    private ImageView imIcon;
    private LinearLayout llChanngerUserIcon;

    private void initView() {
        ((RelativeLayout) findViewById(ResourceUtils
                .getResourceId(this, "rl_back")))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NePersonalInfoActivity.this.finish();
                    }
                });
        llChanngerUserIcon = (LinearLayout) findViewById(ResourceUtils.getResourceId(
                getApplicationContext(), "change_user_icon"));
        // The icon row and the name button use the activity as their click listener, and
        // onNoDoubleClick dispatches them by resource id.
        llChanngerUserIcon.setOnClickListener(this);
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this,
                "user_icon"));
        imChanngeUserName = (ImageView) findViewById(ResourceUtils.getResourceId(this,
                "channge_user_name"));
        imChanngeUserName.setOnClickListener(this);
        // Without an avatar URL nothing is set here, so the image defined in the layout stays in
        // place.
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            // The default avatar is set as the view's background, so it shows behind the view
            // while the image loader fetches the URL.
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
                    getApplicationContext(), "ne_sh_avatar_default"));

            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(),
                    imIcon, mOptions);
        }
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(
                getApplicationContext(), "user_name"));
        tvUserName.setText(UserInfo.getUserName());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent returnedIntent) {
        LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
        // Request and result codes are not checked, so the view refreshes on every return. This
        // matters because NeEditUserNameActivity finishes after saving without setting a result.
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
                    getApplicationContext(), "ne_sh_avatar_default"));
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(),
                    imIcon, mOptions);
        }
        // The name is refreshed on every return, even without an avatar URL, so a name change made
        // in the editor shows up here.
        tvUserName.setText(UserInfo.getUserName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_personal_info"));
        initView();
    }

    @Override
    public void onNoDoubleClick(View v) {
        int resourceId = v.getId();
        if (resourceId == ResourceUtils.getResourceId(
                getApplicationContext(), "change_user_icon")) {
            // Both targets use request code 0, so onActivityResult does not tell which screen
            // returned and refreshes both avatar and name.
            Intent mI = new Intent(this, NeSelectUserIconActivity.class);
            startActivityForResult(mI, 0);
        } else if (resourceId == ResourceUtils.getResourceId(this, "channge_user_name")) {
            Intent mI = new Intent(this, NeEditUserNameActivity.class);
            startActivityForResult(mI, 0);
        }
    }

}
