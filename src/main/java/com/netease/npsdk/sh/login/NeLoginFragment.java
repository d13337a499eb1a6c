/*
 * Shows a phone-number login dialog: it inflates its layout, reads display flags from the
 * arguments, prefills the number and area code, and sends every registered click to
 * onNoDoubleClick, which branches on the view id. Typing keeps the number free of spaces and
 * switches the input and next-button styling. The area-code panel writes the chosen code into
 * tvAreaCode, where the next step reads it back. Next requests a verification code and, on
 * success, opens VerifyCodeFragment. Other buttons open the email, password or more-login screens,
 * go back, or close the dialog and tell the login listener.
 */
package com.netease.npsdk.sh.login;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

public class NeLoginFragment extends BaseFragment {

	private ImageView imClose, imClean;
	private EditText edMobileNumber;
	private RelativeLayout llAreaCode, llShowAreaCode;
	private LinearLayout llPhoneNumberInput, llPhoneNumber;
	private Button btnNext;
	private TextView tvAreaCode;
	private ListView mListView;
	private ImageView imLogo;

	/**
	 * Hold the split parts of the remembered account; the next handler later overwrites
	 * mMoblieNumber, and outside the "86" case it then holds "areaCode-number".
	 */
	private String mCode, mMoblieNumber;

	/**
	 * Root view kept from onCreateView so showAreaCodeDialog can look up the list later.
	 */
	private View view;
	private final int MIN_CLICK_DELAY_TIME = 500;
	private long lastClickTime = 0;
	/**
	 * true时隐藏下一步按钮
	 */
	private boolean isLogined = false;
	/**
	 * true显示返回按钮
	 */
	private boolean isShowBack = false;
	/**
	 * true表示是二次登录，不显示其他登录方式入口
	 */
	private boolean isSecond = false;

	/**
	 * Read with a default of true, so password login shows unless the caller passes false.
	 */
	private boolean isShowPassword;

