/*
 * Shows a dialog that takes a six-digit verification code for a mobile number and starts a login
 * once six characters are entered. onCreateView reads the arguments stored by newInstance, binds
 * the views and starts a 60-second TimeCount. A TextWatcher on the edit text, whose cursor is
 * hidden, copies each typed character into six display boxes and highlights the next empty slot.
 * The resend button stays disabled while the countdown ticks; a resend restarts the timer, clears
 * the boxes and asks for a new code. dismiss and onDestroyView both cancel the timer.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.NeEditText;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 壳验证码登录
 */
public class VerifyCodeFragment extends BaseFragment {

    private TextView btnReSend;//重新发送验证码

    private TextView tvNoCode;

    private NeEditText edVerifyCode;

    /**
     * Slot background views; the watcher switches each one between the highlighted and the normal
     * drawable.
     */
    private TextView[] tvFlag;

    /**
     * One view per code character; a view shows a character only when that position has been
     * typed.
     */
    private TextView[] tvCode;

    //验证码个数
    private static int MAX = 6;

    //计时器
    private TimeCount timer;

    //计时时间
    private int mTime = 60;

    //手机号
    private String mMobileNumber;

    /**
     * Starts as the "code" argument, but the watcher replaces it with the edit text's full content
     * on every change.
     */
    private String mCode;

    private TextView tvTime;

    //防抖处理
    private long lastClickTime = 0L;

    /**
     * 是否是密码重置传过来
     */
    private boolean fromPswdPage = false;

    /**
     * Builds a new TimeCount on every call, so each resend gets a full countdown.
     */
    private void init() {
        // 60 * 1000 gives 60000 ms in total, with one tick per second.
        timer = new TimeCount(mTime * 1000, 1000);
        timer.start();//开始计时
    }

