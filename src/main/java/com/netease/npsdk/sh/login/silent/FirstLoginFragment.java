/*
 * Shows the auto-login layout and, according to the loginType argument set by newInstance, starts
 * a chain of login attempts. Type 9 tries Google login, then quick login, then the selection
 * screen; type 5 tries quick login, then the selection screen. Each fallback step first checks
 * isActive so that nothing is shown after the fragment is gone. Any other type, or missing
 * arguments, starts nothing and leaves only the layout.
 */
package com.netease.npsdk.sh.login.silent;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 静默登录界面--第一次登录界面
 */
public class FirstLoginFragment extends BaseFragment {

    /**
     * The fragment must be created through this factory. Without arguments, onViewCreated skips
     * every login branch.
     */
    public static FirstLoginFragment newInstance(int loginType) {
        FirstLoginFragment fragment = new FirstLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", loginType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_auto_login"), container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which matches neither branch.
            int loginType = getArguments().getInt("loginType");
            if (loginType == 9) {
                onGoogleLogin(true, new FailedCallback() {
                    @Override
                    public void onFailed(String result) {
                        // Checked again inside each nested callback, because every login attempt
                        // completes asynchronously and the fragment may have been dismissed in the
                        // meantime.
                        if (isActive()) {
                            onQuickLogin(new FailedCallback() {
                                @Override
                                public void onFailed(String result) {
                                    if (isActive()) {
                                        FragmentManager fm = getActivity().getFragmentManager();
                                        SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                                        selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                                    }
                                }
                            });
                        }
                    }
                });
            } else if (loginType == 5) {
                onQuickLogin(new FailedCallback() {
                    @Override
                    public void onFailed(String result) {
                        if (isActive()) {
                            FragmentManager fm = getActivity().getFragmentManager();
                            SelectLoginFragment selectLoginFragment = new SelectLoginFragment();
                            selectLoginFragment.showAllowingStateLoss(fm, SelectLoginFragment.class.getSimpleName());
                        }
                    }
                });
            }
        }
    }

    /**
     * Overridden with an empty body, so nothing extra runs here when Google login fails; the
     * fallback to quick login lives in the callback passed in onViewCreated.
     */
    @Override
    protected void onGoogleLoginResultFail() {

    }
}