	/**
	 * When true, the remembered account is not prefilled.
	 */
	private boolean noShowNumber;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogHelper.log("onConfigurationChanged++++++++++++++++++");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_login_fragment"), container);
		getDialog().setCanceledOnTouchOutside(false);
		// Any touch on the dialog's window hides the area-code panel, and returning true consumes
		// the event.
		getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				llShowAreaCode.setVisibility(View.GONE);
				return true;
			}
		});

		// Arguments must be present; missing keys read as false, except isShowPassword, which
		// defaults to true.
		isLogined = getArguments().getBoolean("islogin");
		isShowBack = getArguments().getBoolean("isshow");
		isSecond = getArguments().getBoolean("issecond");
		isShowPassword = getArguments().getBoolean("isShowPassword", true);
		noShowNumber = getArguments().getBoolean("noShowNumber");

		// Runs after the flags are read, because initView uses all five of them.
		initView(view);

		return view;
	}

	/**
	 * 初始化view
	 */
	private void initView(View view) {
		imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
		imClean.setOnClickListener(this);
		llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
		llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
		llAreaCode.setOnClickListener(this);
		llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
		ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));

		//根据LoginInfo.isWestern显示对应的logo
		imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
		tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));

		LogHelper.log("code++++" + LoginInfo.isWestern);
		// The int value of LoginInfo.isWestern picks one of six logo drawables for 1 to 6; 7 hides
		// the logo but keeps its space; any other value leaves the layout's default.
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
		}
		//动态判断返回键的显示
		if(isShowBack){
			imBack.setVisibility(View.VISIBLE);
		}else{
			imBack.setVisibility(View.INVISIBLE);
		}
		imBack.setOnClickListener(this);
		btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
		btnNext.setOnClickListener(this);
		edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
		edMobileNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Spaces are stripped by rewriting the text, which fires onTextChanged again on
				// the cleaned text; pasting "138 0013" becomes "1380013" with the cursor at the
				// end.
				if (s.toString().contains(" ")) {
					String number = s.toString().replace(" ", "");
					edMobileNumber.setText(number);
					edMobileNumber.setSelection(number.length());
				}
				// Non-empty text gets the active input background, dark bold text, the active next
				// button and the clear icon; empty text restores the default look.
				if (!ToolUtils.isEmtpty(s.toString())) {
					llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
					edMobileNumber.setTextColor(Color.parseColor("#333333"));
					edMobileNumber.getPaint().setFakeBoldText(true);
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
					imClean.setVisibility(View.VISIBLE);
				} else {
					edMobileNumber.setTextColor(Color.parseColor("#cccccc"));
					edMobileNumber.getPaint().setFakeBoldText(false);
					llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
					imClean.setVisibility(View.INVISIBLE);
				}
				// Checks the field's current text rather than s, so after a space-stripping
				// rewrite the enabled state follows the cleaned value.
				if (TextUtils.isEmpty(edMobileNumber.getText())) {
					btnNext.setEnabled(false);
				} else {
					btnNext.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Prefills only when allowed, when the stored login type is 1 or 2, and when an account is
		// stored.
		if (!noShowNumber && (UserInfo.getLoginType() == 1 || UserInfo.getLoginType() == 2) && !TextUtils.isEmpty(UserInfo.getAccount())) {
			// 显示上次登陆的手机号
			String account = UserInfo.getAccount();
			// An account "852-91234567" splits into code "852" and number "91234567"; an account
			// without "-" is used whole as the number, with code "86".
			if (account.contains("-")) {
				mCode = account.split("-")[0];
				mMoblieNumber = account.split("-")[1];
			} else {
				mCode = "86";
				mMoblieNumber = account;
			}
			edMobileNumber.setText(mMoblieNumber);
			tvAreaCode.setText(mCode);
			edMobileNumber.requestFocus();
			edMobileNumber.setSelection(mMoblieNumber.length());
		} else if (!TextUtils.isEmpty(LoginInfo.mAreaCode)) {
			tvAreaCode.setText(LoginInfo.mAreaCode);
		} else {
			tvAreaCode.setText("886");
		}
		// INVISIBLE keeps the button's space; typing still updates the field.
		if(isLogined){
			btnNext.setVisibility(View.INVISIBLE);
		}

		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);
		llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));

		View passwordLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(),"password_login"));
		// When isSecond is set, the other-login entry is hidden and gets no click listener.
		if (!isSecond) {
			View otherLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "other_login"));
			otherLogin.setVisibility(View.VISIBLE);
			otherLogin.setOnClickListener(this);
		} else {
			View otherLogin = view.findViewById(ResourceUtils.getResourceId(getActivity(), "other_login"));
			otherLogin.setVisibility(View.INVISIBLE);
		}
		// When hidden, the password entry likewise gets no click listener.
		if (isShowPassword) {
			passwordLogin.setVisibility(View.VISIBLE);
			passwordLogin.setOnClickListener(this);
		} else {
			passwordLogin.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 选择区号的dialog
	 */
	private void showAreaCodeDialog() {
		// Each call shows the panel and builds a new adapter from ToolUtils.getAreaCodes; the log
		// reads the first entry, so the array must not be empty.
		llShowAreaCode.setVisibility(View.VISIBLE);
		mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
		final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
		LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
		AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an item hides the panel and takes the text between the first and second
				// '+' as the code, so "Area +852" gives "852"; an item without '+' leaves the code
				// unchanged.
				llShowAreaCode.setVisibility(View.GONE);
				String item = arrAreas[position];
				if (!ToolUtils.isEmtpty(item)) {
					String[] array = item.split("\\+");
					if (array != null && array.length >= 2) {
						tvAreaCode.setText(array[1]);
					}
				}
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detach, reflection sets the platform Fragment's private mChildFragmentManager
			// to null; if the field does not exist this is only logged, while an access failure is
			// rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			LogHelper.log("mChildFragmentManager NoSuchFieldException");
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Each branch compares the id with one looked up by resource name at click time.
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "netease_email_login")) {
			// The email screen is added with oType 1 through the activity's manager, and the
			// commit is allowed even after state is saved.
			NeEmailLoginFragment fragment = new NeEmailLoginFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("oType", 1);
			fragment.setArguments(bundle);
			FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
			transaction.add(fragment, "NeEmailLoginFragment");
			transaction.commitAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			// 关闭
			if (!IUtils.getLoginFlag()) {
				NPUserCenter.instance().getLoginListener().loginUiClose();
			}
			close();
		} else if (ResourceUtils.getResourceId(getActivity(), "quick_login") == id) {
			//快速登陆按钮
			onQuickLogin();
		} else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
			//点击下一步
			mMoblieNumber = edMobileNumber.getText().toString().trim();
			// Trimmed empty input ends the click with no request.
			if (mMoblieNumber == null || mMoblieNumber.equals("")) {
				return;
			}
			final String areaCode = tvAreaCode.getText().toString();
			// Code "86" needs exactly 11 characters; any other length shows a toast and sends no
			// request.
			if (areaCode.equals("86")) {
				//国内
				if (mMoblieNumber.length() == 11) {
					// On result 0, json is parsed as an integer, a sent toast is shown and
					// VerifyCodeFragment opens with the area code and the plain number; any other
					// result shows json as the toast.
					VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {

						@Override
						public void onCallBack(int resultCode, String json) {
							if (!isActive()) {
								return; // the screen went, with its activity, before the answer came
							}
							if (resultCode == 0) {
								int next_send_time = Integer.valueOf(json);
								Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
								VerifyCodeFragment fragment = VerifyCodeFragment.newInstance(1, areaCode, mMoblieNumber, false);
								fragment.showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
							} else {
								Toast.makeText(getActivity(), json, Toast.LENGTH_SHORT).show();
							}

						}
					});

				} else {
					Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_phoneno_wrong"), Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				//国外
				mMoblieNumber = areaCode + "-" + mMoblieNumber;
				VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {

					@Override
					public void onCallBack(int resultCode, String json) {
						if (!isActive()) {
							return;
						}
						if (resultCode == 0) {
							int next_send_time = Integer.valueOf(json);
							Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
							VerifyCodeFragment fragment = VerifyCodeFragment.newInstance(1, areaCode, mMoblieNumber, false);
							fragment.showAllowingStateLoss(getFragmentManager(), "VerifyCodeFragment");
						} else {
							Toast.makeText(getActivity(), json, Toast.LENGTH_SHORT).show();
						}

					}
				});
			}

		} else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
			// Back only dismisses this dialog and does not call the login listener.
			dismissAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {
			//区号选择
			showAreaCodeDialog();
		} else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
			// Clearing the text fires the watcher, which also restores the default styling and
			// disables next.
			edMobileNumber.setText("");
			imClean.setVisibility(View.INVISIBLE);
		} else if (ResourceUtils.getResourceId(getActivity(), "password_login") == id) {
			FragmentManager fragmentManager = getActivity().getFragmentManager();
			// Opened through the activity's manager with arguments false, "" and false, and this
			// dialog stays open underneath.
			NePhonePassWordFragment fragment = NePhonePassWordFragment.newInstance(false, "", false);
			fragment.showAllowingStateLoss(fragmentManager, "NePhoneLoginFragment");

		} else if (ResourceUtils.getResourceId(getActivity(), "other_login") == id) {
			// More-login opens with type 0 and showAllSubLogin true.
			MoreLoginFragment fragment = new MoreLoginFragment();
			FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putBoolean("showAllSubLogin", true);
			fragment.setArguments(bundle);
			transaction.add(fragment, "MoreLoginFragment");
			transaction.commitAllowingStateLoss();
		}
	}
}
