/*
 * Dialog that lists extra login methods two per row and starts the flow the user picks. It copies
 * a tail of LoginInfo.mListLoginTypes into mList, skipping leading entries according to the "type"
 * and "showAllSubLogin" arguments. It then builds every row and button in code. A tap is
 * dispatched on the entry's type code, and taps closer than 500 ms to the previous one are
 * ignored. Close also reports loginUiClose when the user is not logged in, while back only
 * dismisses this dialog.
 */
package com.netease.npsdk.sh.login;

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

public class MoreLoginFragment extends BaseFragment {
    private ImageView imBack;
    private ImageView imClose;
    private LinearLayout llMoreLoginTypes;
    /**
     * Minimum gap in milliseconds between accepted taps on a login button.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the last tap on any login button. It is shared by all buttons, so the throttle
     * covers the whole dialog.
     */
    private long lastClickTime = 0;

    /**
     * 展示的登录方式
     */
    private List<LoginType> mList = new ArrayList<LoginType>();

    /**
     * 强制显示所有的登录方式
     */
    private boolean showAllSubLogin = false;

    /**
     * Value of the "type" argument. 1 and 2 pick their own skip counts, and any other value uses
     * the default skip.
     */
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view_out = inflater
                .inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_more_login_fragment"),
                        container);
        getDialog().setCanceledOnTouchOutside(false);
        // getArguments() must be non-null here. A missing "type" reads as 0 and falls through to
        // the default branches.
        mType = getArguments().getInt("type");
        showAllSubLogin = getArguments().getBoolean("showAllSubLogin", false);
        initView(view_out);
        return view_out;
    }

    private void initView(View view) {
        imBack = view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        imClose = view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        llMoreLoginTypes = view
                .findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);

        List<LoginType> mListLoginTypes = LoginInfo.mListLoginTypes;

        // When forced, type 1 skips one entry, type 2 skips two and any other type keeps the whole
        // list. Otherwise the skips are three, four and two. For example, five entries with type 1
        // give entries 1 to 4 when forced, but only entries 3 and 4 when not.
        if (showAllSubLogin) {
            //强制显示所有的更多登录
            switch (mType) {
                case 1:
                    // When the size equals the skip count, subList is empty and so is mList. A
                    // shorter list leaves the initial empty mList in place.
                    if (mListLoginTypes.size() >= 1) {
                        mList = new ArrayList<LoginType>(mListLoginTypes.subList(1, mListLoginTypes.size()));
                    }
                    break;
                case 2:
                    if (mListLoginTypes.size() >= 2) {
                        mList = new ArrayList<LoginType>(mListLoginTypes.subList(2, mListLoginTypes.size()));
                    }
                    break;
                default:
                    if (mListLoginTypes != null && mListLoginTypes.size() > 0) {
                        mList = new ArrayList<LoginType>(mListLoginTypes);
                    }
                    break;
            }
        } else {
            //不强制显示的更多登录
            switch (mType) {
                case 1:
                    if (mListLoginTypes.size() >= 3) {
                        mList = new ArrayList<LoginType>(mListLoginTypes.subList(3, mListLoginTypes.size()));
                    }
                    break;
                case 2:
                    if (mListLoginTypes.size() >= 4) {
                        mList = new ArrayList<LoginType>(mListLoginTypes.subList(4, mListLoginTypes.size()));
                    }
                    break;
                default:
                    if (mListLoginTypes != null && mListLoginTypes.size() > 2) {
                        mList = new ArrayList<LoginType>(mListLoginTypes.subList(2, mListLoginTypes.size()));
                    }
                    break;
            }
        }

        int size = mList.size();
        LogHelper.log("size++1+++" + mListLoginTypes.size());
        LogHelper.log("size+++++" + size);
        //每行最多两个登录方式
        for (int i = 0; i < (size - 1) / 2 + 1; i++) {

            // There are (size - 1) / 2 + 1 rows. Every row except the last holds two buttons, and
            // the last holds size - 2i. With size 5 the rows hold 2, 2 and 1; with size 4 they
            // hold 2 and 2. With an empty list, (0 - 1) / 2 truncates to 0, so one row is added
            // with no buttons.
            int ii = 2;
            if (i >= (size - 1) / 2) {
                ii = size - i * 2;
            }
            LinearLayout exLayout = new LinearLayout(getActivity());
            exLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 5 dp gap above them.
            if (i > 0) {
                llp0.setMargins(0, dip2pixel(5), 0, 0);
            }
            llMoreLoginTypes.addView(exLayout, llp0);
            for (int j = 0; j < ii; j++) {
                // Declared final so the click listener below can read the entry it was built for.
                final LoginType type = mList.get(i * 2 + j);
                LinearLayout ll = new LinearLayout(getActivity());
                ll.setBackgroundResource(
                        ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_option"));
                ll.setGravity(Gravity.CENTER_VERTICAL);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                // Every button is a fixed 119 by 34 dp box. Only the second button in a row gets
                // the 10 dp left margin set below.
                LinearLayout.LayoutParams llp2 =
                        new LinearLayout.LayoutParams(dip2pixel(119), dip2pixel(34));
                ImageView imageView = new ImageView(getActivity());
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long currentTime = System.currentTimeMillis();
                        // lastClickTime is updated after every tap, including ignored ones, so
                        // taps repeated less than 500 ms apart keep being dropped until there is a
                        // pause.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            // Codes 0, 4 and 6 get an icon and a label below but have no case
                            // here, so tapping them does nothing.
                            switch (type.getType()) {
                                case -1:
                                    // Code -1 sets the visitor flag and then takes the same
                                    // quick-login path as code 5.
                                    NPConst.IS_CCF_VISITOR = true;
                                    onQuickLogin();
                                    break;
                                case 5:
                                    onQuickLogin();
                                    break;
                                case 1:
                                    // Code 1 adds the phone login dialog through a plain
                                    // transaction committed with state loss allowed, passing it
                                    // four boolean flags.
                                    NeLoginFragment mNeLoginFragment = new NeLoginFragment();
                                    Bundle mBundlephone = new Bundle();
                                    mBundlephone.putBoolean("islogin", false);
                                    mBundlephone.putBoolean("isshow", true);
                                    mBundlephone.putBoolean("issecond", true);
                                    mBundlephone.putBoolean("noShowNumber", true);
                                    mNeLoginFragment.setArguments(mBundlephone);
                                    FragmentTransaction ftphone = getActivity().getFragmentManager()
                                            .beginTransaction();
                                    ftphone.add(mNeLoginFragment, "NeLoginFragment");
                                    ftphone.commitAllowingStateLoss();
                                    break;
                                case 2:
                                    NePhonePassWordFragment mPhonePassWordFragment = NePhonePassWordFragment.newInstance(true, "", false);
                                    mPhonePassWordFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "NePhonePassWordFragment");
                                    break;
                                case 3:
                                    NeEmailLoginFragment mNeEmailLoginFragment = new NeEmailLoginFragment();
                                    Bundle mEmailBundle = new Bundle();
                                    mEmailBundle.putInt("oType", 1);
                                    mEmailBundle.putBoolean("noShowNumber", true);
                                    mNeEmailLoginFragment.setArguments(mEmailBundle);
                                    FragmentTransaction ftemail = getActivity()
                                            .getFragmentManager().beginTransaction();
                                    ftemail.add(mNeEmailLoginFragment, "NeEmailLoginFragment");
                                    ftemail.commitAllowingStateLoss();
                                    break;
                                case 7:
                                    WeiXinLogin weiXinLogin = new WeiXinLogin();
                                    weiXinLogin.onLogin(getActivity());
                                    break;
                                case 8:
                                    onFacebookLogin();
                                    break;
                                case 9:
                                    onGoogleLogin();
                                    break;
                            }
                        }
                        lastClickTime = currentTime;
                    }
                });

                LinearLayout.LayoutParams mParamsp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                // The icon is indented 12 dp from the button's left edge, and llp3 places the
                // label 10 dp after the icon.
                mParamsp.setMargins(dip2pixel(12), 0, 0, 0);

                if (j > 0) {
                    llp2.setMargins(dip2pixel(10), 0, 0, 0);
                }
                ll.addView(imageView, mParamsp);
                TextView tv = new TextView(getActivity());
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                // 12 sp is converted to pixels here and passed with COMPLEX_UNIT_PX, so the size
                // is not scaled a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                llp3.setMargins(dip2pixel(10), 0, 0, 0);
                ll.addView(tv, llp3);
                exLayout.addView(ll, llp2);

                // The icon and label are set after the views are attached. Codes 3 and 4 share the
                // email label but use different icons, while 5 and -1 look identical. Any code not
                // listed leaves the button blank.
                switch (type.getType()) {
                    case 1:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                        break;
                    case 2:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                        break;
                    case 3:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 4:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 5:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case -1:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case 0:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                        break;
                    case 8:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_facebook"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                        break;
                    case 9:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_google"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                        break;
                    case 6:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_logon_vainglory"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                        break;
                    case 7:
                        imageView.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                                "ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                        break;
                }
            }

        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        // Before closing, the login listener gets loginUiClose only when IUtils.getLoginFlag() is
        // false.
        if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Back dismisses only this dialog, unlike close() above.
            dismissAllowingStateLoss();
        }
    }

}
