/*
 * Shows the privacy-policy dialog and, once the user accepts, records the accepted privacy version
 * per user and routes on to either the announcement dialog or the login-success callback.
 * onCreateView reads the "userId" and "verify_code" arguments, blocks the back key and outside
 * taps, then calls initView, which loads the policy page, picks the logo and wires both buttons to
 * onClick. On agree, the version goes into the "AgreeUserPrivacy" preferences that ProtocolManager
 * later compares against LoginInfo.mPrivacyVersion. On cancel, a login failure is reported and two
 * broadcasts are sent. In verify-code mode both buttons only dismiss the dialog.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.NeAnnouncementFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 弹出隐私政策
 */
public class NeUserPolicyFragment extends BaseFragment {

    private Button btn_cancle;
    private Button btn_agree;
    /**
     * Preference key for the agreed version; set from the "userId" argument in onCreateView, so
     * onClick must not run before the view is created.
     */
    private String uid = "";
    /**
     * When true, the dialog is display-only: neither button stores a version, reports a result or
     * opens another dialog.
     */
    private boolean isVerifyCode = false;

    /**
     * Must run after the layout is inflated, because it looks up the "web", "icon", "btn_agree"
     * and "btn_cancle" views by resource name.
     */
    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        WebView webView = (WebView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        LogHelper.log("version+++++++++" + ToolUtils.getPrivacyVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mPrivacyVersion);

        // The remote page is loaded only when a URL is set and the locally stored privacy version
        // differs from the current one (for example stored 3, current 4); otherwise, including an
        // empty URL, the bundled asset page is shown.
        if (!TextUtils.isEmpty(LoginInfo.mPrivacyUrl) && ToolUtils.getPrivacyVersion(getActivity()) != LoginInfo.mPrivacyVersion) {
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mPrivacyUrl);
        } else {
            LogHelper.log("web+++++++++"+1);
            webView.loadUrl("file:///android_asset/ne_sh_user_privacy.html");
        }

