/*
 * Shows a login dialog for the stored accounts in NPUserCenter.accountList. The header shows the
 * selected account (mUser), and a tappable row opens a dropdown that is rebuilt from that list,
 * with one row per account, a delete button and a checkmark on the selected entry. initView binds
 * every view and picks the first account, so it must run before showMoreAccountView or any click
 * handler. Row clicks, deletions and the isSelect flag all update the shared mUser.
 * onNoDoubleClick then copies mUser into UserInfo on login, or opens another login fragment chosen
 * by LoginInfo.mType. A broadcast receiver, registered in onCreateView and unregistered in
 * onDestroyView, reacts to app-id-suffixed third-party login actions and to "AutoLoginSuccess".
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SecondLoginFragment extends BaseFragment {

	/**
	 * Header views for the selected account. initView, showMoreAccountView and the row click
	 * handler each rewrite them from mUser or the clicked User.
	 */
	private ImageView imUserIcon;
	private TextView tvUserName;
	private TextView tvUserTime;

	/**
	 * The phone_number row opens the dropdown through onNoDoubleClick. llMoreAccount is the
	 * container that showMoreAccountView empties and refills with one row and one divider per
	 * account.
	 */
	private RelativeLayout rlPhoneNumber;
	private LinearLayout llMoreAccount;
	private LinearLayout llAddNewAccount;
	private boolean isShow;
	private boolean isDown;
	/**
	 * Checkmark added to the dropdown row whose uid and type match mUser; it is recreated on every
	 * rebuild.
	 */
	private ImageView imRightIcon;
	private ImageView imLogo;
	/**
	 * Set by a row click so that the next showMoreAccountView keeps the clicked account as mUser
	 * instead of resetting it to list index 0. It is cleared the first time it is read.
	 */
	private boolean isSelect;

	/**
	 * The action names are rebuilt on every broadcast from IUtils.getMiddleAppid(), and they must
	 * match the strings added to the IntentFilter in onCreateView, or the matching branch is never
	 * reached.
	 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			String delete = "DeleteUser" + "_" + IUtils.getMiddleAppid();
			String facebook = "Facebook" + "_" + IUtils.getMiddleAppid();
			String google = "Google" + "_" + IUtils.getMiddleAppid();
			String wechat = "WeChat" + "_" + IUtils.getMiddleAppid();
			// Only this comparison ignores case; the Facebook, Google and WeChat actions must
			// match exactly.
			if (action.equalsIgnoreCase(delete)) {
				// a deleted account needs no handling here
			} else if (action.equals(facebook)) {
				onFacebookLogin();
			} else if (action.equals(google)) {
				onGoogleLogin();
			} else if (action.equals(wechat)) {
				// getActivity() is null once the fragment is detached, so a late WeChat broadcast
				// is ignored rather than starting a login without a host.
				if (getActivity() != null) new WeiXinLogin().onLogin(getActivity());
			} else if (action.equals("AutoLoginSuccess")) {

				// dismissAllowingStateLoss does not throw if the broadcast arrives after the
				// activity has saved its state, which a plain dismiss would do.
				dismissAllowingStateLoss();
			}
		}
	};
	/**
	 * srMoreAccount is the scroll view whose height showMoreAccountView caps. llShowMoreAccount is
	 * the dropdown panel that the background, row and delete clicks switch between VISIBLE and
	 * GONE.
	 */
	private ScrollView srMoreAccount;
	private LinearLayout llShowMoreAccount;
	/**
	 * The account acted on by the login button. It stays null when accountList was null or empty
	 * during initView, and showMoreAccountView and the "next" branch dereference it without a
	 * check.
	 */
	private User mUser;
	private Button btnLogin;
	private RelativeLayout rlBackground;

	/**
	 * Converts dp to whole pixels with the display density, truncating. At density 2.0, for
	 * example, 190 dp gives 380 px. Here it sizes the 190 dp text columns of each dropdown row.
	 */
	private int dip2px(Context context, float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpValue, context.getResources().getDisplayMetrics());
	}

	/**
	 * Parallel arrays sized to accountList on each rebuild. Slot i holds the delete icon and its
	 * click area for the row built from accountList.get(i).
	 */
	private ImageView[] arrImDelete;
	private LinearLayout[] arrLlDelete;

	/**
	 * time is in seconds, which is why callers divide the millisecond login time by 1000. Under 60
	 * s, including a negative gap from a future time, it shows the "just" text. Under 3600 s (60
	 * min) it shows whole minutes. Up to 86400 s it shows whole hours. Beyond that it shows the
	 * login day as MM-dd in the default locale.
	 */
	private String getLoginTimeTag(long time) {
		// The result always starts with the last-login text plus three spaces. Worked examples: a
		// gap of 150 s gives 150/60 = 2 and the plural minute text, while 90 s gives 1 and the
		// singular text.
		StringBuilder sb = new StringBuilder();

		// 记录当前时间
		long endtime = new Date().getTime() / 1000;
		long seconds = endtime - time;
		LogHelper.log("startTime = " + time);
		LogHelper.log("seconds = " + seconds);
		LogHelper.log("endtime = " + endtime);
		sb.append(ResourceUtils.getString(getActivity(),
				"second_login_fragment_last_login")).append("   ");
		if (seconds < 60) {
			sb.append(ResourceUtils.getString(getActivity(),
					"second_login_fragment_time_just"));
		} else if (seconds >= 60 && seconds < 60 * 60) {

			// Integer division truncates, so 119 s still counts as 1 minute and uses the singular
			// resource, and 120 s is the first value to reach 2.
			if (seconds / 60 > 1) {
				sb.append(seconds / 60).append(
						ResourceUtils.getString(getActivity(),
								"second_login_fragment_time_m"));
			} else {
				sb.append(seconds / 60).append(
						ResourceUtils.getString(getActivity(),
								"second_login_fragment_time_m_one"));
			}
		} else if (seconds > 60 * 59 && seconds <= 60 * 60 * 24) {

			// For example, 5400 s gives 1 and the singular hour text, 7200 s gives 2, and exactly
			// 86400 s gives 24.
			if (seconds / (60 * 60) > 1) {
				sb.append(seconds / (60 * 60)).append(
						ResourceUtils.getString(getActivity(),
								"second_login_fragment_time_h"));
			} else {

				sb.append(seconds / (60 * 60)).append(
						ResourceUtils.getString(getActivity(),
								"second_login_fragment_time_h_one"));

			}
		} else if (seconds > 60 * 60 * 24) {

			// The seconds are turned back into milliseconds for Date. The Calendar is filled but
			// only logged, so the output depends only on the MM-dd format.
			SimpleDateFormat sf = new SimpleDateFormat("MM-dd", Locale.getDefault());
			Date date = new Date(time * 1000);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			sb.append(sf.format(date));
			LogHelper.log("old = " + date);
			LogHelper.log("calendar = " + c);
			LogHelper.log("sb = " + sb);

		}
		return sb.toString();
	}

	/**
	 * Looks up every view by resource name through ResourceUtils, sets the logo from
	 * LoginInfo.isWestern and fills the header from list index 0. The fields it assigns are used
	 * by every later method, so it must run first.
	 */
	private void initView(View view) {
		rlBackground = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "second_login_bg"));
		// A tap on the dialog background collapses the dropdown without changing the selection.
		rlBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llShowMoreAccount.setVisibility(View.GONE);
			}
		});
		imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "im_logo"));
		// isWestern is cast to int. Values 0 and anything unlisted leave the logo as the layout
		// defines it, and 7 hides it with INVISIBLE, so it still takes up space.
		switch ((int) LoginInfo.isWestern) {
			case 0:

				break;
			case 1:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_logo_l"));
				break;
			case 2:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_logo"));
				break;
			case 3:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_logo_sdk_welsalix_game_l"));
				break;
			case 4:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_logo_sdk_welsalix_game_r"));
				break;
			case 5:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
				break;
			case 6:
				imLogo.setVisibility(View.VISIBLE);
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
				break;
			case 7:
				imLogo.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
		}

		ImageView imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "close"));
		// These ids are the ones onNoDoubleClick compares against, so a new clickable view
		// registered with this listener needs a matching branch there.
		imClose.setOnClickListener(this);


		btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "next"));
		btnLogin.setOnClickListener(this);
		imUserIcon = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "user_icon"));
		tvUserName = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "user_name"));
		// One line, at most 8 ems, with an end ellipsis, keeps long account names inside the
		// header.
		tvUserName.setLines(1);
		tvUserName.setMaxEms(8);
		tvUserName.setEllipsize(TextUtils.TruncateAt.END);
		tvUserTime = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "user_time"));

		// Index 0 is the default selection. With a null or empty list the header keeps its layout
		// defaults and mUser stays null.
		if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() > 0) {
			mUser = NPUserCenter.instance().accountList.get(0);
			LogHelper.log("type+++++++" + mUser.getType());
			// Types 1 to 3 show the masked account, falling back to the raw account when it is
			// empty. Types 4 and 5 show the account, and 6 to 9 and -2 show the user name. Any
			// other type leaves the icon and name unchanged.
			switch (mUser.getType()) {
				case 1:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_password1"));
					if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
						tvUserName.setText(mUser.getMaskAccount());
					} else {
						tvUserName.setText(mUser.getAccount());
					}
					break;
				case 2:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_password1"));
					if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
						tvUserName.setText(mUser.getMaskAccount());
					} else {
						tvUserName.setText(mUser.getAccount());
					}
					break;
				case 3:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_email1"));
					if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
						tvUserName.setText(mUser.getMaskAccount());
					} else {
						tvUserName.setText(mUser.getAccount());
					}
					break;
				case 4:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_ne_email"));
					tvUserName.setText(mUser.getAccount());
					break;
				case 5:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_quick1"));
					tvUserName.setText(mUser.getAccount());
					break;
				case 6:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_se_login_vainglory"));
					tvUserName.setText(mUser.getUserName());
					break;
				case 7:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_se_login_wechat"));
					tvUserName.setText(mUser.getUserName());
					break;
				case 8:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_facebook1"));
					tvUserName.setText(mUser.getUserName());
					break;
				case 9:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_google1"));
					tvUserName.setText(mUser.getUserName());
					break;
				case -2:
					imUserIcon.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_no_welsalix"));
					tvUserName.setText(mUser.getUserName());
					break;
			}
			// The stored login time is in milliseconds; getLoginTimeTag expects seconds.
			tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime() / 1000));
		}
		rlPhoneNumber = (RelativeLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "phone_number"));
		rlPhoneNumber.setOnClickListener(this);

		llMoreAccount = (LinearLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "more_account"));
		llMoreAccount.setOnClickListener(this);

		llAddNewAccount = (LinearLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "add_new_account"));
		llAddNewAccount.setOnClickListener(this);

		TextView tvOtherLoginAccount = (TextView) view
				.findViewById(ResourceUtils.getResourceId(getActivity(),
						"other_account_login"));
		tvOtherLoginAccount.setOnClickListener(this);
		tvOtherLoginAccount.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// This panel and its scroll view are what showMoreAccountView shows and sizes.
		llShowMoreAccount = (LinearLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "show_more_account"));
		srMoreAccount = (ScrollView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "more_account_scroll"));
	}

	/**
	 * Runs from the DeleteAccountFragment confirm callback. It rebuilds the dropdown from the
	 * current accountList, and if the list is then empty it opens a login fragment chosen by
	 * LoginInfo.mType and closes this dialog.
	 */
	private void onDeleteAccount() {
		isShow = true;

		// With an empty list, showMoreAccountView does not reassign mUser, so the header briefly
		// keeps the previous account before this dialog is closed below.
		showMoreAccountView();

		// accountList is used without a null check here, so it must be non-null whenever a delete
		// is confirmed.
		if (NPUserCenter.instance().accountList.size() == 0) {
			FragmentTransaction transaction = getActivity()
					.getFragmentManager().beginTransaction();

			switch (LoginInfo.mType) {
				// Type 1 falls through to type 2, so both open NeThridLoginFragment. It shares the
				// tag "NeWelsalixLoginFragment" with type 3, so a lookup by that tag can return
				// either class.
				case 1:

				case 2:
					NeThridLoginFragment thridFragment = new NeThridLoginFragment();
					Bundle thridBundle = new Bundle();
					// Unlike showOtherLogin, every branch here passes isshow false.
					thridBundle.putBoolean("isshow", false);
					thridBundle.putBoolean("issecond", false);
					thridFragment.setArguments(thridBundle);
					transaction.add(thridFragment, "NeWelsalixLoginFragment");
					transaction.commitAllowingStateLoss();
					break;
				case 3:
					NeWelsalixLoginFragment fragment = new NeWelsalixLoginFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isshow", false);
					bundle.putBoolean("issecond", false);
					fragment.setArguments(bundle);
					transaction
							.add(fragment, "NeWelsalixLoginFragment");
					transaction.commitAllowingStateLoss();
					break;
				// mType 0 adds NeLoginFragment, with islogin false, through a second transaction
				// of its own.
				case 0:
					NeLoginFragment loginFragment = new NeLoginFragment();
					Bundle loginBundle = new Bundle();
					loginBundle.putBoolean("islogin", false);
					loginBundle.putBoolean("isshow", false);
					loginBundle.putBoolean("issecond", false);
					loginFragment.setArguments(loginBundle);
					FragmentTransaction loginTransaction = getActivity()
							.getFragmentManager().beginTransaction();
					loginTransaction.add(loginFragment, "NeLoginFragment");
					loginTransaction.commitAllowingStateLoss();
					break;

				default:
					break;
			}

			// close() runs for every mType, including unlisted ones, so with an unknown mType this
			// dialog closes without opening a replacement.
			close();
		}

	}

	/**
	 * Rebuilds the whole dropdown on each call. It clears the old rows, resizes the delete arrays,
	 * settles mUser and refreshes the header, adds a row and a divider for each account, and
	 * finally fixes the scroll height.
	 */
	private void showMoreAccountView() {
		llShowMoreAccount.setVisibility(View.VISIBLE);
		llMoreAccount.removeAllViews();
		// size starts at 1 and is incremented before each row. It serves as the row icon's view id
		// (the RIGHT_OF anchor) and gives the array index size - 2. With 3 accounts the ids are 2,
		// 3 and 4, the indices 0, 1 and 2, and size ends at 4.
		int size = 1;
		if (NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() > 0) {
			int sizeAccountDelete = NPUserCenter.instance().accountList.size();
			arrImDelete = new ImageView[sizeAccountDelete];
			arrLlDelete = new LinearLayout[sizeAccountDelete];
			// isSelect is consumed here, so a row click survives only the very next rebuild.
			if (!isSelect) {
				mUser = NPUserCenter.instance().accountList.get(0);
			} else {
				isSelect = false;
			}
		}

		// mUser must be non-null at this point. This switch has no -2 case, so such an account
		// leaves the header icon and name as they were.
		switch (mUser.getType()) {
			case 1:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_password1"));
				if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
					tvUserName.setText(mUser.getMaskAccount());
				} else {
					tvUserName.setText(mUser.getAccount());
				}
				break;
			case 2:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_password1"));
				if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
					tvUserName.setText(mUser.getMaskAccount());
				} else {
					tvUserName.setText(mUser.getAccount());
				}
				break;
			case 3:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_email1"));
				if (!TextUtils.isEmpty(mUser.getMaskAccount())) {
					tvUserName.setText(mUser.getMaskAccount());
				} else {
					tvUserName.setText(mUser.getAccount());
				}
				break;
			case 4:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_ne_email"));
				tvUserName.setText(mUser.getAccount());
				break;
			case 5:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_quick1"));
				tvUserName.setText(mUser.getAccount());
				break;
			case 6:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_se_login_vainglory"));
				tvUserName.setText(mUser.getUserName());
				break;
			case 7:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_se_login_wechat"));
				tvUserName.setText(mUser.getUserName());
				break;
			case 8:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_facebook1"));
				tvUserName.setText(mUser.getUserName());
				break;
			case 9:
				imUserIcon.setBackgroundResource(ResourceUtils
						.getDrawableId(getActivity(),
								"ne_sh_icon_sdk_login_google1"));
				tvUserName.setText(mUser.getUserName());
				break;
		}
		tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime() / 1000));
		for (final User user : NPUserCenter.instance().accountList) {
			size++;

			RelativeLayout rlAccount = new RelativeLayout(getActivity());
			// The tag holds the account string. The row click handler finds the User whose account
			// equals this tag and does not stop at the first hit, so with duplicate account
			// strings the last match in the list wins.
			rlAccount.setTag(user.getAccount());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					dip2pixel(240), dip2pixel(40));
			llMoreAccount.addView(rlAccount, params);

			ImageView imAccount = new ImageView(getActivity());
			// The small integer id only needs to be unique within this row so that llTextBg can be
			// placed RIGHT_OF it.
			imAccount.setId(size);
			switch (user.getType()) {
				case 1:
					imAccount
							.setBackgroundResource(ResourceUtils.getDrawableId(
									getActivity(),
									"ne_sh_icon_sdk_login_password1"));
					break;
				case 2:
					imAccount
							.setBackgroundResource(ResourceUtils.getDrawableId(
									getActivity(),
									"ne_sh_icon_sdk_login_password1"));
					break;
				case 3:
					imAccount.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_email1"));
					break;
				case 4:
					imAccount
							.setBackgroundResource(ResourceUtils.getDrawableId(
									getActivity(),
									"ne_sh_icon_sdk_login_ne_email"));
					break;
				case 5:
					imAccount.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_quick1"));
					break;
				case 6:
					imAccount.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_se_login_vainglory"));
					break;
				case 7:
					imAccount.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_se_login_wechat"));
					break;
				case 8:
					imAccount.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_facebook1"));
					break;
				case 9:
					imAccount.setBackgroundResource(ResourceUtils
							.getDrawableId(getActivity(),
									"ne_sh_icon_sdk_login_google1"));
					break;
			}
			RelativeLayout.LayoutParams lpImAccount = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpImAccount.setMargins(dip2pixel(16), 0, 0, 0);
			lpImAccount.addRule(RelativeLayout.CENTER_VERTICAL);
			rlAccount.addView(imAccount, lpImAccount);

			LinearLayout llTextBg = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams lpLlTextBg = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			llTextBg.setOrientation(LinearLayout.VERTICAL);
			llTextBg.setGravity(Gravity.CENTER_VERTICAL);
			lpLlTextBg.addRule(RelativeLayout.CENTER_VERTICAL);
			lpLlTextBg.addRule(RelativeLayout.RIGHT_OF, size);
			lpLlTextBg.setMargins(dip2pixel(12), 0, 0, 0);
			rlAccount.addView(llTextBg, lpLlTextBg);

			LinearLayout llTextName = new LinearLayout(getActivity());
			llTextName.setGravity(Gravity.CENTER_VERTICAL);
			llTextName.setLayoutParams(new LinearLayout.LayoutParams(dip2px(getActivity(),
					190), ViewGroup.LayoutParams.WRAP_CONTENT));
			llTextBg.addView(llTextName);

			TextView tvAccountName = new TextView(getActivity());
			// Types 1, 2 and 3 fall through to the masked-account logic. Unlisted types show the
			// raw account.
			switch (user.getType()) {
				case 1:

				case 2:

				case 3:
					if (!TextUtils.isEmpty(user.getMaskAccount())) {
						tvAccountName.setText(user.getMaskAccount());
					} else {
						tvAccountName.setText(user.getAccount());
					}

					break;
				case 4:
					tvAccountName.setText(user.getAccount());
					break;
				case 5:
					tvAccountName.setText(user.getAccount());
					break;
				case 6:
					tvAccountName.setText(user.getUserName());
					break;
				case 7:
					tvAccountName.setText(user.getUserName());
					break;
				case 8:
					tvAccountName.setText(user.getUserName());
					break;
				case 9:
					tvAccountName.setText(user.getUserName());
					break;
				default:
					tvAccountName.setText(user.getAccount());
					break;

			}

			tvAccountName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvAccountName.setLines(1);
			tvAccountName.setMaxEms(8);
			tvAccountName.getPaint().setFakeBoldText(true);
			tvAccountName.setEllipsize(TextUtils.TruncateAt.END);
			// Sizes are given in raw pixels, converted from sp by sp2pixel, so
			// TypedValue.COMPLEX_UNIT_PX keeps them from being scaled twice.
			tvAccountName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
			tvAccountName.setTextColor(Color.parseColor("#ff333333"));
			llTextName.addView(tvAccountName, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			LinearLayout llTextTime = new LinearLayout(getActivity());
			llTextTime.setGravity(Gravity.CENTER_VERTICAL);
			llTextBg.addView(llTextTime, new LinearLayout.LayoutParams(dip2px(
					getActivity(), 190), ViewGroup.LayoutParams.WRAP_CONTENT));

			ImageView imTime = new ImageView(getActivity());
			imTime.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
					"ne_sh_icon_sdk_login_time"));
			llTextTime.addView(imTime, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView tvAccountTime = new TextView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			tvAccountTime.setText(getLoginTimeTag(user.getLastLoginTime() / 1000));
			tvAccountTime.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvAccountTime.setLines(1);
			tvAccountTime
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(9));
			tvAccountTime.setTextColor(Color.parseColor("#CCCCCC"));
			llTextTime.addView(tvAccountTime, lp);

			// delete
			final int index = size - 2;

			arrImDelete[index] = new ImageView(getActivity());
			RelativeLayout.LayoutParams lpDelete = new RelativeLayout.LayoutParams(
					dip2pixel(12), dip2pixel(12));
			arrImDelete[index].setBackgroundResource(ResourceUtils
					.getDrawableId(getActivity(),
							"ne_sh_btn_sdk_account_close"));
			arrImDelete[index].setVisibility(View.VISIBLE);

			arrLlDelete[index] = new LinearLayout(getActivity());
			RelativeLayout.LayoutParams lpLvDelete = new RelativeLayout.LayoutParams(
					dip2pixel(34), dip2pixel(34));
			lpLvDelete.setMargins(0, 0, dip2pixel(7), 0);
			lpLvDelete.addRule(RelativeLayout.CENTER_VERTICAL);
			lpLvDelete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlAccount.addView(arrLlDelete[index], lpLvDelete);
			arrLlDelete[index].setGravity(Gravity.CENTER);
			arrLlDelete[index].addView(arrImDelete[index], lpDelete);
			// The delete click hides the dropdown and opens DeleteAccountFragment. Confirm runs
			// onDeleteAccount, which rebuilds the list; cancel only shows the dropdown again.
			arrLlDelete[index].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					llShowMoreAccount.setVisibility(View.GONE);
					DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();

					deleteAccountFragment
							.setOnButtonCallback(new DeleteAccountFragment.OnButtonCallback() {
								@Override
								public void onConfirm() {
									onDeleteAccount();
								}

								@Override
								public void onCancel() {

									llShowMoreAccount.setVisibility(View.VISIBLE);
								}
							});
					Bundle bundle = new Bundle();
					// The User is read from accountList at click time, not when the row was built,
					// so the list order must still match the rows when the button is pressed.
					bundle.putSerializable("index",
							NPUserCenter.instance().accountList.get(index));
					deleteAccountFragment.setArguments(bundle);
					deleteAccountFragment.showAllowingStateLoss(
							getFragmentManager(), "DeleteAccountFragment");
				}
			});
			// A row is marked only when both uid and type equal mUser's, so the same uid under
			// another type is not checked. mUser's uid must be non-null.
			if (mUser.getUid().equals(user.getUid()) && (mUser.getType() == user.getType())) {
				imRightIcon = new ImageView(getActivity());
				RelativeLayout.LayoutParams lpRightIcon = new RelativeLayout.LayoutParams(
						dip2pixel(12), dip2pixel(12));
				lpRightIcon.setMargins(dip2pixel(4), 0, dip2pixel(4), 0);
				lpRightIcon.addRule(RelativeLayout.CENTER_VERTICAL);
				lpRightIcon.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlAccount.addView(imRightIcon, lpRightIcon);
				imRightIcon.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_account_selected"));
			}
			TextView tvLine = new TextView(getActivity());
			LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, dip2pixel(1));
			tvLine.setBackgroundColor(Color.parseColor("#ECECEC"));
			llMoreAccount.addView(tvLine, lpLine);

			// When isDown is false, the click sets isSelect so the next rebuild keeps this
			// account, collapses the dropdown, and rewrites mUser and the header from the User
			// whose account matches the row tag.
			rlAccount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isDown) {
						isSelect = true;
						isDown = false;
						llShowMoreAccount.setVisibility(View.GONE);
						for (User user : NPUserCenter.instance().accountList) {
							if (user.getAccount().equals(
									v.getTag())) {
								mUser = user;
								switch (user.getType()) {
									case 1:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_password1"));
										if (!TextUtils.isEmpty(user
												.getMaskAccount())) {
											tvUserName.setText(user
													.getMaskAccount());
										} else {
											tvUserName.setText(user.getAccount());
										}
										break;
									case 2:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_password1"));
										if (!TextUtils.isEmpty(user
												.getMaskAccount())) {
											tvUserName.setText(user
													.getMaskAccount());
										} else {
											tvUserName.setText(user.getAccount());
										}
										break;
									case 3:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_email1"));
										if (!TextUtils.isEmpty(user
												.getMaskAccount())) {
											tvUserName.setText(user
													.getMaskAccount());
										} else {
											tvUserName.setText(user.getAccount());
										}
										break;
									case 4:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_ne_email"));
										tvUserName.setText(user.getAccount());
										break;
									case 5:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_quick1"));
										tvUserName.setText(user
												.getAccount());
										break;
									case 6:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_se_login_vainglory1"));
										tvUserName.setText(user.getUserName());
										break;
									case 7:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_se_login_wechat"));
										tvUserName.setText(user.getUserName());
										break;
									case 8:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_facebook1"));
										tvUserName.setText(user.getUserName());
										break;
									case 9:
										imUserIcon
												.setBackgroundResource(ResourceUtils
														.getDrawableId(
																getActivity(),
																"ne_sh_icon_sdk_login_google1"));
										tvUserName.setText(user.getUserName());
										break;
								}
								tvUserTime.setText(getLoginTimeTag(user
										.getLastLoginTime() / 1000));
							}
						}
					}
				}
			});
		}

		// size is the account count plus 1. Up to 2 accounts (3 × 40 dp ≤ 120 dp) the scroll view
		// wraps its content. With more it is fixed at 120 dp and scrolls; 5 accounts, for example,
		// give size 6, or 240 dp, which is capped at 120.
		if (dip2pixel(size * 40) <= dip2pixel(3 * 40)) {
			LinearLayout.LayoutParams lpSrMoreAccount = new LinearLayout.LayoutParams(
					dip2pixel(240), ViewGroup.LayoutParams.WRAP_CONTENT);
			lpSrMoreAccount.gravity = Gravity.CENTER_HORIZONTAL;
			srMoreAccount.setLayoutParams(lpSrMoreAccount);
		} else {
			LinearLayout.LayoutParams lpSrMoreAccount = new LinearLayout.LayoutParams(
					dip2pixel(240), dip2pixel(3 * 40));
			lpSrMoreAccount.gravity = Gravity.CENTER_HORIZONTAL;
			srMoreAccount.setLayoutParams(lpSrMoreAccount);
		}

	}

	/**
	 * 新账号登陆、其他账号登陆
	 */
	private void showOtherLogin() {
		// Opens another login fragment on top without closing this dialog. Every branch passes
		// isshow true, and mType 3 and 0 also pass noShowNumber true.
		llShowMoreAccount.setVisibility(View.GONE);
		llShowMoreAccount.setVisibility(View.GONE);
		FragmentTransaction transaction = getActivity().getFragmentManager()
				.beginTransaction();
		// For an unlisted mType the transaction is begun but nothing is added or committed, so the
		// click only hides the dropdown.
		switch (LoginInfo.mType) {
			case 1:
			case 2:
				NeThridLoginFragment thridFragment = new NeThridLoginFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("isshow", true);
				bundle1.putBoolean("issecond", false);
				thridFragment.setArguments(bundle1);
				transaction.add(thridFragment, "NeWelsalixLoginFragment");
				transaction.commitAllowingStateLoss();
				break;
			case 3:
				NeWelsalixLoginFragment fragment1 = new NeWelsalixLoginFragment();
				Bundle bundle3 = new Bundle();
				bundle3.putBoolean("isshow", true);
				bundle3.putBoolean("issecond", false);
				bundle3.putBoolean("noShowNumber", true);
				LogHelper.log("+++++++++++");
				fragment1.setArguments(bundle3);
				transaction
						.add(fragment1, "NeWelsalixLoginFragment");
				transaction.commitAllowingStateLoss();
				break;
			case 0:
				NeLoginFragment loginFragment = new NeLoginFragment();
				Bundle loginBundle = new Bundle();
				loginBundle.putBoolean("islogin", false);
				loginBundle.putBoolean("isshow", true);
				loginBundle.putBoolean("issecond", false);
				loginBundle.putBoolean("noShowNumber", true);
				loginFragment.setArguments(loginBundle);
				transaction.add(loginFragment, "NeLoginFragment");
				transaction.commitAllowingStateLoss();
				break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
				"ne_sh_second_login_fragment"), container);
		// A touch outside the dialog does not dismiss it; it is left through the close button or
		// the AutoLoginSuccess broadcast.
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);

		// These action strings must stay in step with the comparisons in
		// broadcastReceiver.onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("DeleteUser" + "_" + IUtils.getMiddleAppid());
		filter.addAction("Facebook" + "_" + IUtils.getMiddleAppid());
		filter.addAction("Google" + "_" + IUtils.getMiddleAppid());
		filter.addAction("WeChat" + "_" + IUtils.getMiddleAppid());
		filter.addAction("NoDeleteUser");
		filter.addAction("AutoLoginSuccess");

		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
		// other apps are not delivered to it. Older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(broadcastReceiver, filter);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		// This pairs with the registration in onCreateView. Unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two must stay balanced.
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Each branch resolves the resource id by name at click time and compares it with the
		// clicked view's id.
		int id = v.getId();
		if (ResourceUtils.getResourceId(getActivity(), "phone_number") == id) {
			showMoreAccountView();
		} else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
			// 组装下一个界面需要的数据
			UserInfo.setLoginType(mUser.getType());
			// Long.parseLong throws NumberFormatException for a non-numeric uid, and the branch
			// needs mUser to be non-null.
			UserInfo.setUserId(Long.parseLong(mUser.getUid()));
			UserInfo.setAccount(mUser.getAccount());
			UserInfo.setSessionId(mUser.getToken());
			UserInfo.setUserName(mUser.getUserName());
			mUser.getType();

			// show the re-login dialog only when a token is stored
			if (mUser.getToken() != null && !mUser.getToken().equals("")) {
				// With an empty or null token the click only fills UserInfo and shows no dialog.
				new ReLoginDialog(getActivity()).show();
			}
		} else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {

			// The login listener's loginUiClose is notified only while IUtils.getLoginFlag() is
			// false; the dialog closes in both cases.
			if (!IUtils.getLoginFlag()) {
				NPUserCenter.instance().getLoginListener().loginUiClose();
			}
			close();
		} else if (ResourceUtils.getResourceId(getActivity(), "add_new_account") == id) {
			// Both the add-new-account and other-account entries lead to the same showOtherLogin
			// flow.
			showOtherLogin();
		} else if (ResourceUtils.getResourceId(getActivity(), "other_account_login") == id) {
			showOtherLogin();
		}
	}
}
