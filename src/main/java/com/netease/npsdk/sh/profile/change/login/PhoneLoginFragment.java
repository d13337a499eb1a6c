/*
 * Lets a user sign in with a phone number and a one-time verification code, inside the
 * account-change activity. onCreateView reads the "account" argument before initView, because
 * initView uses it to prefill the area code and number fields. onNoDoubleClick routes every tap.
 * "Send" requests a code through VerifyCodeProtocol and, on success, starts the Timer countdown.
 * "Next" submits the account and code to the login helper. The inCountDown flag is shared between
 * the countdown and the number field's watcher, so typing cannot re-enable the send button while a
 * countdown runs.
 */
package com.netease.npsdk.sh.profile.change.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.profile.change.NeChangeAccountActivity;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.sh.tool.ViewUtils;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class PhoneLoginFragment extends PageFragment {

    /**
     * Time of the last tap on the send button, in epoch milliseconds, used for the 3-second
     * throttle in onNoDoubleClick.
     */
    private long lastClickTime = 0;
    private EditText edMobileNumber;
    TextView errorTip;
    private EditText edVerifyCode;
    private Button btnNext;
    private View passwordLogin;
    /**
     * The running countdown, if any; it is kept so a new send or onDestroyView can cancel it.
     */
    private Timer timer;
    private LinearLayout llPhoneNumberInput;

    private RelativeLayout llVerifyInput;
    private TextView mSend;
    private RelativeLayout llAreaCode;
    private TextView tvAreaCode;
    private RelativeLayout llShowAreaCode;
    private ListView mListView;

    /**
     * True from initCountTimer until Timer.onFinish runs while the fragment is active; while set,
     * the number watcher leaves the send button alone.
     */
    private boolean inCountDown;
    /**
     * Account passed in the arguments, either "area-number" or a plain number, which means area
     * code 86.
     */
    String mMobileAccount;
    String mMobileNumber;

    /**
     * Cancels any earlier countdown first so only one timer writes to mSend; the new one runs
     * 60000 ms with a tick every 1000 ms.
     */
    private void initCountTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(60000, 1000);
        inCountDown = true;
        timer.start();
    }

    /**
     * Binds the views by resource name, hooks this fragment up as click listener, prefills the
     * fields and adds input watchers; it needs mMobileAccount already set by onCreateView.
     */
    private void initView(View view) {
        llPhoneNumberInput = view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        llVerifyInput = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify"));
        edMobileNumber = view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        edVerifyCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_code"));
        errorTip = view.findViewById(ResourceUtils.getResourceId(getActivity(), "error_tip"));
        llAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        tvAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        mSend = view.findViewById(ResourceUtils.getResourceId(getActivity(), "send"));
        mSend.setOnClickListener(this);
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        mListView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        btnNext = view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        passwordLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "password_login"));
        passwordLogin.setOnClickListener(this);


        // A passed account such as "852-12345678" is split into area code 852 and number 12345678;
        // one without a dash is taken as a number with area code 86.
        if (!TextUtils.isEmpty(mMobileAccount)) {
            if(mMobileAccount.contains("-")) {
                String areaCode = mMobileAccount.split("-")[0];
                String newMobileNumber = mMobileAccount.split("-")[1];
                tvAreaCode.setText(areaCode);
                edMobileNumber.setText(newMobileNumber);
            } else {
                tvAreaCode.setText("86");
                edMobileNumber.setText(mMobileAccount);
            }

        } else {
            // With no passed account, the area code falls back to LoginInfo.mAreaCode, or to "886"
            // when that is empty.
            if(!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
                tvAreaCode.setText(LoginInfo.mAreaCode);
            } else {
                tvAreaCode.setText("886");
            }
        }

        ViewUtils.setEditTextInhibitInputSpace(edMobileNumber);
        ViewUtils.setEditTextInhibitInputSpace(edVerifyCode);

        //初始化两个输入框的变化
        edMobileNumber.addTextChangedListener(new TextWatcher() {

            // On each edit, clears a shown error, switches the field background between its filled
            // and empty drawables, and, unless a countdown is running, enables the send button
            // only for a non-empty number.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String toString = s.toString();
                if(!TextUtils.isEmpty(errorTip.getText().toString())){
                    errorTip.setText("");
                }
                if(!ToolUtils.isEmtpty(toString)) {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre_white_bg"));
                } else {
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_white_bg"));
                }

                // Skipped during a countdown so that editing the number cannot re-enable send
                // before the 60 seconds end.
                if(!inCountDown) {
                    if(TextUtils.isEmpty(s.toString())) {
                        mSend.setEnabled(false);
                        mSend.setTextColor(Color.parseColor("#cccccc"));
                    } else {
                        mSend.setEnabled(true);
                        mSend.setTextColor(Color.parseColor("#333333"));
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edVerifyCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same error clearing and background switching as the number field, plus the rule
                // that enables the next button.
                String toString = s.toString();

                if(!TextUtils.isEmpty(errorTip.getText().toString())){
                    errorTip.setText("");
                }

                if(!ToolUtils.isEmtpty(toString)) {
                    llVerifyInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre_white_bg"));
                } else {
                    llVerifyInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_white_bg"));
                }

                // Next is enabled only when the code has exactly 6 characters and the number field
                // is non-empty; this check runs only on code edits, not on number edits.
                if(!TextUtils.isEmpty(s.toString()) && s.toString().length() == 6 && !TextUtils.isEmpty(edMobileNumber.getText().toString())) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }



    /**
     * Shows the area-code overlay list built from ToolUtils.getAreaCodes; picking an entry hides
     * the overlay and puts the text after "+" into the area code view.
     */
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter mAreaCodeAdapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(mAreaCodeAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                llShowAreaCode.setVisibility(View.GONE);
                String disPlayString = arrAreas[position];

                if (!ToolUtils.isEmtpty(disPlayString)) {
                    // "+" must be escaped because split takes a regex; for an entry like "Name
                    // +852", areas[1] is "852", and entries without "+" leave the area code
                    // unchanged.
                    String[] areas = disPlayString.split("\\+");
                    if (areas != null && areas.length >= 2) {
                        tvAreaCode.setText(areas[1]);
                    }
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read before initView so the prefill sees the account; inCountDown starts
        // false for each newly created view.
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_login_page_fragment"), null);
        if (getArguments() != null) {
            mMobileAccount = getArguments().getString("account", "");
        }
        inCountDown = false;
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick from touching views that are no longer shown.
        super.onDestroyView();
        if(timer!= null) {
            timer.cancel();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Ids are compared against resource ids looked up by name, since the layout is resolved
        // through ResourceUtils.
        int id = v.getId();
        long newClickTime = System.currentTimeMillis();
        if (id == ResourceUtils.getResourceId(getActivity(), "next")) {
            //点击了登录按钮
            String areaCode = tvAreaCode.getText().toString();
            mMobileNumber = edMobileNumber.getText().toString();
            // Builds the account string the same way initView parses it: area 86 gives the bare
            // number, and any other area gives "area-number", e.g. "852-12345678".
            String mobileAccount = areaCode.equals("86") ? mMobileNumber :  (areaCode + "-" + mMobileNumber);
            String verifyCode = edVerifyCode.getText().toString();

            WelsalixLoginUtils.getInstance().onPageLogin(getActivity(), mobileAccount, verifyCode, 1, new FailedCallback() {
                @Override
                public void onFailed(String errorMsg) {
                    // A login failure shows its message in the inline error tip.
                    errorTip.setText(errorMsg);
                }
            });

        } else if (id == ResourceUtils.getResourceId(getActivity(), "send")) {
            //发送获取验证码点击事件
            if(newClickTime - lastClickTime > 3000) {

                // Clearing the old code also disables next through the code watcher, so a stale
                // code cannot be submitted.
                edVerifyCode.setText("");
                mMobileNumber = edMobileNumber.getText().toString();
                String areaCode = tvAreaCode.getText().toString();
                String mobileAccount = areaCode.equals("86") ? mMobileNumber :  (areaCode + "-" + mMobileNumber);

                VerifyCodeProtocol.instance().getVerifyCode(
                        getActivity(), 1, mobileAccount, new NPInfoListener() {
                            @Override
                            public void onCallBack(int code, String msg) {
                                // The reply can arrive after the fragment is no longer active;
                                // then it is ignored.
                                if (!isActive()) {
                                    return;
                                }
                                // Code 0 shows a "sent" toast and starts the countdown; code 10
                                // shows the message as a toast; any other code shows it in the
                                // error tip.
                                if (code == 0) {
                                    Toast.makeText(getActivity(),
                                            ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT
                                    ).show();
                                    initCountTimer();
                                } else if (code == 10) {
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    errorTip.setText(msg);
                                }
                            }
                        });
            }
            // Updated on every send tap, even a throttled one, so rapid repeated taps keep pushing
            // the 3-second window forward.
            lastClickTime = newClickTime;
        } else if(ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
            showAreaCodeDialog();
        } else if(ResourceUtils.getResourceId(getActivity(), "password_login") == id) {
            ((NeChangeAccountActivity)getActivity()).startToPhonePasswordLoginPage(null);
        }
    }


    /**
     * Inner (non-static) so its callbacks can update mSend and inCountDown of the enclosing
     * fragment.
     */
    class Timer extends CountDownTimer {

        Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The send button is restored, and inCountDown cleared, while the fragment is added,
            // hidden or not.
            if(isActive()) {
                mSend.setEnabled(true);
                mSend.setTextColor(Color.parseColor("#333333"));
                // The button text changes to the resend label, and clearing inCountDown hands
                // control of the send button back to the number watcher.
                String string = ResourceUtils.getString(getActivity(), "verify_code_fragment_resend");
                mSend.setText(string);
                inCountDown = false;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps send disabled and grey, sets an 11sp size in pixels, and shows whole
            // seconds left, e.g. 42500 ms left gives "42s".
            mSend.setEnabled(false);
            mSend.setTextColor(Color.parseColor("#CCCCCC"));
            mSend.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(11.0F));
            mSend.setTextColor(Color.parseColor("#CCCCCC"));
            mSend.setText(String.valueOf(millisUntilFinished / 1000) + "s");

        }
    }
}
