/*
 * Runs an email-and-password login dialog: onCreateView reads the "oType" and "noShowNumber"
 * arguments and the email domain list, then initView binds the views and installs text watchers
 * and focus listeners. Each edit of the email field recomputes which domains match the text after
 * "@" and shows those full addresses in a dropdown frame; picking a row writes it back into the
 * field. Clicks go through onNoDoubleClick, which matches the view id by resource name to toggle
 * password visibility, validate and submit the login, open the reset or register web page, clear a
 * field, go back or close. The watchers, the dropdown and the click handler share isClick,
 * arrAreasNew and mIndex, so initView must run only after arrAreas and the arguments are loaded.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NeEmailLoginFragment extends BaseFragment{

    private EditText edEmail, edPassWord;
    private ImageView imClean, imCleanPass;
    private ImageView imShowPass;
    private Button btnLogin;
    private ImageView imClose, imLogo;
    private ImageView imBack;
    /**
     * Counts presses of the show-password icon; an even count masks the password and an odd count
     * shows it.
     */
    private int mIndex = 0;
    /**
     * Domain suffixes from ToolUtils.getEmailCodes, loaded in onCreateView before initView because
     * the email watcher reads them on every edit.
     */
    private String[] arrAreas;
    /**
     * Full addresses currently listed in the dropdown; the item click reads the chosen address
     * from this array, so it must match what the adapter was given.
     */
    private String[] arrAreasNew;
    private ListView mListView;
    /**
     * rlEmail is the dropdown frame holding mListView, llEmail the email input row and rlPassWord
     * the password input row.
     */
    private RelativeLayout rlEmail, llEmail, rlPassWord;
    private AreaCodeAdapter mAdapter;
    /**
     * Set when a dropdown row is picked and reset when the email text changes or the list is
     * rebuilt.
     */
    private boolean isClick = false;
    /**
     * Taken from the "oType" argument; the value 2 swaps in a different email hint and login
     * button text.
     */
    private int operationType;
    /**
     * Taken from the "noShowNumber" argument; when true the last stored account is not prefilled.
     */
    private boolean noShowNumber;


    /**
     * Finds each view by resource name through ResourceUtils. The names used for the click targets
     * here are the same ones onNoDoubleClick compares ids against.
     */
    private void initView(View view){
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);

        imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);

        llEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));

        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));

        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));

        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));

        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);

        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);

        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));

        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));

        if (operationType == 2) {
            edEmail.setHint(ResourceUtils.getString(getActivity(), "ed_email_hint"));
        }

        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);

        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // LoginInfo.isWestern picks the logo: values 1 to 6 each set a drawable, 7 hides the logo
        // but keeps its space, and any other value leaves the layout default.
        switch ((int) LoginInfo.isWestern){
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

        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        if (operationType == 2) {
            btnLogin.setText(ResourceUtils.getString(getActivity(), "email_login_text"));
        }
        btnLogin.setOnClickListener(this);
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        TextView tvRegister = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvRegister.setOnClickListener(this);

        // Initial button state before any watcher exists; the account prefill below goes through
        // the email watcher, which recomputes it.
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
                // Spaces are removed by writing the cleaned text back. That setText re-enters this
                // watcher with the clean text, so the rest of this method runs again for it. The
                // cursor goes to start, where the edit began: typing a space after "ab" leaves
                // "ab" with the cursor at 2.
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edEmail.setText(str);
                    edEmail.setSelection(start);
                }
                // The clear icon is shown only while the field has text.
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }

                // Both the highlighted background and the enabled state need text in both fields;
                // the password watcher repeats the same check.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }

                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edEmail.getText())) {

                    btnLogin.setEnabled(Boolean.TRUE);
                } else {

                    btnLogin.setEnabled(Boolean.FALSE);
                }
                // Suggest email domains matching the text typed after "@"
                String content = edEmail.getText().toString().trim();
                isClick = false;
                if (!TextUtils.isEmpty(content)) {
                    if (content.contains("@")) {
                        int num = content.indexOf("@");
                        boolean isTrue = false;
                        // Checks whether the text from "@" on already contains any whole domain,
                        // meaning the address looks complete and needs no suggestions.
                        for (String str : arrAreas) {
                            if (content.substring(num).contains(str)) {
                                isTrue = true;
                                break;
                            }
                        }
                        if (content.length() - 1 >= num && isTrue == false) {
                            String strContent = content.substring(num + 1);
                            int len = 0;
                            List<String> areasData = new ArrayList<>();
                            // Collects the domains that start with the typed fragment; any
                            // mismatch hides the frame and shows the button, and a later match
                            // reopens it through showEmailDialog.
                            for (String str : arrAreas) {
                                if (!str.startsWith(strContent)) {
                                    rlEmail.setVisibility(View.GONE);
                                    btnLogin.setVisibility(View.VISIBLE);
                                    continue;
                                }
                                len++;
                                areasData.add(str);
                            }
                            // Copies the matches into an array because showEmailDialog and the
                            // adapter take String[].
                            String[] areas = new String[len];
                            for (int i = 0; i < len; i++) {
                                areas[i] = areasData.get(i);
                            }
                            LogHelper.log("++++++++" + isClick);
                            // With no matching domain the frame stays hidden and the login button
                            // is shown in its place.
                            if (len > 0 && !isClick) {
                                showEmailDialog(areas);
                            } else {
                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);

                            }

                        } else {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No "@" yet, so every known domain is offered after the typed text.
                        showEmailDialog(arrAreas);
                    }

                } else {
                    // An empty field closes the dropdown.
                    rlEmail.setVisibility(View.GONE);
                    btnLogin.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefills the last account only when not suppressed, the stored login type is 3 (the type
        // this screen passes to onLogin) and an account exists. setText fires the email watcher,
        // which can open the dropdown, so the lines after it hide the frame again.
        if (!noShowNumber && UserInfo.getLoginType() == 3 && !TextUtils.isEmpty(UserInfo.getAccount())) {
            edEmail.setText(UserInfo.getAccount());
            edEmail.requestFocus();
            edEmail.setSelection(UserInfo.getAccount().length());
            rlEmail.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
        }

        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces from the password the same way as the email field, but moves the
                // cursor to the end of the cleaned text.
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edPassWord.setText(str);
                    edPassWord.setSelection(str.length());
                }
                // The clear and show-password icons appear and disappear together, following
                // whether the password has text.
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
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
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

        // On gaining focus the email row is styled as active and the password row as idle, with
        // its icons hidden. On losing focus the password row is styled as active instead.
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
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                }
            }
        });

        // Mirror of the email focus listener: the password row becomes active, and the email row
        // is restyled as idle when the password field loses focus.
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
    }

    private void showEmailDialog(String[] areas) {

        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String content = edEmail.getText().toString();
        String[] areaArrays = new String[areas.length];
        for (int i = 0; i < areaArrays.length; i++) {
            if (!content.contains("@")) {
                areaArrays[i] = edEmail.getText().toString() + "@" + areas[i];
            } else {
                areaArrays[i] = content.substring(0, content.indexOf("@")) + "@" + areas[i];
            }
            LogHelper.log("content++++++++" + edEmail.getText().toString());
            LogHelper.log("areas++++++++" + areaArrays[i]);
        }
        isClick = false;
        // Stored so the item click below reads the same array the adapter shows.
        arrAreasNew = areaArrays;
        mAdapter = new AreaCodeAdapter(getActivity(), areaArrays);
        mListView.setAdapter(mAdapter);

        // List shows at most 5 suggestion rows
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(dip2pixel(220),
                arrAreasNew.length >= 5 ? 5 * dip2pixel(33) : arrAreasNew.length * dip2pixel(33));
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mParams.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        mListView.setLayoutParams(mParams);

        // The frame is 240dp wide around the 220dp list and uses the same height rule, so 3 rows
        // give 99dp and 8 rows are capped at 165dp. It is placed directly below the "email" input
        // row.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dip2pixel(240),
                arrAreasNew.length < 5 ? arrAreasNew.length * dip2pixel(33) : 5 * dip2pixel(33));
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        param.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        param.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(param);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isClick is set before setText. The chosen address then contains a full domain,
                // so the watcher that setText fires keeps the dropdown hidden.
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();
                // Puts the cursor after the inserted address so typing continues at the end.
                edEmail.setSelection(arrAreasNew[position].length());
            }
        });
    }

    /**
     * Only delegates; results from the web pages started below need no handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the layout into the dialog's container and builds the view. The arguments and
     * arrAreas are read before initView because the watchers and the prefill use them.
     * getArguments must be non-null, and missing keys read as 0 and false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_login_fragment"), container);
        // Outside taps do not dismiss the dialog. A touch reaching the decor view closes the
        // dropdown and is consumed by returning true.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                return true;
            }
        });
        operationType = getArguments().getInt("oType");
        noShowNumber = getArguments().getBoolean("noShowNumber");
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        initView(view);
        return view;
    }

    /**
     * Dispatches on the clicked view's id, resolving each candidate id by resource name on every
     * call.
     */
    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // The first press makes mIndex 1, which is odd and shows the password; the second
            // makes it 2, which masks it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation method
            // changes.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // Checks run in order: empty email, empty password, then email format. Only a
            // well-formed address reaches onLogin, with login type 3. The account text is not
            // trimmed.
            String account = edEmail.getText().toString();
            final String passWord = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(account)) {
                Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(), "toastmsg_input_email"),Toast.LENGTH_SHORT).show();

            } else if(ToolUtils.isEmtpty(passWord)){
                Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"),Toast.LENGTH_SHORT).show();

            } else if (ToolUtils.isEmail(account)) {

                WelsalixLoginUtils.getInstance().onLogin(getActivity(), account, passWord, 3);
            } else {
                Toast.makeText(getActivity(),ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"),Toast.LENGTH_SHORT).show();

            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Sets static NPConst flags before opening the reset-password page in
            // NeWebViewActivity, passing the "email" type and the account value "-1".
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            intent.putExtra("account", "-1");
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            // The same flags are set except IS_CLICK_EMAIL_LOGIN, and the register page is opened
            // with bind 0 and the "email" type.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.REGISTER_URL);
            intent.putExtra("bind", 0);
            intent.putExtra("type", "email");
            startActivityForResult(intent, 0);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing through setText also fires the email watcher, which closes the dropdown and
            // disables the login button.
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
            // Clearing the password fires its watcher, which also hides the show-password icon and
            // disables the login button.
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Dismisses only this dialog, even if the fragment state has already been saved.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The login listener is told that the UI closed only when IUtils.getLoginFlag() is
            // false; close() runs in both cases.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        }
    }
}
