/*
 * An email-and-password login page built on PageFragment. onCreateView loads the email domain list
 * into arrAreas, reads an optional "account" argument and then calls initView, which finds the
 * views and attaches the listeners. Text watchers on both fields strip spaces, show or hide the
 * clear and show-password icons, and enable the login button only while both fields are non-empty;
 * the email watcher also offers domain completions through showEmailDialog. Clicks are dispatched
 * by view id in onNoDoubleClick, which submits the login, toggles password masking, or opens web
 * pages for password reset and registration; isClick and arrAreasNew are shared between the
 * watcher, showEmailDialog and the suggestion list's click handler.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class EmailLoginFragment extends PageFragment {
    private Button btnLogin;
    private EditText edEmail;
    private EditText edPassWord;
    private ListView mListView;
    private AreaCodeAdapter mAdapter;
    private RelativeLayout llEmail;
    private RelativeLayout rlPassWord;
    private ImageView imClean;
    private ImageView imShowPass;
    private ImageView imCleanPass;
    private RelativeLayout rlEmail;
    /**
     * Counts presses of the show-password icon; an even count shows the password masked and an odd
     * count shows it plain, so starting at 0 means masked.
     */
    private int mIndex = 0;
    /**
     * Email domains from ToolUtils.getEmailCodes, filled in onCreateView before initView runs,
     * because the email watcher loops over it on every change.
     */
    private String[] arrAreas;
    /**
     * The full addresses currently listed in the suggestion list; the item click handler indexes
     * it by position, so it must be replaced together with the adapter.
     */
    private String[] arrAreasNew;
    /**
     * Set true when a suggestion is picked, and set back to false by the email watcher and by
     * showEmailDialog.
     */
    private boolean isClick = false;

    /**
     * Prefill for the email field, taken from the "account" argument with "" as the default; it
     * stays null when the fragment has no arguments, and the forgot-password branch sends it
     * instead of the field's current text.
     */
    String mEmailAccount;

    /**
     * Must run after arrAreas and mEmailAccount are set, which onCreateView does; every view is
     * looked up by its resource name through ResourceUtils.
     */
    private void initView(View view) {
        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        // Clicks on these views come back to this fragment and are told apart by id in
        // onNoDoubleClick.
        imClean.setOnClickListener(this);
        imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
        imCleanPass.setOnClickListener(this);
        llEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list"));
        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_list_layout"));
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        btnLogin.setOnClickListener(this);
        TextView tvForgetPass = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForgetPass.setOnClickListener(this);
        TextView tvEmailRegister = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvEmailRegister.setOnClickListener(this);

        // The prefill happens before any watcher is attached, so it opens no suggestion list and
        // shows no clear icon; for the same reason the button's starting enabled state has to be
        // computed right here.
        edEmail.setText(mEmailAccount);
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
            btnLogin.setEnabled(Boolean.FALSE);
        } else {
            btnLogin.setEnabled(Boolean.TRUE);
        }

        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Replacing the text calls setText, which runs this watcher again with the cleaned
                // text, and then the outer call carries on with the remaining steps; e.g. typing a
                // space after "abc" has start 3, leaving "abc" with the cursor at 3.
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edEmail.setText(str);
                    edEmail.setSelection(start);
                }
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    imClean.setVisibility(View.INVISIBLE);
                }
                // The background and the enabled state both depend on the same test, so the button
                // looks and acts disabled while either field is empty.
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    btnLogin.setEnabled(Boolean.TRUE);
                }

                // Suggest email domains matching the text typed after '@'
                String input = edEmail.getText().toString().trim();
                isClick = false;
                if (!TextUtils.isEmpty(input)) {
                    if (input.contains("@")) {
                        int index = input.indexOf("@");
                        boolean isAreas = false;
                        // Once the text from '@' onward contains a whole domain, the list closes
                        // and the login button shows again.
                        for (String areas : arrAreas) {
                            if (input.substring(index).contains(areas)) {
                                isAreas = true;
                                break;
                            }
                        }
                        if (input.length() - 1 < index || isAreas) {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                            return;
                        }
                        String content = input.substring(index + 1);
                        int i = 0;
                        List<String> arr = new ArrayList<>();
                        // A non-matching domain hides the list, but if any domain matched, the
                        // list is shown again by the showEmailDialog call below.
                        for (String areas : arrAreas) {
                            if (areas.startsWith(content)) {
                                i++;
                                arr.add(areas);
                            } else {
                                rlEmail.setVisibility(View.GONE);
                                btnLogin.setVisibility(View.VISIBLE);
                            }
                        }

                        // i equals the number of matches, so this copies arr into an array of
                        // exactly that size.
                        String[] array = new String[i];
                        for (int it = 0; it < array.length; it++) {
                            array[it] = arr.get(it);
                        }
                        LogHelper.log("++++++++" + isClick);
                        if (i > 0 && !isClick) {
                            showEmailDialog(array);
                        } else {
                            rlEmail.setVisibility(View.GONE);
                            btnLogin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no '@' typed yet, every domain is offered after the text so far;
                        // e.g. "tom" gives "tom@" plus each domain.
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

        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same space stripping as the email field, except the cursor goes to the end of
                // the cleaned text.
                if (s.toString().contains(" ")) {
                    String str = s.toString().replace(" ", "");
                    edPassWord.setText(str);
                    edPassWord.setSelection(str.length());
                }
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    imCleanPass.setVisibility(View.VISIBLE);
                    imShowPass.setVisibility(View.VISIBLE);
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    imCleanPass.setVisibility(View.INVISIBLE);
                    imShowPass.setVisibility(View.INVISIBLE);
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    btnLogin.setEnabled(Boolean.TRUE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Gaining focus highlights the email frame, resets the password frame and hides its icons;
        // losing focus highlights the password frame, which matches focus moving to the password
        // field.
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

        // Mirror of the email focus handling: the password frame is highlighted and the email
        // clear icon hidden, and losing focus resets the email frame's look.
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

    /**
     * Builds full addresses by joining the typed local part to each given domain, stores them in
     * arrAreasNew and binds a new adapter. The list is sized at 33 units per row with a cap of
     * five rows, e.g. 3 domains give 99 and 8 give 165, so longer lists scroll.
     */
    private void showEmailDialog(String[] areas) {
        rlEmail.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        String content = edEmail.getText().toString();
        String[] array = new String[areas.length];
        for (int i = 0; i < array.length; i++) {
            if (!content.contains("@")) {
                array[i] = edEmail.getText().toString() + "@" + areas[i];
            } else {
                // split with limit -1 takes the text before the first '@', so "tom@ab" gives "tom"
                // and each domain is joined to that.
                array[i] = edEmail.getText().toString().split("@", -1)[0] + "@" + areas[i];
            }
            LogHelper.log("content++++++++" + edEmail.getText().toString());
            LogHelper.log("areas++++++++" + array[i]);
        }
        isClick = false;
        arrAreasNew = array;
        mAdapter = new AreaCodeAdapter(getActivity(), array);
        mListView.setAdapter(mAdapter);
        RelativeLayout.LayoutParams LPListView = new RelativeLayout.LayoutParams(dip2pixel(220), (arrAreasNew.length >= 5 ? 5 : arrAreasNew.length) * dip2pixel(33));
        LPListView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LPListView.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        mListView.setLayoutParams(LPListView);
        // The frame is 240 wide against the list's 220 and sits below the "email" view, so the
        // list appears under the email field.
        RelativeLayout.LayoutParams LPList = new RelativeLayout.LayoutParams(dip2pixel(240), (arrAreasNew.length >= 5 ? 5 : arrAreasNew.length) * dip2pixel(33));
        LPList.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LPList.addRule(RelativeLayout.BELOW, ResourceUtils.getResourceId(getActivity(), "email"));
        LPList.setMargins(0, dip2pixel(2), 0, dip2pixel(2));
        rlEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_area_code_dialog_frame"));
        rlEmail.setLayoutParams(LPList);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row hides the list, puts the chosen address in the field and moves the
                // cursor to its end.
                isClick = true;
                rlEmail.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                // This setText runs the email watcher again; since the chosen address contains a
                // whole domain, the watcher keeps the list hidden.
                edEmail.setText(arrAreasNew[position]);
                edEmail.requestFocus();
                edEmail.setSelection(arrAreasNew[position].length());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout's root parameters are not applied against a
        // container.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_email_login_page_fragment"), null);
        arrAreas = ToolUtils.getEmailCodes(getActivity());
        if (getArguments() != null) {
            // getString with a default returns "" when the key is absent, so mEmailAccount is null
            // only when there are no arguments at all.
            mEmailAccount = getArguments().getString("account", "");
        }
        initView(view);
        return view;
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Each branch resolves its id by name on every click and compares it with the clicked
        // view's id.
        int resId = v.getId();
        if (resId == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            dismissAllowingStateLoss();
        } else if (resId == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // The parity of mIndex decides the state, so the masking flips back and forth with
            // each press.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Putting the cursor back at the end after the transformation change keeps the caret
            // after the last character instead of wherever the change left it.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (resId == ResourceUtils.getResourceId(getActivity(), "close")) {
            // The login listener's loginUiClose is called only when IUtils.getLoginFlag() is
            // false, and close() runs in both cases.
            if (!IUtils.getLoginFlag()) NPUserCenter.instance().getLoginListener().loginUiClose();
            close();
        } else if (resId == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // Checks run in this order: empty email, then empty password, then email format. Only
            // input that passes all three reaches onPageLogin with the type value 3, and each
            // failure shows its own toast.
            String strEmail = edEmail.getText().toString();
            String strPassWord = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(strEmail)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
            } else if (!ToolUtils.isEmtpty(strPassWord)) {
                if (ToolUtils.isEmail(strEmail)) {
                    WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), strEmail, strPassWord, 3);
                } else {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
            }
        } else if (resId == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // These global NPConst flags are set before the web page opens, so any code that reads
            // them later sees the email login path.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            // The account sent is the one passed in as an argument, not what is typed now, and
            // "-1" is sent when none was given.
            if (!TextUtils.isEmpty(mEmailAccount)) {
                intent.putExtra("account", mEmailAccount);
            } else {
                intent.putExtra("account", "-1");
            }
            // Both web pages are started with request code 0.
            startActivityForResult(intent, 0);
        } else if (resId == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            // The current context is handed to WelsalixLoginUtils before the registration page
            // opens, and the intent marks it as entered from the login page with bind 0.
            WelsalixLoginUtils.getInstance().setCurrentContext(getActivity());
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.REGISTER_URL);
            intent.putExtra("bind", 0);
            intent.putExtra("fromLoginPageEnter", true);
            startActivityForResult(intent, 0);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == resId) {
            // Clearing the field runs the email watcher, which hides the suggestion list and
            // disables the login button.
            edEmail.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == resId) {
            // Clearing the password runs its watcher, which disables the login button and hides
            // both password icons.
            edPassWord.setText("");
            imCleanPass.setVisibility(View.INVISIBLE);
        }
    }

}
