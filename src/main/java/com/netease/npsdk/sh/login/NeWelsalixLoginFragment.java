/*
 * Runs an email-and-password login dialog. onCreateView reads the email domain list and the
 * "isshow", "issecond" and "noShowNumber" arguments, then initView wires the views. The email
 * field's watcher strips spaces, updates the clear icon and the login button, and builds domain
 * suggestions that showEmailDialog lists under the field. A row of alternate login entries is
 * built from LoginInfo.mListLoginTypes, each routed by its type code through MClickListener.
 * onNoDoubleClick handles the fixed buttons: password visibility, close, login validation, the
 * reset and register web pages, back and the two clear icons.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment whose view state lives in the fields below; these fields are shared by the text
 * watchers, the focus listeners, the suggestion list and the click handlers.
 */
public class NeWelsalixLoginFragment extends BaseFragment {
    private ImageView imClose;
    private ImageView imBack;
    private ImageView imShowPass;
    private ImageView imCleanPass;
    private ImageView imLogo;
    /**
     * Copied from the "isshow" argument in onCreateView; initView shows the back arrow only when
     * it is true.
     */
    private boolean isShow;
    private RelativeLayout llEmail;
    private RelativeLayout rlPassWord;
    private Button btnLogin;
    private String[] arrAreas;
    private EditText edEmail;
    private EditText edPassWord;
    private ListView mListView;
    private RelativeLayout rlEmail;
    private String[] arrAreasNew;
    private AreaCodeAdapter mAdapter;
    private ImageView imClean;
    private LinearLayout llLoginTypes;

    /**
     * Replaced in initView by LoginInfo.mListLoginTypes or by a shortened copy of it, so this
     * initial empty list is only a placeholder.
     */
    private List<LoginType> mList = new ArrayList<>();
    /**
     * Counts taps on the show-password icon: an odd count shows the password as plain text, and an
     * even count masks it.
     */
    private int mIndex = 0;
    /**
     * From the "issecond" argument; when true, the alternate login row is made invisible but still
     * built.
     */
    private boolean isSecond = false;
    /**
     * From the "noShowNumber" argument; when true, the email field is not prefilled with the last
     * stored account.
     */
    private  boolean noShowNumber;
    /**
     * Minimum gap in milliseconds between accepted taps on the alternate login entries; one
     * lastClickTime is shared by all entries.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0L;
    /**
     * Set to true when a suggestion is picked, but the email watcher resets it to false before
     * reading it, so the watcher's hide decision comes from the domain match instead.
     */
    private boolean isClick = false;

    /**
     * Click listener created once per alternate login entry, holding that entry's LoginType so one
     * class can dispatch every entry by its type code.
     */
    private class MClickListener implements View.OnClickListener {
        private final LoginType type;

