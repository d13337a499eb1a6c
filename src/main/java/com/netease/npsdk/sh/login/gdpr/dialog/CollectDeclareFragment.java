/*
 * Shows a modal consent dialog that must be answered before login finishes. The privacy and age
 * switches must both be on to enable confirm, and the agreement text carries two tappable links
 * that open a web page with the privacy or user-agreement URL from LoginInfo. RegionSelectFragment
 * opens it after a successful country update when the country is in the EU and the stored
 * collect-declare flag is 0. Confirming records the flag and then reports login success (silent
 * login) or dismisses and shows the announcement. Declining closes, shows a toast and reports
 * login failure with the same text.
 */
package com.netease.npsdk.sh.login.gdpr.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.pay.dratenor.NPDrateNorWeb;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.widget.SwitchButton;

/**
 *
 * 收集并使用您的数据说明
 */
public class CollectDeclareFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initView finds every child from it, so it must be set
     * before initView runs.
     */
    View view;
    SwitchButton privacyButton;
    SwitchButton ageButton;
    Button confirm;
    Button decline;
    TextView privacyContent;
    // 调用者
    Activity mActivity;

    /**
     * Both onAttach overloads store the host as an Activity, so mActivity is filled whichever one
     * the platform calls; onDetach clears it again.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * @param context 上下文
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a Context that is not
        // an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_collect_declare_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false); // 外部点击无效
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() { // 防止物理返回键点击事件
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every BACK event, both down and up, consumes it so the back
                // key cannot dismiss the dialog; other keys return false and get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // 初始化View
        initView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; the click handlers read mActivity, so after this they would get null.
        mActivity = null;
    }

    /**
     * Finds the views, wires the switch listeners and builds the agreement text; it reads view, so
     * it only works after the inflation in onCreateView.
     */
    private void initView() {
        // 获取控件
        privacyButton = (SwitchButton) view.findViewById(ResourceUtils.getResourceId(getActivity(), "privacy_button"));
        ageButton = (SwitchButton) view.findViewById(ResourceUtils.getResourceId(getActivity(), "age_button"));
        confirm = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
        decline = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "decline"));
        privacyContent = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "privacy_content"));
        // 设置监听
        confirm.setOnClickListener(this);
        decline.setOnClickListener(this);
        // Both switch listeners ignore isChecked and re-read the two switches, so confirm is
        // enabled only when privacy and age are both on; e.g. privacy on and age off gives false.
        privacyButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                boolean allAgree = privacyButton.isChecked() && ageButton.isChecked();
                confirm.setEnabled(allAgree);
            }
        });
        ageButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                boolean allAgree = privacyButton.isChecked() && ageButton.isChecked();
                confirm.setEnabled(allAgree);
            }
        });
        // 设置协议部分的字符串
        String str1 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy1");
        String str2 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy2");
        String str3 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy3");
        String str4 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy4");
        String str5 = ResourceUtils.getString(getActivity(), "ne_sh_user_and_privacy5");
        // The five strings are joined in order; segment 2 becomes the privacy link and segment 4
        // the user-agreement link, while segments 1, 3 and 5 stay plain text.
        String str = str1 + str2 + str3 + str4 + str5;
        SpannableString spannableString = new SpannableString(str);
        // 设置 隐私协议的点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyUrl;
                privacyUrl = LoginInfo.mPrivacyUrl;
                // With no privacy URL in LoginInfo the tap is ignored.
                if (TextUtils.isEmpty(privacyUrl)) {
                    return;
                }
                // Opens NPDrateNorWeb with the URL under the "url" extra, started for result with
                // request code 0 from the host activity.
                Intent intent = new Intent(getActivity(), NPDrateNorWeb.class);
                intent.putExtra("url", privacyUrl);
                getActivity().startActivityForResult(intent, 0);
            }
        };
        // 设置 用户协议的点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                String agreeMentUrl;
                agreeMentUrl = LoginInfo.mAgreeMentUrl;
                // Same handling as the privacy link, but with LoginInfo.mAgreeMentUrl.
                if (TextUtils.isEmpty(agreeMentUrl)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), NPDrateNorWeb.class);
                intent.putExtra("url", agreeMentUrl);
                getActivity().startActivityForResult(intent, 0);
            }
        };

        // Span offsets come from cumulative lengths: with segment lengths 10, 6, 3, 8 and 4 the
        // privacy link covers [10, 16) and the agreement link [19, 27). Each range gets a click
        // span, colour #333333 and bold; INCLUSIVE_EXCLUSIVE means text inserted at a span's start
        // joins it but text at its end does not.
        spannableString.setSpan(clickableSpan1, str1.length(), (str1 + str2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), str1.length(), (str1 + str2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), str1.length(), (str1 + str2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickableSpan2, (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), (str1 + str2 + str3).length(), (str1 + str2 + str3 + str4).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置给 TextView
        privacyContent.setText(spannableString);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        privacyContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Branches on the clicked view's id, resolved by name through ResourceUtils; only confirm
        // and decline register this fragment as their click listener.
        int vId = v.getId();
        if (vId == ResourceUtils.getResourceId(getActivity(), "confirm")) {
            // Consent is recorded through SpUtils before any login result is reported.
            SpUtils.setCollectDeclareFlag(mActivity);
            // Built from the current static UserInfo values.
            NPUserInfo npUserInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            // 显示登录回调或 公告
            if(LoginInfo.isSilentLogin()){
                WelsalixLoginUtils.doLoginSuccessResults(mActivity, npUserInfo);
                close();
            }else {
                dismissAllowingStateLoss();
                UserLoginCommon.showAnnouncement(mActivity, npUserInfo);
            }
        } else if (vId == ResourceUtils.getResourceId(getActivity(), "decline")) {
            // Declining calls close and closeWx, shows the ne_sh_please_accept_terms toast and
            // passes the same text to doLoginFailedResults as the failure reason.
            close();
            closeWx();
            String declineToast = ResourceUtils.getString(mActivity, "ne_sh_please_accept_terms");
            Toast.makeText(mActivity, declineToast, Toast.LENGTH_SHORT).show();
            WelsalixLoginUtils.doLoginFailedResults(getActivity(), declineToast);
        }

    }
}
