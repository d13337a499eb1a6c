/*
 * A deprecated dialog fragment where a user logs in with a phone number and password, or switches
 * to logging in with an SMS code. newInstance packs the number and flags into arguments, and
 * onCreateView reads them back before calling initView. initView splits the number into mCode and
 * mMoblieNumber and wires every click to onNoDoubleClick; it also adds a watcher that keeps the
 * password field, its icons and the Next button in step. onNoDoubleClick dispatches on the clicked
 * view's resource id. Those ids lead to close, back, password login through WelsalixLoginUtils,
 * the show or hide toggle, the reset-password web page, or onVerifyCodeClick, which requests a
 * code and opens VerifyCodeFragment.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

@Deprecated
public class NePhoneLoginFragment extends BaseFragment {

	private View view;
	private EditText edPassWord;
	private ImageView imCleanPass;
	private RelativeLayout rlPassWord;
	private String mPassWord;
	/**
	 * Overwritten in onCreateView by the "moblie" argument, which may be null; initView then cuts
	 * it down to the part after the dash.
	 */
	private String mMoblieNumber = "";
	private Button btnNext;
	/**
	 * Area code; it starts as the "code" argument, which newInstance never sets, so it is null
	 * unless initView fills it from a non-empty number.
	 */
	private String mCode;
	private ImageView imShowPass;
	/**
	 * Counts show-password taps: an even count means the password is hidden, an odd count means it
	 * is shown.
	 */
	private int mIndex = 0;
	private TextView verifyLogin;
	private boolean allowSMSLogin;
	/**
	 * True when this screen was opened from the code screen, so onVerifyCodeClick goes back
	 * instead of opening another.
	 */
	private boolean fromVerifyCode = false;

	private void initView(View view) {
		imCleanPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean_pass"));
		imCleanPass.setOnClickListener(this);

		TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
		tvForget.setOnClickListener(this);
		TextView phoneNumberStr = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_str"));
		verifyLogin = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "verify_login"));

		// For example, "852-12345678" gives mCode "852" and mMoblieNumber "12345678". A number
		// with no dash gets mCode "886". Only the first two dash-separated pieces are kept.
		if (!TextUtils.isEmpty(mMoblieNumber)) {
			if (mMoblieNumber.contains("-")) {
				mCode = mMoblieNumber.split("-")[0];
				mMoblieNumber = mMoblieNumber.split("-")[1];
			} else {
				mCode = "886";
			}
		}
		LogHelper.log("mCode++++++++" + mCode);
		LogHelper.log("mMoblieNumber++++++++" + mMoblieNumber);
		phoneNumberStr.setText(mMoblieNumber);
		imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
		imShowPass.setOnClickListener(this);
		ImageView back = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
		back.setOnClickListener(this);
		ImageView close = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		close.setOnClickListener(this);
		rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
		btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
		btnNext.setOnClickListener(this);
		verifyLogin.setOnClickListener(this);
		// INVISIBLE rather than GONE, so the link keeps its space in the layout.
		verifyLogin.setVisibility(allowSMSLogin ? View.VISIBLE : View.INVISIBLE);

		edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
		edPassWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// setText calls onTextChanged again with the stripped text. That text has no
				// space, so the nesting stops after one level. The cursor is moved to the end
				// because setText resets it.
				if (s.toString().contains(" ")) {
					String editable = s.toString().replace(" ", "");
					edPassWord.setText(editable);
					edPassWord.setSelection(editable.length());
				}
				if (!TextUtils.isEmpty(edPassWord.getText())) {
					edPassWord.getPaint().setFakeBoldText(true);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
					imCleanPass.setVisibility(View.VISIBLE);
					imShowPass.setVisibility(View.VISIBLE);
				} else {
					edPassWord.getPaint().setFakeBoldText(false);
					rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
					imCleanPass.setVisibility(View.INVISIBLE);
					imShowPass.setVisibility(View.INVISIBLE);
				}
				// Next is enabled only while the field is non-empty; onNoDoubleClick still checks
				// again after trimming.
				if (!TextUtils.isEmpty(edPassWord.getText())) {
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
					btnNext.setEnabled(Boolean.TRUE);
				} else {
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
					btnNext.setEnabled(Boolean.FALSE);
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
	 * The argument keys written here must match those read in onCreateView; the "code" key is not
	 * written, so mCode starts null.
	 */
	public static NePhoneLoginFragment newInstance(int oType, boolean allowSMSLogin, String moblie, boolean fromVerifyCode) {
		NePhoneLoginFragment fragment = new NePhoneLoginFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("oType", oType);
		LogHelper.log("number+++++++" + moblie);
		bundle.putString("moblie", moblie);
		bundle.putBoolean("allowSMSLogin", allowSMSLogin);
		bundle.putBoolean("fromVerifyCode", fromVerifyCode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_login_fragment"), container);
		// The arguments must be read before initView, which parses mMoblieNumber and reads
		// allowSMSLogin.
		mMoblieNumber = getArguments().getString("moblie");
		allowSMSLogin = getArguments().getBoolean("allowSMSLogin");
		fromVerifyCode = getArguments().getBoolean("fromVerifyCode");
		LogHelper.log("mMoblieNumber+++++++" + mMoblieNumber);
		mCode = getArguments().getString("code");
		// A touch outside the dialog does not dismiss it; only the close and back buttons do.
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);
		return view;
	}

	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			// The login listener is told the UI closed only when no login has happened.
			if (!IUtils.getLoginFlag()) {
				NPUserCenter.instance().getLoginListener().loginUiClose();
			}
			close();
		} else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
			// Trimming means a password of only spaces leaves mPassWord empty, and the click does
			// nothing.
			mPassWord = edPassWord.getText().toString().trim();
			if (!TextUtils.isEmpty(mPassWord)) {
				// A null code or "86" requires a local number exactly 11 characters long, for
				// example "13800000000", sent alone. Any other code sends "code-number", for
				// example "852-12345678", with no length check.
				if (mCode == null || mCode.equals("86")) {
					if (mMoblieNumber != null && mMoblieNumber.length() == 11) {
						WelsalixLoginUtils.getInstance().onLogin(getActivity(), mMoblieNumber, mPassWord, 2);
					} else {
						Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong"), Toast.LENGTH_SHORT).show();
					}
				} else {
					WelsalixLoginUtils.getInstance().onLogin(getActivity(), mCode + "-" + mMoblieNumber, mPassWord, 2);
				}
			}
		} else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
			dismissAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "show_password") == id) {
			// Each tap flips between hidden and shown by the parity of mIndex.
			mIndex++;
			if (mIndex % 2 == 0) {
				imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
			    // 隐藏密码
				edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());

			} else {
				imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
				// 显示密码
				edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Changing the transformation method moves the cursor, so it is put back at the end.
			if (!TextUtils.isEmpty(edPassWord.getText())){
				edPassWord.setSelection(edPassWord.getText().length());
			}
		} else if (ResourceUtils.getResourceId(getActivity(), "forget_pass") == id) {
			// Three global flags are set before the reset-password page opens with request code 0.
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = true;
			NPConst.IS_CLICK_EMAIL_LOGIN = true;
			Intent forgetPass = new Intent(getActivity(), NeWebViewActivity.class);
			forgetPass.putExtra("url", NPConst.RESET_PASSWPRD_URL);
			forgetPass.putExtra("type", "mobile");
			startActivityForResult(forgetPass, 0);
		} else if (ResourceUtils.getResourceId(getActivity(), "clean_pass") == id) {
			// Clearing the text also fires the watcher, which hides both icons and disables Next.
			edPassWord.setText("");
			imCleanPass.setVisibility(View.INVISIBLE);
		} else if (ResourceUtils.getResourceId(getActivity(), "verify_login") == id) {
			onVerifyCodeClick();
		}
	}

	public void onVerifyCodeClick() {
		// Dismissing returns to the code screen underneath instead of stacking a second one.
		if (fromVerifyCode) {
			dismissAllowingStateLoss();
		} else {
			// With no number there is nothing to send a code to, so the tap is ignored.
			if (null == mMoblieNumber || mMoblieNumber.equals("")){
				return;
			}
			final String areaCode = mCode;
			// Unlike the login branch, this compares areaCode directly, so it expects mCode to
			// have been set by the arguments or by initView.
			if (areaCode.equals("86")) {
				if (mMoblieNumber.length() == 11) {
					VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {
						@Override
						public void onCallBack(int code, String message) {
							if (!isActive()) {
								return; // the screen went, with its activity, before the answer came
							}
							// Code 0 means the code was sent; otherwise message holds text shown
							// to the user.
							if (code == 0) {
								Integer.valueOf(message).intValue();
								Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
								// This branch passes the bare local number to VerifyCodeFragment,
								// while the other branch passes the dash-joined form.
								VerifyCodeFragment.newInstance(1, areaCode, mMoblieNumber, true).showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
							} else {
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong"), Toast.LENGTH_SHORT).show();
				}
			} else {
				// For example, areaCode "852" and number "12345678" give "852-12345678". That
				// string is both sent with the request and handed to VerifyCodeFragment.
				final String fullNumber = areaCode + "-" + mMoblieNumber;
				VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, fullNumber, new NPInfoListener() {
					@Override
					public void onCallBack(int code, String message) {
						// Same guard as above: the callback can arrive after the fragment has
						// gone.
						if (!isActive()) {
							return;
						}
						if (code == 0) {
							Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
							VerifyCodeFragment.newInstance(1, areaCode, fullNumber, true).showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
						} else {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
}
