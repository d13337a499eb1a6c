/*
 * Shows a dialog fragment that offers alternative login methods as a grid of buttons, two per row.
 * onCreateView inflates the layout and stops outside taps from cancelling the dialog. It then
 * calls initView, which copies the shared LoginInfo type list and appends a phone or email entry
 * chosen by LoginInfo.mType when that entry is missing. initView builds one icon-and-label button
 * per entry, and each tap is throttled through lastClickTime before it is sent by type code to
 * quick login, a phone or email login fragment, WeChat, Facebook or Google. The close button goes
 * through onNoDoubleClick, which tells the login listener only while no login flag is set, then
 * closes.
 */
package com.netease.npsdk.sh.login.silent;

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
import com.netease.npsdk.sh.login.NeEmailLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectLoginFragment extends BaseFragment {

    private ImageView imBack;
    private ImageView imClose;
    private LinearLayout llMoreLoginTypes;
    /**
     * Minimum gap in milliseconds between accepted taps. Every tap, accepted or not, moves
     * lastClickTime, so taps 300 ms apart after the first are all ignored.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by every option button in this fragment, so the throttle covers taps across different
     * login types, not just repeats on one button.
     */
    private  long lastClickTime = 0;
    /**
     * Starts empty and stays empty if LoginInfo has no types, so the grid then holds only the
     * appended phone or email entry, or nothing.
     */
    private List<LoginType> mList = new ArrayList<>();

    private void initView(View v) {
        imClose = v.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(SelectLoginFragment.this);
        llMoreLoginTypes = v.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);
        // Copied rather than used directly, so appending the extra entry below leaves
        // LoginInfo.mListLoginTypes unchanged.
        List<LoginType> list = LoginInfo.mListLoginTypes;
        if (list != null && list.size() > 0) {
            mList = new ArrayList<>(list);
        }
        LoginType quickType = null;
        // mType 0 adds a type-1 (phone) entry and mType 3 adds a type-3 (email) entry; any other
        // mType adds nothing.
        if (LoginInfo.mType == 0) {
            quickType = new LoginType();
            quickType.setType(1);
        } else if (LoginInfo.mType == 3) {
            quickType = new LoginType();
            quickType.setType(3);
        }
        if (quickType != null) {
            boolean isHasQuick = false;
            // Matches by type code alone; the entry is appended only if no existing item has the
            // same code, so it never appears twice.
            for (LoginType type : mList) {
                if (type.getType() == quickType.getType()) {
                    isHasQuick = true;
                }
            }
            if (!isHasQuick) {
                mList.add(quickType);
            }
        }
        int size = mList.size();
        // Lay out the login options two per row; the last row holds the remainder.
        for (int i = 0; i <= (size - 1) / 2; i++) {
            int w = 2;
            // Row count is (size-1)/2+1. For size 5 the rows are i=0,1,2, and the last gets
            // w=5-4=1. For size 0, Java truncates -1/2 to 0, so one empty row is added with w=0
            // and no buttons.
            if (i >= (size - 1) / 2) {
                w = size - i * 2;
            }
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 5dp top gap, so no space appears above the first
            // row.
            if (i > 0) {
                lp.setMargins(0, dip2pixel(5), 0, 0);
            }
            llMoreLoginTypes.addView(ll, lp);
            for (int j = 0; j < w; j++) {
                // Row i, column j maps to list index 2*i+j, which keeps the list order
                // left-to-right, top-to-bottom.
                final LoginType loginType = mList.get(2 * i + j);
                LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(dip2pixel(119), dip2pixel(34));
                LinearLayout ll2 = new LinearLayout(getActivity());
                ll2.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_option"));
                ll2.setGravity(Gravity.CENTER_VERTICAL);
                ll2.setOrientation(LinearLayout.HORIZONTAL);
                ImageView iv = new ImageView(getActivity());
                // Each listener captures its own final loginType, so a button keeps the type it
                // was built for.
                ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        // A tap counts only if more than 500 ms have passed since the previous
                        // one. The first tap always passes because lastClickTime starts at 0.
                        if(currentTime-lastClickTime>MIN_CLICK_DELAY_TIME) {
                            switch (loginType.getType()) {
                                // Types -1 and 5 both run quick login; -1 first sets the
                                // NPConst.IS_CCF_VISITOR flag. Type 0 gets a "more" label in the
                                // layout switch below, but tapping it does nothing here.
                                case -1:
                                    NPConst.IS_CCF_VISITOR = true;
                                    onQuickLogin();
                                    break;
                                case 0:
                                    break;
                                case 1:
                                    // The phone login fragment receives fixed boolean arguments,
                                    // including noShowNumber, and is added by tag with no
                                    // container view id.
                                    NeLoginFragment fragment = new NeLoginFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("islogin", false);
                                    bundle.putBoolean("isshow", true);
                                    bundle.putBoolean("issecond", true);
                                    bundle.putBoolean("noShowNumber", true);
                                    fragment.setArguments(bundle);
                                    FragmentManager manager = getActivity().getFragmentManager();
                                    FragmentTransaction ft = manager.beginTransaction();
                                    ft.add(fragment, "NeLoginFragment");
                                    // commitAllowingStateLoss lets the transaction commit even
                                    // after the activity has saved its state, instead of throwing.
                                    ft.commitAllowingStateLoss();
                                    break;
                                case 3:
                                    NeEmailLoginFragment neEmailLoginFragment = new NeEmailLoginFragment();
                                    Bundle b = new Bundle();
                                    // The email fragment gets oType 1 and noShowNumber. It is
                                    // added by tag in the same way as the phone fragment.
                                    b.putInt("oType", 1);
                                    b.putBoolean("noShowNumber", true);
                                    neEmailLoginFragment.setArguments(b);
                                    FragmentManager m = getActivity().getFragmentManager();
                                    FragmentTransaction f = m.beginTransaction();
                                    f.add(neEmailLoginFragment, "NeEmailLoginFragment");
                                    f.commitAllowingStateLoss();
                                    break;
                                case 5:
                                    onQuickLogin();
                                    break;
                                case 7:
                                    new WeiXinLogin().onLogin(getActivity());
                                    break;
                                case 8:
                                    onFacebookLogin();
                                    break;
                                case 9:
                                    onGoogleLogin();
                                    break;
                            }
                        }
                        // Updated after every tap, including ignored ones, so the 500 ms window
                        // restarts on each touch.
                        lastClickTime=currentTime;
                    }
                });
                LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Indents the icon 12dp from the button's left edge, and the label below sits 10dp
                // after the icon.
                vp.setMargins(dip2pixel(12), 0, 0, 0);
                if (j > 0) {
                    // Only the second button in a row gets a 10dp left margin, which separates the
                    // pair without shifting the first button.
                    llp2.setMargins(dip2pixel(10), 0, 0, 0);
                }
                ll2.addView(iv, vp);
                TextView tv = new TextView(getActivity());
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                // Text size is passed in raw pixels, so sp2pixel does the scaling; passing 12
                // directly would give 12px text.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp3.setMargins(dip2pixel(10), 0, 0, 0);
                ll2.addView(tv, lp3);
                ll.addView(ll2, llp2);
                // Picks the icon and label by type code. Types 2, 4 and 6 get a label but have no
                // tap action in the listener. Types 1 and 2 share the password icon, and an
                // unlisted code leaves the button blank.
                switch (loginType.getType()) {
                    case 0:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                        break;
                    case -1:
                    case 5:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case 4:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 6:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                        break;
                    case 7:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                        break;
                    case 8:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                        break;
                    case 9:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                        break;
                    case 2:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                        break;
                    case 1:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                        break;
                    case 3:
                        iv.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The two-argument inflate attaches the layout to a non-null container and returns the
        // container itself. initView's findViewById calls therefore search from that root.
        View v = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_silent_login_fragment"), container);
        // Taps outside the dialog do not dismiss it, so the close button is the only way out
        // through this view.
        getDialog().setCanceledOnTouchOutside(false);
        initView(v);
        return v;
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The listener's loginUiClose is called only while IUtils.getLoginFlag() is false,
            // which tells the caller the UI closed without a login.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            // Runs whether or not the listener was notified, so the dialog always closes on a
            // close tap.
            close();
        }
    }
}
