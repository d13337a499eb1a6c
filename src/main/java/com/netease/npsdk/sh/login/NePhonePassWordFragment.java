/*
 * A login dialog fragment where the user signs in with a phone number and a password. newInstance
 * packs the arguments; onCreateView unpacks them, splits a prefilled account into area code and
 * number, and inflates the layout. initView then wires the views and the text watchers, and it
 * needs mAreaCode and mMoblieNumber to be set first. onNoDoubleClick routes each tap by comparing
 * resource ids, which are looked up by name. From there the user can log in, pick an area code
 * from an inline list, show or hide the password, open a password-reset web page, or switch to the
 * verification-code login fragment.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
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

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NePhonePassWordFragment extends BaseFragment {

    private View view;

    private Button btnNext;

    private ImageView imClose;

    private EditText edMobileNumber;

    private RelativeLayout llAreaCode;

    private TextView tvAreaCode;

    private ImageView imAreaCodeShow;

    private RelativeLayout llShowAreaCode;

    private ImageView imClean;

    private ListView mListView;

    private ImageView imLogo;

    private EditText edPassWord;

    private ImageView imShowPass;

    /**
     * Counts taps on the show-password icon, and its parity picks the mode: odd shows the password
     * and even masks it. The first tap makes it 1, so the password becomes visible.
     */
    private int mIndex = 0;

    private LinearLayout llPhoneNumberInput;

    private RelativeLayout rlPassWord;

    /**
     * Raw account from the arguments, either "areaCode-number" or a bare number. The
     * forget-password link also forwards it unchanged.
     */
    private String mMobileAccount;//默认弹出框号码

    /**
     * Number part of mMobileAccount, used only to prefill the number field; it stays null when no
     * account was passed.
     */
    private String mMoblieNumber;//可编辑输入框

    /**
     * Initial text of tvAreaCode. The login click reads the TextView, not this field, so a later
     * pick from the area-code list wins.
     */
    String mAreaCode;

    private TextView verifyLogin;

    /**
     * Shows the verification-code link when true; otherwise the link is set INVISIBLE, so it keeps
     * its layout space.
     */
    private boolean allowSMSLogin;

    private boolean fromVerifyCode = false;

    /**
     * Every view is found through ResourceUtils by resource name rather than by generated R ids.
     * Listeners are registered on this fragment, and onNoDoubleClick tells them apart.
     */
    private void initView(View view) {
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        TextView forgetPassWord = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        forgetPassWord.setOnClickListener(this);
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        verifyLogin = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_login"));
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        // The password watcher reads edMobileNumber and btnNext, which are assigned further down.
        // It is safe only because the password field gets no text before those assignments.
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty password gets bold text and the highlighted background drawable; an
                // empty one goes back to the plain look.
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    TextPaint tp = edPassWord.getPaint();
                    tp.setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));

                } else {
                    TextPaint tp = edPassWord.getPaint();
                    tp.setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
                // Next is enabled only when both fields hold text. The same check is repeated in
                // the number watcher so that an edit to either field updates the button.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
                // The show-password icon is clickable only while there is password text, as judged
                // by ToolUtils.isEmtpty.
                if (!ToolUtils.isEmtpty(edPassWord.getText().toString())) {
                    imShowPass.setEnabled(true);
                } else {
                    imShowPass.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // The logo drawable is chosen by the int value of LoginInfo.isWestern. Values outside 1 to
        // 6 match no case, so the logo keeps whatever background the layout gives it.
        switch ((int) LoginInfo.isWestern) {
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
        }
        imBack.setOnClickListener(this);
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        // This setText runs before the watcher below is attached. The prefilled number therefore
        // skips that watcher's color, bold and clean-icon updates, and the check near the end of
        // initView sets the Next state instead.
        if (!TextUtils.isEmpty(mMoblieNumber)) {
            edMobileNumber.setText(mMoblieNumber);
        }
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty input gets one text color, bold text, the highlighted background and a
                // visible clean icon. Empty input gets the other color and hides the clean icon,
                // using INVISIBLE so the layout keeps its space.
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    TextPaint tp = edMobileNumber.getPaint();
                    tp.setFakeBoldText(true);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    TextPaint tp = edMobileNumber.getPaint();
                    tp.setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        tvAreaCode.setText(mAreaCode);
        imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);
        // Sets the starting enabled state, because neither watcher has fired yet. The password
        // field starts empty here, so in practice Next and the show-password icon start disabled.
        if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
            btnNext.setEnabled(Boolean.TRUE);
            imShowPass.setEnabled(true);
        } else {
            btnNext.setEnabled(Boolean.FALSE);
            imShowPass.setEnabled(false);
        }
        verifyLogin.setOnClickListener(this);
        verifyLogin.setVisibility(allowSMSLogin ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The three values are stored in a Bundle under string keys. onCreateView reads them back with
     * the same keys, so a renamed key must change in both places.
     */
    public static NePhonePassWordFragment newInstance(boolean allowSMSLogin,String mobileAccount,boolean fromVerifyCode) {
        NePhonePassWordFragment fragment = new NePhonePassWordFragment();
        Bundle args = new Bundle();
        args.putString("mobileAccount", mobileAccount);
        args.putBoolean("allowSMSLogin",allowSMSLogin);
        args.putBoolean("fromVerifyCode",fromVerifyCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the inline area-code panel and fills the list from ToolUtils.getAreaCodes. Each call
     * builds a fresh adapter and click listener over the current array.
     */
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter mAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Tapping an entry hides the panel, splits the entry on a literal '+' and shows
                // the second piece. For example, "Name+12" sets the area code to "12". An entry
                // with no '+' leaves the current code unchanged.
                llShowAreaCode.setVisibility(View.GONE);
                String areaCode = arrAreas[i];
                if (!ToolUtils.isEmtpty(areaCode)) {
                    String[] str = areaCode.split("\\+");
                    if (str != null && str.length >= 2) {
                        tvAreaCode.setText(str[1]);
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment is shown as a dialog, which getDialog relies on. A touch outside it does
        // not cancel it, so the user must leave through close or back.
        super.onCreateView(inflater, container, savedInstanceState);
        int layoutId = ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_fragment");
        view = inflater.inflate(layoutId, container);
        getDialog().setCanceledOnTouchOutside(false);
        mMobileAccount = getArguments().getString("mobileAccount");
        allowSMSLogin = getArguments().getBoolean("allowSMSLogin");
        fromVerifyCode = getArguments().getBoolean("fromVerifyCode");
        // Derives the area code and number. "12-3456" gives area code "12" and number "3456", and
        // any pieces after a second dash are dropped. An account without a dash gets area code
        // "86" and the whole string as the number. With no account, LoginInfo.mAreaCode is used,
        // or "886" if that is empty, and the number field stays blank.
        if (!TextUtils.isEmpty(mMobileAccount)) {
            if (mMobileAccount.contains("-")) {
                mAreaCode = mMobileAccount.split("-")[0];
                mMoblieNumber = mMobileAccount.split("-")[1];
            } else {
                mAreaCode = "86";
                mMoblieNumber = mMobileAccount;
            }
        } else if (!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
            mAreaCode = LoginInfo.mAreaCode;
        } else {
            mAreaCode = "886";
        }
        // initView runs last because it reads mAreaCode and mMoblieNumber, which the block above
        // sets.
        initView(view);
        return view;
    }

    /**
     * Handles every click by comparing the view id with ids looked up by name. Clicks arrive
     * through onNoDoubleClick rather than onClick, so BaseFragment decides which taps get through.
     */
    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The login listener's loginUiClose is called only when IUtils.getLoginFlag is false.
            // The dialog closes in both cases.
            boolean isFlag = IUtils.getLoginFlag();
            if(!isFlag){
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            // Both values are trimmed, so input made only of spaces counts as empty and sends no
            // request.
            String mobileNumber = edMobileNumber.getText().toString().trim();
            String mPassWord = edPassWord.getText().toString().trim();
            if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(mPassWord)) {
                String mAreaCode = tvAreaCode.getText().toString();
                // Builds the account string in the same shape onCreateView splits. Area code "86"
                // sends the bare number, while "852" with "1234" sends "852-1234". The final
                // argument 2 is passed to WelsalixLoginUtils.onLogin as is.
                if (!mAreaCode.equals("86")) {
                    mobileNumber = mAreaCode + "-" + mobileNumber;
                }
                WelsalixLoginUtils.getInstance().onLogin(  getActivity(), mobileNumber, mPassWord, 2);
            }
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Setting empty text also fires the number watcher, which hides the clean icon and
            // disables Next. The explicit INVISIBLE here repeats that result.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (id ==ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // Odd counts apply HideReturnsTransformationMethod, so the text is visible, and even
            // counts apply PasswordTransformationMethod to mask it. The icon drawable is swapped
            // to match. Parity stays correct even if the int wraps past its maximum.
            mIndex++;
            if(mIndex%2==0){
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }else{
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of any existing text.
            if(!TextUtils.isEmpty(edPassWord.getText())){
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")){
                // Three global NPConst flags are set before the reset-password web page opens, and
                // other code can read them after this screen is gone.
                NPConst.IS_USER_CENTER = true;
                NPConst.IS_EMAIL_LOGIN = true;
                NPConst.IS_CLICK_EMAIL_LOGIN = true;
                Intent intent = new Intent(getActivity(),NeWebViewActivity.class);
                intent.putExtra("url",NPConst.RESET_PASSWPRD_URL);
                intent.putExtra("type","mobile");
                // Sends "-1" as the account when none was prefilled. The area code comes from
                // LoginInfo.mAreaCode, not from tvAreaCode, so a code picked in this dialog is not
                // forwarded.
                if(!TextUtils.isEmpty(mMobileAccount)){
                    intent.putExtra("account",mMobileAccount);
                }else{
                    intent.putExtra("account","-1");
                }
                intent.putExtra("areaCode",LoginInfo.mAreaCode);
                startActivityForResult(intent,0);

        } else if (ResourceUtils.getResourceId(getActivity(),"verify_login") == id) {
            onVerifyCodeClick();
        }

    }

    /**
     * Shows NeLoginFragment on the activity's FragmentManager with fixed boolean flags. This
     * dialog is not dismissed here, so the new fragment opens alongside it, and
     * showAllowingStateLoss lets it show even after state has been saved.
     */
    public void onVerifyCodeClick() {
        FragmentManager fragmentManager = getActivity().getFragmentManager();
        NeLoginFragment loginFragment = new NeLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("islogin",false);
        bundle.putBoolean("isshow",true);
        bundle.putBoolean("issecond",true);
        bundle.putBoolean("noShowNumber",false);
        bundle.putBoolean("isShowPassword",false);
        loginFragment.setArguments(bundle);
        loginFragment.showAllowingStateLoss(fragmentManager,"NeLoginFragment");
    }

}
