/*
 * Hosts a grid of login types inside NeChangeAccountActivity, with one column in portrait and two
 * in landscape. The list is built from LoginInfo.mListLoginTypes, plus an entry for the current
 * account type if it is missing, and handed to SelectLoginTypeAdapter. The adapter calls doLogin
 * when a row is clicked, and doLogin opens a login page in the activity or starts a third-party
 * login. The activity field is set in onAttach and cleared in onDetach, so the email and phone
 * branches need the fragment to be attached.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLoginTypeFragment extends PageFragment {
    /**
     * Set by whichever onAttach overload the platform calls; the cast throws ClassCastException if
     * any other activity hosts this fragment.
     */
    private NeChangeAccountActivity activity;

    private TextView mOtherLogin;

    private SelectLoginTypeAdapter mAdapter;

    private GridView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (NeChangeAccountActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (NeChangeAccountActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_select_login_type_fragment"), null);

        mListView = (GridView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "listview"));
        // Two columns in landscape, one otherwise.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        // A transparent selector hides the grid's default press highlight on rows.
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        initAccountList();

        return view;
    }

    /**
     * Copies the shared types into a new list, so appending the default entry leaves
     * LoginInfo.mListLoginTypes unchanged. For example, mType 0 with shared types [5, 7] gives [5,
     * 7, 1], while mType 3 with [3, 5] stays [3, 5].
     */
    private void initAccountList() {
        List<LoginType> list = new ArrayList<>();
        if (LoginInfo.mListLoginTypes != null) {
            for (LoginType loginType : LoginInfo.mListLoginTypes) {
                list.add(loginType);
            }
        }

        // Make sure the login type matching the current account type is offered
        LoginType defaultType = null;
        // Only mType 0 (mapped to type 1) and mType 3 (mapped to type 3) add an entry; any other
        // mType adds nothing.
        if (LoginInfo.mType == 0) {
            defaultType = new LoginType();
            defaultType.setType(1);
        } else if (LoginInfo.mType == 3) {
            defaultType = new LoginType();
            defaultType.setType(3);
        }
        if (defaultType != null) {
            // Entries are matched by type code, not by object, so an existing entry with the same
            // code prevents a duplicate row.
            boolean isContains = false;
            for (LoginType loginType : list) {
                if (loginType.getType() == defaultType.getType()) {
                    isContains = true;
                    break;
                }
            }
            if (!isContains) {
                list.add(defaultType);
            }
        }
        // Passing this lets the adapter call doLogin from its row click listeners.
        mAdapter = new SelectLoginTypeAdapter(getActivity(), this, list);
        mListView.setAdapter(mAdapter);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * Dispatches on the type code from the clicked row. Codes 1 and 3 open the activity's phone or
     * email login page, and 5, 8 and 9 call this fragment's quick, Facebook and Google handlers.
     * Code 7 starts a WeiXin login, and any other code, such as 2, 4, 6, 0 or -1, falls to default
     * and does nothing.
     */
    void doLogin(int type) {
        switch (type) {
            case 3:
                activity.startToEmailLoginPage(null);
                break;
            case 1:
                activity.startToPhoneLoginPage(null);
                break;
            case 8:
                onFacebookLogin();
                break;
            case 5:
                onQuickLogin();
                break;
            case 7:
                new WeiXinLogin().onLogin(getActivity(), "welsalix_sdk_change_account");
                break;
            case 9:
                onGoogleLogin();
                break;
            default:
                break;
        }
    }
}
