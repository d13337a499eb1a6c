/*
 * Builds a login-choice dialog from the shared LoginInfo.mListLoginTypes list. onCreateView reads
 * the isshow and issecond arguments, and initView then sets up the back, logo and close views and
 * fills two containers with views built in code. When LoginInfo.mType is 1 or 2, the first one or
 * two entries become large buttons in login_types_third. Up to three of the following entries,
 * sometimes ending in a synthetic "more" entry, go into the small login_types row. Taps are routed
 * by entry type to other login fragments or to social login calls, with a 500 ms debounce per row,
 * while close and back taps arrive through onNoDoubleClick.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreateView calls getDialog() and dereferences getArguments() directly, so this fragment must
 * run as a dialog and be given an arguments bundle.
 */
public class NeThridLoginFragment extends BaseFragment {

    private ImageView imBack;
    private ImageView imLogo;
    private ImageView imClose;
    private LinearLayout llLoginTypes;
    private LinearLayout llLoginTypesThrid;
    /**
     * Entries for the small row, copied from index 1 or 2 of the shared list, plus a type-0 "more"
     * entry when the list is long; it stays empty when the list is too short.
     */
    private List<LoginType> mList = new ArrayList<>();
    /**
     * Entries for the large buttons: the first entry when mType is 1, the first two when it is 2,
     * otherwise empty.
     */
    private List<LoginType> mListContent = new ArrayList<>();
    /**
     * Read from the issecond argument; when true, the small row is made INVISIBLE, which hides it
     * but keeps its layout space.
     */
    private boolean isSecond = false;
    /**
     * Read from the isshow argument; decides whether the back arrow is visible or only reserves
     * its space.
     */
    private boolean isShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The two-argument inflate attaches the layout to container when container is non-null.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_third_login_fragment"), container);
        // Without this, an outside tap would cancel the dialog without passing through
        // onNoDoubleClick, where closing can notify the login listener.
        getDialog().setCanceledOnTouchOutside(false);
        // Both flags must be read before initView, which uses them for visibility; a missing
        // bundle throws here, while a missing key reads as false.
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        initView(view);
        return view;
    }

    private void initView(View rootView) {

        imBack = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        if (isShow)
            imBack.setVisibility(View.VISIBLE);
        else
            imBack.setVisibility(View.INVISIBLE);
        imLogo = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        LogHelper.log("code++++" + LoginInfo.isWestern);
        // LoginInfo.isWestern is cast to int and picks one of six logo drawables for values 1 to
        // 6, or hides the logo for 7; any other value leaves the logo as the layout defines it.
        switch ((int) LoginInfo.isWestern) {
            case 1:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setVisibility(View.VISIBLE);
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            case 7:
                imLogo.setVisibility(View.INVISIBLE);
                break;
        }
        imClose = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        llLoginTypes = (LinearLayout) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }
        List<LoginType> mListLoginTypes = LoginInfo.mListLoginTypes;
        int size = mListLoginTypes.size();
        int len = 0;
        // The leading entries become large buttons below; the next few go to the small row, plus "more" if there are extra
        if (LoginInfo.mType == 2) {
            if (size >= 2) {
                // Worked sizes for mType 2: a size of 3 gives index 2 only, a size of 5 gives
                // indices 2 to 4, and a size of 6 caps len at 4, giving indices 2 and 3 plus
                // "more". The row therefore never holds more than three items, and a size of 2
                // yields an empty list.
                len = size > 5 ? 4 : size;
                // The subList view is copied into a new ArrayList, so adding the "more" entry
                // below does not write through to the shared LoginInfo list.
                mList = new ArrayList<>(mListLoginTypes.subList(2, len));
                if (mListLoginTypes != null && size > 5) {
                    // The synthetic entry has type 0, which both switches below map to the "more"
                    // icon and to opening MoreLoginFragment.
                    LoginType loginType = new LoginType();
                    loginType.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
                    loginType.setType(0);
                    mList.add(loginType);
                }
            }
        } else {
            if (size >= 1) {
                // Other modes skip only index 0: a size of 4 gives indices 1 to 3, a size of 5
                // caps len at 3 for indices 1 and 2 plus "more", and a size of 1 gives an empty
                // row; an empty list leaves mList unchanged.
                len = size > 4 ? 3 : size;
                mList = new ArrayList<>(mListLoginTypes.subList(1, len));
                if (mListLoginTypes != null && size > 4) {
                    LoginType loginType = new LoginType();
                    loginType.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
                    loginType.setType(0);
                    mList.add(loginType);
                }
            }
        }
        // Builds one clickable group, an icon plus a label, per entry; the final local type lets
        // each listener keep its own entry.
        for (int i = 0; i < mList.size(); i++) {
            final LoginType type = mList.get(i);
            LinearLayout linerContent = new LinearLayout(getActivity());
            linerContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // A tap acts only if more than 500 ms have passed since the previous tap on
                    // this row. Because lastClickTime is updated even for ignored taps, a steady
                    // run of taps 400 ms apart acts only on the first one.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        // Types 4 and 6 get an icon and a label below but have no branch here, so
                        // tapping them only updates the click time.
                        switch (type.getType()) {
                            // Type -1 sets the global NPConst.IS_CCF_VISITOR flag before running
                            // the same quick login that type 5 runs without it.
                            case -1:
                                NPConst.IS_CCF_VISITOR = true;
                                onQuickLogin();
                                break;
                            case 0:
                                MoreLoginFragment moreLogin = new MoreLoginFragment();
                                FragmentManager fm0 = getActivity().getFragmentManager();
                                FragmentTransaction ft0 = fm0.beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", LoginInfo.mType);
                                moreLogin.setArguments(bundle);
                                ft0.add(moreLogin, "MoreLoginFragment");
                                // Adding with a tag and no container view, then committing with
                                // commitAllowingStateLoss, lets the transaction go through even
                                // after the activity has saved its state, though the transaction
                                // is lost if that state is later restored.
                                ft0.commitAllowingStateLoss();
                                break;
                            case 1:
                                // Opens NeLoginFragment with the same isshow and issecond keys
                                // this fragment reads, both set true, plus islogin false and
                                // noShowNumber true.
                                NeLoginFragment login = new NeLoginFragment();
                                FragmentManager fm1 = getActivity().getFragmentManager();
                                FragmentTransaction ft1 = fm1.beginTransaction();
                                Bundle bundle1 = new Bundle();
                                bundle1.putBoolean("islogin", false);
                                bundle1.putBoolean("isshow", true);
                                bundle1.putBoolean("issecond", true);
                                bundle1.putBoolean("noShowNumber", true);
                                login.setArguments(bundle1);
                                ft1.add(login, "NeLoginFragment");
                                ft1.commitAllowingStateLoss();
                                break;
                            case 2:
                                NePhonePassWordFragment phonePassword = NePhonePassWordFragment.newInstance(true, "", false);
                                phonePassword.showAllowingStateLoss(getActivity().getFragmentManager(), "NePhonePassWordFragment");
                                break;
                            case 3:
                                NeEmailLoginFragment emailLogin = new NeEmailLoginFragment();
                                Bundle args = new Bundle();
                                args.putInt("oType", 1);
                                args.putBoolean("noShowNumber", true);
                                emailLogin.setArguments(args);
                                FragmentManager fm3 = getActivity().getFragmentManager();
                                FragmentTransaction ft3 = fm3.beginTransaction();
                                ft3.add(emailLogin, "NeEmailLoginFragment");
                                ft3.commitAllowingStateLoss();
                                break;
                            case 5:
                                onQuickLogin();
                                break;
                            case 7:
                                // A new WeiXinLogin is created on each tap and handed the
                                // activity; types 8 and 9 call the inherited onFacebookLogin and
                                // onGoogleLogin.
                                WeiXinLogin wxLogin = new WeiXinLogin();
                                wxLogin.onLogin(getActivity());
                                break;
                            case 8:
                                onFacebookLogin();
                                break;
                            case 9:
                                onGoogleLogin();
                                break;
                        }
                    }
                    // This update runs whether or not the tap was acted on, which is what extends
                    // the quiet period during repeated taps.
                    lastClickTime = currentTime;
                }
            });
            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lpContent.gravity = Gravity.CENTER_VERTICAL;
            // Dividers go only between items: for i > 0, a 1 by 10 dp grey line with a 9 dp left
            // margin is added first, and the item gets another 9 dp, so neighbours sit 9 + 1 + 9 =
            // 19 dp apart.
            if (i > 0) {
                lpContent.setMargins(dip2pixel(9), 0, 0, 0);
                TextView line = new TextView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2pixel(1), dip2pixel(10));
                lp.setMargins(dip2pixel(9), 0, 0, 0);
                line.setBackgroundColor(Color.parseColor("#ECECEC"));
                lp.gravity = Gravity.CENTER_VERTICAL;
                llLoginTypes.addView(line, lp);
            }
            // The item is added to the row before its children are created, so row order follows
            // loop order: divider, then item.
            llLoginTypes.addView(linerContent, lpContent);
            ImageView ivIcon = new ImageView(getActivity());
            LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams(dip2pixel(21), dip2pixel(21));
            linerContent.addView(ivIcon, lpImg);
            TextView tvText = new TextView(getActivity());
            LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lpText.setMargins(dip2pixel(4), 0, 0, 0);
            tvText.setPadding(0, 0, 0, 0);
            tvText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tvText.setTextColor(Color.parseColor("#505050"));
            // COMPLEX_UNIT_PX makes setTextSize take the value as raw pixels, so the result
            // already converted by sp2pixel is not scaled a second time.
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(10));
            linerContent.addView(tvText, lpText);
            // Types -1 and 5 share the quick icon and label, 1 and 2 share the password icon with
            // different labels, and 3 and 4 share the email label with different icons; an
            // unlisted type leaves both icon and text empty.
            switch (type.getType()) {
                case -1:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 0:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                    break;
                case 1:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                    break;
                case 2:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                    break;
                case 3:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 4:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 5:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 6:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                    break;
                case 7:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    break;
                case 8:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    break;
                case 9:
                    ivIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    break;
            }
        }

        // Only mType 1 or 2 fills mListContent; for any other mode it stays empty, and because the
        // small row then starts at index 1, the entry at index 0 appears in neither row.
        llLoginTypesThrid = (LinearLayout) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types_third"));
        switch (LoginInfo.mType) {
            case 1:
                if (mListLoginTypes.size() >= 1) {
                    mListContent = new ArrayList<>(mListLoginTypes.subList(0, 1));
                }
                break;
            case 2:
                if (mListLoginTypes.size() >= 2) {
                    mListContent = new ArrayList<>(mListLoginTypes.subList(0, 2));
                }
                break;
        }
        int length = mListContent.size();
        for (int i = 0; i < length; i++) {
            final LoginType loginType = mListContent.get(i);
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each large button spans the full width at 34 dp tall with 5 dp above and below, and
            // centers its icon and bold label.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(34));
            layoutParams.setMargins(0, dip2pixel(5), 0, dip2pixel(5));
            llLoginTypesThrid.addView(linearLayout, layoutParams);
            linearLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(imageView, ip);
            TextView tvText = new TextView(getActivity());
            tvText.setGravity(Gravity.CENTER);
            tvText.setTextColor(Color.parseColor("#FFFFFF"));
            tvText.getPaint().setFakeBoldText(true);
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
            LinearLayout.LayoutParams lvp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lvp.setMargins(dip2pixel(4), 0, 0, 0);
            linearLayout.addView(tvText, lvp);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // This row uses its own lastClickTime2, so the two rows debounce
                    // independently; only types 7, 8 and 9 act here, and any other type only
                    // updates the time.
                    if (currentTime - lastClickTime2 > MIN_CLICK_DELAY_TIME) {
                        switch (loginType.getType()) {
                            case 7:
                                WeiXinLogin wxLogin = new WeiXinLogin();
                                wxLogin.onLogin(getActivity());
                                break;
                            case 8:
                                onFacebookLogin();
                                break;
                            case 9:
                                onGoogleLogin();
                                break;
                        }
                    }
                    lastClickTime2 = currentTime;
                }
            });
            switch (loginType.getType()) {
                case 7:
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_wechat"));
                    linearLayout.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_wx_login"));
                    break;
                case 8:
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_facebook"));
                    linearLayout.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_facebook_login"));
                    break;
                case 9:
                    tvText.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    // The Google button alone replaces the white label color set above with
                    // #666666.
                    tvText.setTextColor(Color.parseColor("#666666"));
                    imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_google"));
                    linearLayout.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_google_login"));
                    break;
            }
        }

    }

    /**
     * Last tap times per row, in epoch milliseconds; starting at 0 lets the first tap in each row
     * pass the 500 ms check.
     */
    private long lastClickTime = 0;
    private long lastClickTime2 = 0;
    /**
     * Minimum gap in milliseconds between acted-on taps, shared by both rows.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Handles the close and back views, which initView registers with this fragment as listener;
     * their ids are looked up by name through ResourceUtils on each call.
     */
    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The login listener receives loginUiClose only while IUtils.getLoginFlag() is false;
            // close() runs in either case.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Back dismisses only this dialog, without close() and without notifying the login
            // listener.
            dismissAllowingStateLoss();
        }
    }

}
