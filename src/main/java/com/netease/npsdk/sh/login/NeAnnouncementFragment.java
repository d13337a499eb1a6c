package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 登录后公告. Shows LoginInfo.mAnnouncementUrl after a login. Every caller leaves the login
 * result to this dialog: closing it records that this user has seen the announcement (its
 * version; the time for type 1; the "don't show again" flag for type 3) and then reports the login
 * success.
 */
public class NeAnnouncementFragment extends BaseFragment {

    private void initView(FrameLayout root) {
        LogHelper.log("NeAnnouncementFragment initView");
        WebView webView = new WebView(getActivity());
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(LoginInfo.mAnnouncementUrl);

        ImageView close = new ImageView(getActivity());
        close.setId(ResourceUtils.getResourceId(getActivity(), "close"));
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = dip2pixel(40);
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseAnnouncement();
            }
        });
    }

    /**
     * Records what the announcement checks read, then finishes the login; the success report also
     * closes every login dialog.
     */
    private void onCloseAnnouncement() {
        String key = String.valueOf(UserInfo.getUserId());
        getActivity().getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE).edit()
                .putLong(key, LoginInfo.mAnnouncementVersion).commit();
        if (LoginInfo.mAnnouncementType == 1) {
            getActivity().getSharedPreferences("AnnouncementTime", Context.MODE_PRIVATE).edit()
                    .putLong(key, System.currentTimeMillis()).commit();
        } else if (LoginInfo.mAnnouncementType == 3) {
            SharedPreferences sp = getActivity().getSharedPreferences("closeAnnount", Context.MODE_PRIVATE);
            sp.edit().putBoolean(key, true).commit();
        }
        WelsalixLoginUtils.doLoginSuccessResults(getActivity(), null);
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeAnnouncementFragment onCreateView");

        FrameLayout root = new FrameLayout(getActivity());
        root.setMinimumWidth(dip2pixel(360));
        root.setMinimumHeight(dip2pixel(300));
        getDialog().setCanceledOnTouchOutside(false);
        // The back key is consumed, so the dialog closes only through its close button and the
        // login is always finished.
        getDialog().setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        initView(root);
        return root;
    }
}
