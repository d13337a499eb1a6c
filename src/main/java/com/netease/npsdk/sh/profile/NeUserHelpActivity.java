/*
 * Shows a full-screen web page picked by intent extras, with a matching title. The "protocol"
 * extra loads the agreement URL from LoginInfo, "private" loads the privacy URL, and neither loads
 * the help URL from NPConst. The back row finishes the activity.
 */
package com.netease.npsdk.sh.profile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserHelpActivity extends BaseActivity {
    private WebView mWebView;
    private boolean isProtocol, isPrivate;
    private RelativeLayout rlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_help"));
        mWebView = (WebView) findViewById(ResourceUtils.getResourceId(this, "help_web"));
        // Both extras default to false. If both are true, the agreement page is shown because it
        // is checked first.
        isProtocol = getIntent().getBooleanExtra("protocol", false);
        isPrivate = getIntent().getBooleanExtra("private", false);
        TextView tvTitle = findViewById(ResourceUtils.getResourceId(this, "user_help"));
        if (isProtocol) {
            mWebView.loadUrl(LoginInfo.mAgreeMentUrl);
            tvTitle.setText(ResourceUtils.getString(this, "ne_sh_user_agreement"));
        } else if (isPrivate) {
            mWebView.loadUrl(LoginInfo.mPrivacyUrl);
            tvTitle.setText(ResourceUtils.getString(this, "ne_sh_privacy_policy"));
        } else {
            tvTitle.setText(ResourceUtils.getString(this, "user_profile_user_help"));
            mWebView.loadUrl(NPConst.USER_HELP);
        }

        /**
         *  返回键
         */
        rlBack = findViewById(ResourceUtils.getResourceId(this, "rl_back"));
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