        ImageView icon = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // LoginInfo.isWestern is cast to int; values 1 to 6 each show a different logo drawable, 7
        // hides the icon but keeps its space, and any other value leaves the icon as the layout
        // defines it.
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
     * Stores the version under the user id in "AgreeUserPrivacy" with a synchronous commit, so a
     * ProtocolManager check that follows reads the new value; an existing value for the same id is
     * overwritten.
     */
    public void modifyAgreeStatus(String uid, long value) {
        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("AgreeUserPrivacy", Activity.MODE_PRIVATE);
        Editor mEditor = mSharedPreferences.edit();
        mEditor.putLong(uid, value);
        mEditor.commit();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            if(!isVerifyCode) {
                // Recording the current version first means the next ProtocolManager check finds
                // stored equal to current and does not show this dialog again for that version.
                modifyAgreeStatus(uid, LoginInfo.mPrivacyVersion);
                final NPUserInfo info = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());

                SharedPreferences sPreferences = getActivity().getSharedPreferences("Announcement", Activity.MODE_PRIVATE);
                // A missing entry reads as true, so a user with no "Announcement" entry takes the
                // version-check branch below.
                boolean mIsFirst = sPreferences.getBoolean(String.valueOf(UserInfo.getUserId()), true);
                // A stored false is flipped back to true before the announcement is shown, so this
                // forced display happens once per false entry.
                if(!mIsFirst) {
                    Editor mEditor = sPreferences.edit();
                    mEditor.putBoolean(String.valueOf(UserInfo.getUserId()), true);
                    mEditor.commit();
                    NeAnnouncementFragment mAnnounceFragment = new NeAnnouncementFragment();
                    mAnnounceFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                } else {
                    SharedPreferences mAnnounceVer = getActivity().getSharedPreferences("AnnouncementVersion", Activity.MODE_PRIVATE);
                    // Absent entries read as -1; the announcement type logic below runs only when
                    // the stored announcement version matches the current one, or when the current
                    // version is -1.
                    long mVersion = mAnnounceVer.getLong(String.valueOf(UserInfo.getUserId()), -1);
                    if(LoginInfo.mAnnouncementVersion == mVersion || LoginInfo.mAnnouncementVersion == -1) {
                        // Types 1 to 3 may show the announcement instead of reporting login
                        // success, and on those paths this dialog itself does not call
                        // doLoginSuccessResults; any other type reports success immediately.
                        switch (LoginInfo.mAnnouncementType) {
                            case 1:
                                SharedPreferences sp1 = getActivity().getSharedPreferences("AnnouncementTime", Activity.MODE_PRIVATE);
                                long lastTime = sp1.getLong(String.valueOf(UserInfo.getUserId()),  0);
                                // Type 1: when isYeasterDay(last shown time, now) is false, login
                                // success is reported; when true, the current time is saved first
                                // and the announcement is shown. A user with no saved time starts
                                // from 0.
                                if (!ToolUtils.isYeasterDay(lastTime, System.currentTimeMillis())) {
                                    WelsalixLoginUtils.doLoginSuccessResults(getActivity(), info);
                                } else {
                                    Editor mEditor = sp1.edit();
                                    mEditor.putLong(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis());
                                    mEditor.commit();
                                    NeAnnouncementFragment announcementFragment = new NeAnnouncementFragment();
                                    announcementFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                }
                                break;
                            case 2:
                                NeAnnouncementFragment announcementFragment2 = new NeAnnouncementFragment();
                                announcementFragment2.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                break;
                            case 3:
                                SharedPreferences sp3 = getActivity().getSharedPreferences("closeAnnount", Activity.MODE_PRIVATE);
                                // Type 3: the announcement is shown until the "closeAnnount" flag
                                // for this user becomes true, which this class never writes; after
                                // that, login success is reported directly.
                                boolean isWaste = sp3.getBoolean(String.valueOf(UserInfo.getUserId()) , false);
                                if (!isWaste) {
                                    NeAnnouncementFragment announcementFragment3 = new NeAnnouncementFragment();
                                    announcementFragment3.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                                } else {
                                    WelsalixLoginUtils.doLoginSuccessResults(getActivity(), info);
                                }
                                break;
                            default:
                                // Unlike the other branches, close() is called here in addition to
                                // the dismiss below.
                                WelsalixLoginUtils.doLoginSuccessResults(getActivity(), info);
                                close();
                                break;
                        }
                    } else {
                        // A differing announcement version always shows the announcement, whatever
                        // the type.
                        NeAnnouncementFragment mAnnounceFragment = new NeAnnouncementFragment();
                        mAnnounceFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NeAnnouncementFragment");
                    }
                }

                // Reached after every agree branch, so the policy dialog is always dismissed once
                // the next dialog or callback has been started.
                dismissAllowingStateLoss();
            } else {
                dismissAllowingStateLoss();
            }
        } else if (view.getId() == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if(!isVerifyCode) {
                // Outside verify-code mode, cancelling reports a login failure with reason
                // "cancle_user_protocol" and broadcasts "ExitFragment_" plus the middle app id and
                // "CLOSE_WX" to whatever receivers listen for them.
                WelsalixLoginUtils.doLoginFailedResults(getActivity(), "cancle_user_protocol");
                Intent intent = new Intent();
                intent.setAction("ExitFragment_" + IUtils.getMiddleAppid());
                getActivity().sendBroadcast(intent);
                Intent intent1 = new Intent();
                intent1.setAction("CLOSE_WX");
                getActivity().sendBroadcast(intent1);
            }
            // The dialog is dismissed on cancel in both modes.
            dismissAllowingStateLoss();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");

        View mContainerView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_policy_fragment"), container);
        // Outside taps and the back key are both blocked, so the dialog can only be left through
        // the two buttons.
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

        // Arguments must be set before display, as both callers in this package do; a missing
        // "verify_code" reads as false, giving the normal agree/cancel flow.
        uid = getArguments().getString("userId");
        isVerifyCode = getArguments().getBoolean("verify_code");
        initView(mContainerView);
        return mContainerView;
    }

}