        MClickListener(LoginType type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Throttle: a tap counts only if more than 500 ms passed since the previous tap on any
            // entry. lastClickTime is updated even for ignored taps, so taps at 0, 300 and 700 ms
            // run only the first one (300 ≤ 500 and 700−300 = 400 ≤ 500).
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                switch (type.getType()) {
                    // Code -1 sets the IS_CCF_VISITOR flag before the quick login, while code 5
                    // runs the same quick login without setting it.
                    case -1:
                        NPConst.IS_CCF_VISITOR = true;
                        onQuickLogin();
                        break;
                    // Code 0 is the synthetic "more" entry that initView adds when there are more
                    // than three types; it opens MoreLoginFragment with type 3.
                    case 0:
                        MoreLoginFragment mFragment = new MoreLoginFragment();
                        FragmentTransaction mTransaction = getActivity().getFragmentManager().beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        mFragment.setArguments(bundle);
                        mTransaction.add(mFragment, "MoreLoginFragment");
                        mTransaction.commitAllowingStateLoss();
                        break;
                    case 1:
                        // Opens the other login fragment as a second screen with a back arrow, and
                        // with the number prefill turned off through "noShowNumber".
                        NeLoginFragment fragment = new NeLoginFragment();
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("islogin", false);
                        mBundle.putBoolean("isshow", true);
                        mBundle.putBoolean("issecond", true);
                        mBundle.putBoolean("noShowNumber", true);
                        fragment.setArguments(mBundle);
                        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                        transaction.add(fragment, "NeLoginFragment");
                        transaction.commitAllowingStateLoss();
                        break;
                    // WeChat login is started directly from a new WeiXinLogin bound to the host
                    // activity.
                    case 7:
                        WeiXinLogin mWeixinLogin = new WeiXinLogin();
                        mWeixinLogin.onLogin(getActivity());
                        break;
                    case 8:
                        onFacebookLogin();
                        break;
                    case 9:
                        onGoogleLogin();
                        break;
                    case 3:
                        // Opens the other email login fragment with oType 1 and the account
                        // prefill turned off.
                        NeEmailLoginFragment fragment1 = new NeEmailLoginFragment();
                        Bundle mBundle1 = new Bundle();
                        mBundle1.putInt("oType", 1);
                        mBundle1.putBoolean("noShowNumber", true);
                        fragment1.setArguments(mBundle1);
                        FragmentTransaction transaction1 = getActivity().getFragmentManager().beginTransaction();
                        transaction1.add(fragment1, "NeEmailLoginFragment");
                        transaction1.commitAllowingStateLoss();
                        break;
                    case 5:
                        onQuickLogin();
                        break;
                    // Codes 2, 4 and 6 get an icon and a label in initView but do nothing when
                    // tapped here.
                    default:
                        break;
                }
            }
            lastClickTime = currentTime;
        }
    }

    /**
     * Looks up every view by resource name through ResourceUtils and attaches listeners. It must
     * run after onCreateView has set arrAreas, isShow, isSecond and noShowNumber, because the
     * account prefill below triggers the email watcher, which iterates arrAreas.
     */
    private void initView(View root) {
        mListView = (ListView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = (RelativeLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
        imClean = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        imCleanPass = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);
        llEmail = (RelativeLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        llLoginTypes = (LinearLayout) root.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        imShowPass = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) root.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        imClose = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        imBack = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }
        imLogo = (ImageView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Picks the logo drawable from LoginInfo.isWestern cast to int: codes 1 to 6 each select a
        // drawable, 7 hides the logo, and any other value leaves the layout's default.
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
            default:
                break;
        }
        btnLogin = (Button) root.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        btnLogin.setOnClickListener(this);
        TextView tvForget = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        TextView tvEmailRegister = (TextView) root.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvEmailRegister.setOnClickListener(this);
        // Sets the starting enabled state of the login button; both watchers below keep it enabled
        // only while both fields are non-empty.
        if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
            btnLogin.setEnabled(Boolean.TRUE);
        } else {
            btnLogin.setEnabled(Boolean.FALSE);
        }
        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing spaces with setText fires this watcher again. The nested call finds no
                // spaces and stops there, and the outer call goes on using edEmail.getText()
                // rather than s, so it sees the cleaned text.
                if (s.toString().contains(" ")) {
                    String content = s.toString().replace(" ", "");
                    edEmail.setText(content);
                    edEmail.setSelection(content.length());
                }
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
                // Background and enabled state follow the same rule, both fields non-empty, and
                // the password watcher repeats it so that typing in either field updates the
                // button.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    //切换背景
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    //切换背景
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.TRUE);
                } else {
                    btnLogin.setEnabled(Boolean.FALSE);
                }
                // Suggestion logic. With no "@", every domain is offered. After "@", the list is
                // filtered by the typed domain prefix. When the text after "@" already contains a
                // known domain, the list is hidden.
                String content = edEmail.getText().toString().trim();
                isClick = Boolean.FALSE;
                if (!TextUtils.isEmpty(content)) {
                    //获取邮箱下面的提示
                    if (content.contains("@")) {
                        boolean isAreas = Boolean.FALSE;
                        int index = content.indexOf("@");
                        // Tests the substring from "@" onward, "@" included, against each domain
                        // with contains, so a typed full domain such as "abc@D" with D in arrAreas
                        // sets isAreas and ends suggesting.
                        for (String mAreas : arrAreas) {
                            if (content.substring(index).contains(mAreas)) {
                                isAreas = true;
                                break;
                            }
                        }
                        if (content.length() - 1 >= index && !isAreas) {
                            // Keeps only the typed domain part. For "abc@" it becomes the empty
                            // string, and every domain starts with "", so all of them are offered.
                            content = content.substring(index + 1);
                            int matchCount = 0;
                            List<String> mList = new ArrayList<String>();
                            for (String area : arrAreas) {
                                // Non-matching entries hide the list, but if any entry matches,
                                // showEmailDialog below makes it visible again. So the final state
                                // depends only on matchCount.
                                if (!area.startsWith(content)) {
                                    rlEmail.setVisibility(View.GONE);
                                    btnLogin.setVisibility(View.VISIBLE);
                                } else {
                                    matchCount++;
                                    mList.add(area);
                                }
                            }
                            // Copies the matches into an array in arrAreas order, which is the
                            // order the suggestion list shows them.
                            String[] array = new String[matchCount];
                            for (int i = 0; i < matchCount; i++) {
                                array[i] = mList.get(i);
                            }
                            LogHelper.log("++++++++" + isClick);
                            if (matchCount > 0 && !isClick) {
                                showEmailDialog(array);
                            } else {
                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No "@" typed yet, so each domain is offered appended to the whole text.
                        showEmailDialog(arrAreas);
                    }
                } else {
                    rlEmail.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the account saved for login type 3, the same code the login button passes to
        // WelsalixLoginUtils. The setText fires the email watcher, which can open the suggestion
        // list, so the next lines close it again.
        if (!noShowNumber) {
            if (UserInfo.getLoginType() == 3 && !TextUtils.isEmpty(UserInfo.getAccount())) {
                edEmail.setText(UserInfo.getAccount());
                edEmail.requestFocus();
                edEmail.setSelection(UserInfo.getAccount().length());
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
            }
        }
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space-stripping step as the email field; the nested setText call ends the
                // re-entry after one level.
                if (s.toString().contains(" ")) {
                    String content = s.toString().replace(" ", "");
                    edPassWord.setText(content);
                    edPassWord.setSelection(content.length());
                }
                // The clear and show-password icons are shown only while the password is
                // non-empty.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    //切换背景
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    //切换背景
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.TRUE);
                } else {
                    btnLogin.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The focused field gets the "_pre" highlight frame and bold text. When the email field
        // gains focus, it also hides the password field's icons so that only the focused field
        // shows its controls.
        edEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edEmail.getText())) {
                        edEmail.getPaint().setFakeBoldText(true);
                        imClean.setVisibility(View.VISIBLE);
                    } else {
                        edEmail.getPaint().setFakeBoldText(false);
                        imClean.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // On losing focus, the email listener highlights the password frame, on the
                    // expectation that focus is moving there.
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                }
            }
        });
        // Mirror of the email focus listener; on losing focus, it resets the email frame to the
        // plain background.
        edPassWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(edPassWord.getText())) {
                        edPassWord.getPaint().setFakeBoldText(true);
                        imCleanPass.setVisibility(View.VISIBLE);
                        imShowPass.setVisibility(View.VISIBLE);
                    } else {
                        edPassWord.getPaint().setFakeBoldText(false);
                        imCleanPass.setVisibility(View.INVISIBLE);
                        imShowPass.setVisibility(View.INVISIBLE);
                    }
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
            }
        });
        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }

        // More than three types are cut to the first two plus a synthetic "more" entry of code 0,
        // so at most three entries are shown. For example, five types give entries 0 and 1 plus
        // "more".
        mList = LoginInfo.mListLoginTypes;
        if (mList != null && mList.size() > 3) {
            // new ArrayList copies the subList view, so adding the "more" entry does not modify
            // the shared LoginInfo list.
            mList = new ArrayList<LoginType>(mList.subList(0, 2));

            LoginType mLoginType = new LoginType();
            mLoginType.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
            mLoginType.setType(0);
            mList.add(mLoginType);
        }
        // Builds each entry as a horizontal LinearLayout holding a 21×21 dp icon and a 10 sp
        // label, with its own MClickListener.
        for (int i = 0; i < mList.size(); i++) {
            final LoginType type = mList.get(i);
            LinearLayout loginType = new LinearLayout(getActivity());
            loginType.setOnClickListener(new MClickListener(type));
            android.widget.LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params1.gravity = Gravity.CENTER_VERTICAL;
            // Every entry after the first gets a 9 dp left margin and is preceded by a 1×10 dp
            // grey divider, also with a 9 dp margin.
            if (i > 0) {
                params1.setMargins(dip2pixel(9), 0, 0, 0);
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(dip2pixel(1), dip2pixel(10));
                params2.setMargins(dip2pixel(9), 0, 0, 0);
                textView.setBackgroundColor(Color.parseColor("#ECECEC"));
                params2.gravity = Gravity.CENTER_VERTICAL;
                llLoginTypes.addView(textView, params2);
            }
            llLoginTypes.addView(loginType, params1);
            ImageView btLogo = new ImageView(getActivity());
            LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(dip2pixel(21), dip2pixel(21));
            loginType.addView(btLogo, btParams);
            TextView tvLoginType = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(dip2pixel(4), 0, 0, 0);
            tvLoginType.setPadding(0, 0, 0, 0);
            tvLoginType.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tvLoginType.setTextColor(Color.parseColor("#505050"));
            tvLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(10));
            loginType.addView(tvLoginType, params);
            // Sets the icon and label by type code; a code with no case here leaves an entry with
            // an empty icon and no text.
            switch (type.getType()) {
                case 1:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                    break;
                case 2:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                    break;
                case 4:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 3:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 7:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    break;
                case -1:
                case 5:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 6:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                    break;
                case 8:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    break;
                case 0:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                    break;
                case 9:
                    btLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                    tvLoginType.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    break;

            }

        }


    }

    /**
     * Builds each suggestion as the local part plus "@" plus a domain. The local part is the whole
     * text, or the text before the first "@" by split with limit -1. For example, "abc@x" with a
     * domain D gives "abc@D".
     */
    private void showEmailDialog(String[] areas) {
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String content = edEmail.getText().toString();
        String[] area = new String[areas.length];
        for (int i = 0, len = area.length; i < len; i++) {
            if (!content.contains("@")) {
                area[i] = edEmail.getText().toString() + "@" + areas[i];
            } else {
                area[i] = edEmail.getText().toString().split("@", -1)[0] + "@" + areas[i];
            }
            LogHelper.log("content++++++++" + edEmail.getText().toString());
            LogHelper.log("areas++++++++" + area[i]);
        }
        // Stores the built addresses in arrAreasNew, because the item-click listener reads its
        // text from there by position.
        isClick = Boolean.FALSE;
        arrAreasNew = area;

        mAdapter = new AreaCodeAdapter(getActivity(), arrAreasNew);
        mListView.setAdapter(mAdapter);
        // Height is 33 dp per row, capped at five rows; seven suggestions give 165 dp. The list is
        // 220 dp wide, centred inside a 240 dp frame placed below the "email" view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2pixel(220), dip2pixel(33) * (arrAreasNew.length >= 5 ? 5 : arrAreasNew.length));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        mListView.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(dip2pixel(240), dip2pixel(33) * (arrAreasNew.length < 5 ? arrAreasNew.length : 5));
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        params2.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(params2);
        // Picking an item hides the list and writes the full address into the field. That setText
        // fires the email watcher, which now finds a known domain after "@" and keeps the list
        // hidden.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isClick = Boolean.TRUE;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();//获取焦点
                edEmail.setSelection(arrAreasNew[position].length());
            }
        });
    }


    /**
     * Reads the domain list and the arguments before calling initView, which depends on them.
     * getArguments() must be non-null, and a missing key reads as false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(
                ResourceUtils.getLayoutId(getActivity(), "ne_sh_welsalix_login_fragment"),
                container);
        // The dialog does not close on outside touches. Instead, a touch on its decor view closes
        // the suggestion list, shows the login button again and consumes the event.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                return true;
            }
        });
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        noShowNumber = getArguments().getBoolean("noShowNumber");
        LogHelper.log("isshow+++++++" + isShow);
        initView(root);
        return root;
    }


    /**
     * Handles the fixed controls wired to this fragment in initView, telling them apart by
     * comparing the view id with ids looked up by resource name.
     */
    @Override
    public void onNoDoubleClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // First tap makes mIndex 1, which is odd, so the password shows as plain text; the
            // second tap makes it 2 and masks it again. The cursor is then put back at the end of
            // the text.
            mIndex = mIndex + 1;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            // The login listener gets loginUiClose only when IUtils.getLoginFlag() is false, which
            // the code treats as no login having happened.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // Checks run in this order: empty account, empty password, then email format, and each
            // failure shows its own toast. Only a passing input reaches WelsalixLoginUtils.onLogin
            // with login type 3.
            String account = edEmail.getText().toString();
            String password = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(account)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
            } else {
                if (!ToolUtils.isEmtpty(password)) {
                    if (ToolUtils.isEmail(account)) {
                        WelsalixLoginUtils.getInstance().onLogin(getActivity(), account, password, 3);
                    } else {
                        Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Sets the global NPConst flags before opening NeWebViewActivity on the reset-password
            // URL, with type "email", account "-1" and request code 0.
            NPConst.IS_USER_CENTER = Boolean.TRUE;
            NPConst.IS_EMAIL_LOGIN = Boolean.TRUE;
            NPConst.IS_CLICK_EMAIL_LOGIN = Boolean.TRUE;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            intent.putExtra("account", "-1");
            startActivityForResult(intent, 0);
        } else {
            // Registration sets two of the same NPConst flags and opens the register URL with bind
            // 0 and request code 0.
            if (v.getId() == ResourceUtils.getResourceId(getActivity(), "email_register")) {
                NPConst.IS_USER_CENTER = Boolean.TRUE;
                NPConst.IS_EMAIL_LOGIN = Boolean.TRUE;
                Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
                intent.putExtra("url", NPConst.REGISTER_URL);
                intent.putExtra("bind", 0);
                startActivityForResult(intent, 0);
            } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "im_back")) {
                // Back closes only this dialog, allowing state loss, so the fragment that opened
                // it stays visible.
                dismissAllowingStateLoss();
            } else if (ResourceUtils.getResourceId(getActivity(), "clean") == v.getId()) {
                // Clearing the email fires its watcher, which hides the suggestions and disables
                // the login button; the icon is also hidden here directly.
                edEmail.setText("");
                imClean.setVisibility(View.INVISIBLE);
            } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == v.getId()) {
                // Clearing the password fires the password watcher, which disables the login
                // button and hides both password icons.
                edPassWord.setText("");
                imCleanPass.setVisibility(View.INVISIBLE);
            }
        }
    }
}