    private void initView(View view) {
        ((ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"))).setOnClickListener(this);
        ((ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"))).setOnClickListener(this);
        TextView showMobile = view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_mobile"));
        String mobile = mMobileNumber;
        if (!TextUtils.isEmpty(mobile)) {
            if (mobile.contains("-")) {
                // Shows only the part after the first "-": for example, "86-12345" is shown as
                // "12345".
                mobile = mMobileNumber.split("-")[1];
            }
        }
        showMobile.setText(ResourceUtils.getString(getActivity(), "verify_code_fragment_send_to") + mobile);
        tvTime = view.findViewById(ResourceUtils.getResourceId(getActivity(), "time"));
        tvTime.setOnClickListener(this);
        btnReSend = view.findViewById(ResourceUtils.getResourceId(getActivity(), "re_send"));
        btnReSend.setOnClickListener(this);
        tvNoCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "no_code"));
        tvNoCode.setOnClickListener(this);

        // Sized by MAX, but the lookups below fill only indexes 0 to 5, so MAX and these lookups
        // must change together.
        tvFlag = new TextView[MAX];
        tvCode = new TextView[MAX];
        tvFlag[0] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv0"));
        tvFlag[1] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv1"));
        tvFlag[2] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv2"));
        tvFlag[3] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv3"));
        tvFlag[4] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv4"));
        tvFlag[5] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv5"));

        for (int i = 0; i < MAX; i++) {
            tvFlag[i].setTag(1);
        }

        tvCode[0] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_0"));
        tvCode[1] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_1"));
        tvCode[2] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_2"));
        tvCode[3] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_3"));
        tvCode[4] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_4"));
        tvCode[5] = view.findViewById(ResourceUtils.getResourceId(getActivity(), "tv_code_5"));

        // Typing goes into this field; the six views above only mirror its text.
        edVerifyCode = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_code"));
        setEditTextListener();
        edVerifyCode.setCursorVisible(false);
    }


    /**
     * @param oType      操作类型
     * @param code       验证码
     * @param mobile     手机号
     * @param fromPswdPage  是否是密码重置传过来
     */
    public static VerifyCodeFragment newInstance(int oType, String code, String mobile, boolean fromPswdPage) {
        // Arguments go into a Bundle rather than a constructor, so the fragment keeps them when
        // the system recreates it.
        VerifyCodeFragment bindFragment = new VerifyCodeFragment();
        Bundle args = new Bundle();
        args.putInt("oType", oType);
        args.putString("code", code);
        // The key keeps this spelling because onCreateView reads the same "moblie" key.
        args.putString("moblie", mobile);
        args.putBoolean("fromPswdPage",fromPswdPage);
        bindFragment.setArguments(args);
        return bindFragment;
    }

    private void setEditTextListener() {
        edVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit that leaves six or more characters calls onLogin again with type 1;
                // then the six boxes are redrawn from the current text.
                mCode = edVerifyCode.getText().toString();
                //请求后台
                if (mCode.length() >= MAX) {
                    //请求登录
                    WelsalixLoginUtils.getInstance().onLogin(getActivity(), mMobileNumber, mCode, 1);
                }
                for (int i = 0; i < MAX; i++) {
                    if (i < mCode.length()) {
                        tvCode[i].setVisibility(View.VISIBLE);
                        tvCode[i].setText(String.valueOf(mCode.charAt(i)));
                        // This highlight is only provisional; the loop further down resets every
                        // slot's background.
                        if ((i + 1) < MAX) {
                            tvFlag[i + 1].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_p"));
                        }
                    } else {
                        tvCode[i].setVisibility(View.INVISIBLE);
                        tvCode[i].setText("");
                    }
                }

                // Starts at -1, so count + 1 equals the number of filled boxes, which is the index
                // of the next empty slot. With 3 characters, count is 2 and slot 3 is highlighted;
                // with 6, count is 5, index 6 never occurs, and no slot is highlighted.
                int count = -1;
                for (int i = 0; i < MAX; i++) {
                    if (!TextUtils.isEmpty(tvCode[i].getText().toString())) {
                        count++;
                    }
                }

                for (int i = 0; i < MAX; i++) {
                    if (i == count + 1) {
                        tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_p"));
                    } else {
                        tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_n"));
                    }
                }
            }
        });

    }

    /**
     * Stops the countdown so it no longer updates views after the dialog is closed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_verify_code_fragment"), container);
        // Keeps the dialog from being cancelled by a touch outside it.
        getDialog().setCanceledOnTouchOutside(false);//防止误触取消弹窗
        mMobileNumber = getArguments().getString("moblie");
        mCode = getArguments().getString("code");
        fromPswdPage = getArguments().getBoolean("fromPswdPage");
        initView(view);
        // Runs after initView because onTick writes to btnReSend and tvTime, which initView
        // assigns.
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int viewId = v.getId();
        // This local holds the time of the current click; the field of the same name holds the
        // previous resend click.
        long lastClickTime = System.currentTimeMillis();
        if (ResourceUtils.getResourceId(getActivity(), "im_back") == viewId) {//返回
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == viewId) {//关闭
            // The login listener hears of the UI closing only when no login has been recorded.
            if (!IUtils.getLoginFlag()) {
                NPUserCenter.instance().getLoginListener().loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "no_code") == viewId) {//没收到验证码
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            // Sets the shared NPConst flags before the help web view opens.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = false;
            intent.putExtra("url", NPConst.USER_HELP);
            startActivityForResult(intent, 0);
        } else if (ResourceUtils.getResourceId(getActivity(), "re_send") == viewId) { //重新获取验证码
            // A resend goes through only if more than 1000 ms have passed since the previous
            // resend click. Clicks at 5000 and 5600 ms: the second is ignored.
            if ((lastClickTime - this.lastClickTime) > 1000) {
                init();
                //重置输入框
                for (int i = 0; i < MAX; i++) {
                    tvCode[i].setVisibility(View.INVISIBLE);
                    tvCode[i].setText("");
                    tvFlag[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_verify_code_n"));
                }
                // Clearing the edit text also fires the watcher, which resets mCode to empty.
                edVerifyCode.setText("");
                // Asks for a new code with type 1. Result 0 shows the "code sent" toast, result 10
                // shows the returned info, and any other result shows nothing.
                VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMobileNumber, new NPInfoListener() {
                    @Override
                    public void onCallBack(int code, String info) {
                        if (!isActive()) {
                            return; // the screen went, with its activity, before the answer came
                        }
                        if (code == 0) {
                            String tip = ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent");
                            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
                        } else if (code == 10) {
                            Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            // Updated even for ignored clicks, so with clicks at 5000, 5600 and 6400 ms the third
            // is also ignored, being 800 ms after the second.
            this.lastClickTime = lastClickTime;
        }
    }

    //计时器
    class TimeCount extends CountDownTimer {

        /**
         * Total duration and tick interval are both in milliseconds.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//执行完成之后
            // Restores the resend button only while the fragment is visible.
            if (isVisible()) {
                btnReSend.setClickable(true);//执行完成之后则可以重新点击
                btnReSend.setTextColor(Color.parseColor("#E82B3A"));
                tvTime.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//每隔countDownInterval执行一次，如每隔1秒结果该方法
            // Every tick disables the resend button and greys it out, so it stays unusable until
            // onFinish.
            btnReSend.setClickable(false);//倒计时的时候跟后不能重新点击
            btnReSend.setTextColor(Color.parseColor("#CCCCCC"));
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(11.0F));
            tvTime.setTextColor(Color.parseColor("#CCCCCC"));
            // Integer division truncates the remainder: 59400 ms left is shown as "59s".
            tvTime.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
