/*
 * Runs a phone-number-and-password login page: the user picks an area code from an inline list or
 * keeps the prefilled one, types a number and password, and submits them through
 * WelsalixLoginUtils.onPageLogin. onCreateView reads an optional "account" argument, then initView
 * binds the views, prefills the area code and number, and attaches text watchers that enable the
 * submit button only while both fields hold text. Every click arrives in onNoDoubleClick, which
 * dispatches by comparing the clicked view's id with ids looked up by name through ResourceUtils.
 * The area-code label is shared state: it is prefilled at startup, changed by the list, and read
 * when the account string is built.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class PhonePasswordFragment extends PageFragment {

    private EditText    edPassWord,edMobileNumber;
    private RelativeLayout llShowAreaCode,llAreaCode,rlPassWord;
    private View view;
    private ListView mListView;
    private TextView tvAreaCode;
    private ImageView imClean,imAreaCodeShow,imShowPass;
    private Button btnNext;
    private LinearLayout  llPhoneNumber,llPhoneNumberInput;
    /**
     * mMobileAccount is the "account" argument, either "code-number" or a bare number; mPassWord
     * holds the trimmed password captured at submit.
     */
    private String mMobileAccount,mPassWord;
    /**
     * Counts taps on the show-password icon; odd counts show the password and even counts hide it,
     * so the first tap (count 1) reveals it.
     */
    private int  mIndex = 0;

    /**
     * Needs mMobileAccount to be set before it runs, since the prefill below depends on it, and
     * assumes the layout holds every id looked up here.
     */
    private void initView(View mRootView){

        llPhoneNumberInput = (LinearLayout)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPassWord = (RelativeLayout)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        TextView tvForgetPass = (TextView)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForgetPass.setOnClickListener(this);
        imShowPass = (ImageView)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        llAreaCode = (RelativeLayout)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = (RelativeLayout)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        edMobileNumber = (EditText)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        tvAreaCode = (TextView)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        imClean = (ImageView)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        btnNext = (Button)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        imAreaCodeShow = (ImageView)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);
        llPhoneNumber = (LinearLayout)mRootView.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));
        // Splits a passed account on the hyphen, e.g. "12-3456" gives area code "12" and number
        // "3456"; an account without a hyphen keeps the whole string as the number with area code
        // "86".
        if (!TextUtils.isEmpty(mMobileAccount)){
            if (mMobileAccount.contains("-")){
                String strCode = mMobileAccount.split("-")[0];
                String strNumber = mMobileAccount.split("-")[1];
                tvAreaCode.setText(strCode);
                edMobileNumber.setText(strNumber);
            }else{
                tvAreaCode.setText("86");
                edMobileNumber.setText(mMobileAccount);
            }
        }else{
            // With no account passed, the number stays empty and the area code comes from
            // LoginInfo.mAreaCode, or "886" when that is empty.
            if (!TextUtils.isEmpty(LoginInfo.mAreaCode)){
                tvAreaCode.setText(LoginInfo.mAreaCode);
            }else{
                tvAreaCode.setText("886");
            }


        }



        // Restyles the password box (bold text, pressed background) while it has text, recomputes
        // the submit state from both fields, and enables the show-password icon only while a
        // password is present.
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(edPassWord.getText())){
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input_pre"));
                }else{
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input"));
                }

                // Both watchers repeat this check because an edit to either field can flip whether
                // both are filled.
                if (!TextUtils.isEmpty(edPassWord.getText())&&!TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(false);
                }

                if (!ToolUtils.isEmtpty(edPassWord.getText().toString())) {
                    imShowPass.setEnabled(true);
                }else{
                    imShowPass.setEnabled(false);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Styles the number field by content: dark bold text, pressed background and a visible
        // clear icon when non-empty, grey plain text and a hidden icon when empty.
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    edMobileNumber.getPaint().setFakeBoldText(true);

                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input_pre_white_bg"));

                    imClean.setVisibility(View.VISIBLE);
                    } else {
                         edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                         edMobileNumber.getPaint().setFakeBoldText(false);

                         llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_phone_number_input_white_bg"));

                        imClean.setVisibility(View.INVISIBLE);
                        }

                if (!TextUtils.isEmpty(edPassWord.getText())&&!TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The prefill above runs before the watchers are attached, so they never saw it; this sets
        // the initial enabled flags once, leaving the button background at its layout default
        // until the first edit.
        if (!TextUtils.isEmpty(edPassWord.getText())&&!TextUtils.isEmpty(edMobileNumber.getText())){
            btnNext.setEnabled(true);
            imShowPass.setEnabled(true);
        }else{
            btnNext.setEnabled(false);
            imShowPass.setEnabled(false);
        }

    }

    /**
     * Shows the area-code overlay and rebuilds the list from ToolUtils.getAreaCodes on each call;
     * tapping an entry hides the overlay and copies the part after "+" into the area-code label.
     */
    private void showAreaCodeDialog(){
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String arrAreas[] = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeLoginFragment arrArea[0] = "+arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(),arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                llShowAreaCode.setVisibility(View.GONE);
                String strArea = arrAreas[position];
                if (!ToolUtils.isEmtpty(strArea)){
                    // The plus sign is escaped because split takes a regex; "Name +12" splits into
                    // "Name " and "12", giving "12", while an entry with no "+" leaves the label
                    // unchanged.
                    String strs[] = strArea.split("\\+");
                    if (strs != null && strs.length >= 2){
                        tvAreaCode.setText(strs[1]);
                    }
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates without a parent, then reads the argument before initView so the prefill can
        // use it; a missing "account" key yields "".
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_page_fragment"), null);
         if (getArguments()!=null){
             mMobileAccount = getArguments().getString("account","");
         }

         initView(view);

        return view;

    }

    @Override
    public void onNoDoubleClick(View view) {

        // Dispatches on the clicked view's id, matched against ids resolved by name at click time.
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "next") == id){

            String strMobileNumber =  edMobileNumber.getText().toString().trim();
            mPassWord = edPassWord.getText().toString().trim();
            // Returns when either trimmed field is blank.
            if (TextUtils.isEmpty(strMobileNumber)||TextUtils.isEmpty(mPassWord)){
                return ;
            }

            // Builds the account in the same form initView parses: area code "86" sends the bare
            // number, any other code sends "code-number", e.g. "886" with "912345678" gives
            // "886-912345678".
            String strCode = tvAreaCode.getText().toString();
            String strAccount;
            if (!strCode.equals("86")){
                strAccount = strCode+"-"+strMobileNumber;
            }else{
                strAccount = strMobileNumber;
            }

            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(),strAccount,mPassWord, 2);


        }else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id){

           // Closes this page even if the host's state has already been saved.
           dismissAllowingStateLoss();

        }else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id){

            showAreaCodeDialog();


        }else if (ResourceUtils.getResourceId(getActivity(), "clean") == id ){
            // Clearing the text also fires the number watcher, which disables the submit button;
            // the clear icon is hidden directly as well.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }else if (id ==  ResourceUtils.getResourceId(getActivity(), "show_password")){
                // Trace: first tap makes mIndex 1, odd, so the show icon is used and text is
                // displayed plainly; second tap makes 2, even, restoring the hidden icon and
                // password masking.
                mIndex = mIndex + 1;
                if (mIndex % 2 == 0) {
                          imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_btn_sdk_login_password_hidden"));
                          edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                          imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_btn_sdk_login_password_show"));
                          edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end for continued typing; skipped for an empty field.
                if (!TextUtils.isEmpty(edPassWord.getText())){
                    edPassWord.setSelection(edPassWord.getText().length());
                }
        }else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")){
            // Sets three static flags in NPConst, shared state visible to other code, before
            // opening the password-reset web page.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url",NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type","mobile");
            // Passes the original argument string, not the edited fields, falling back to "-1"
            // when no account was given; the area code sent is LoginInfo.mAreaCode, not the
            // label's current value.
            if (!TextUtils.isEmpty(mMobileAccount)){
                intent.putExtra("account",mMobileAccount);
            }else{
                intent.putExtra("account","-1");
            }

            intent.putExtra("areaCode",LoginInfo.mAreaCode);
            startActivityForResult(intent, 0);
        }


    }


}
