/*
 * Shows the user-agreement dialog; on acceptance it records the agreed agreement version per user
 * and then always opens the privacy-policy dialog, so the two dialogs run in sequence.
 * onCreateView reads the "userId" and "verify_code" arguments, locks the dialog against back and
 * outside taps, and calls initView to load the page, set the logo and wire the buttons. Cancel
 * reports a login failure and broadcasts exit actions. In verify-code mode both buttons only
 * dismiss the dialog.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 弹出用户协议
 */
public class NeUserProtocolFragment extends BaseFragment implements OnClickListener {

    private Button btn_cancle;
    private Button btn_agree;
    /**
     * Key under which the agreed version is stored in "AgreeUserProtocol"; filled from the
     * "userId" argument in onCreateView.
     */
    private String uid = "";
    private boolean isVerifyCode = false;

    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        WebView webView = (WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogHelper.log("version+++++++++" + ToolUtils.getProtocolVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mAgreeMentVersion);

        // The remote page is loaded only when an agreement URL is set and the locally stored
        // protocol version differs from LoginInfo.mAgreeMentVersion; otherwise the bundled asset
        // page is shown.
        if (!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl) && ToolUtils.getProtocolVersion(getActivity()) != LoginInfo.mAgreeMentVersion) {
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mAgreeMentUrl);
        } else {
            LogHelper.log("web+++++++++"+1);
            webView.loadUrl("file:///android_asset/ne_sh_user_protocol.html");
        }

        ImageView icon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // Values 1 to 6 each choose a logo drawable and 7 hides the icon while keeping its space;
        // other values leave the layout's default.
        switch ((int) LoginInfo.isWestern) {
            case 1:
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                icon.setVisibility(View.INVISIBLE);
                break;
        }
        btn_agree = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btn_agree.setOnClickListener(this);
        btn_cancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btn_cancle.setOnClickListener(this);
    }

    /**
     * Writes to "AgreeUserProtocol", which ProtocolManager reads with a default of -1; commit is
     * synchronous, so the stored value is in place before the next check.
     */
    public void modifyAgreeStatus(String uid, long value) {
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("AgreeUserProtocol", Activity.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(uid, value);
        mEditor.commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if(!isVerifyCode) {
                // After this write, stored equals current, so ProtocolManager's agreement check
                // (stored < current) no longer triggers for this version.
                modifyAgreeStatus(uid, LoginInfo.mAgreeMentVersion);
                
                // The policy dialog is opened whatever privacy version is already stored, and its
                // user id comes from UserInfo rather than the uid argument.
                NeUserPolicyFragment fragment = new NeUserPolicyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
                fragment.setArguments(bundle);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Added under the same tag this dialog uses, and committed allowing state loss so
                // it still proceeds if the activity state was already saved.
                ft.add(fragment, "NeUserProtocolFragment");
                ft.commitAllowingStateLoss();

                dismissAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            // Same cancel handling as the policy dialog: failure reason "cancle_user_protocol",
            // then the "ExitFragment_" plus app id and "CLOSE_WX" broadcasts.
            if(!isVerifyCode) {
                WelsalixLoginUtils.doLoginFailedResults(getActivity(), "cancle_user_protocol");
                Intent intent = new Intent();
                intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                getActivity().sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("CLOSE_WX");
                getActivity().sendBroadcast(intent1);
            }
            dismissAllowingStateLoss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");

        View mContainerView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_protocol"), container);
        // Outside taps and the back key are blocked, leaving the buttons as the only way out.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // A bundle must be supplied; a missing "verify_code" reads as false.
        uid = getArguments().getString("userId");
        isVerifyCode = getArguments().getBoolean("verify_code");
        initView(mContainerView);
        return mContainerView;
    }

}
