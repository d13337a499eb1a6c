/*
 * Shows a bind-account prompt after login that neither the back key nor an outside touch can
 * dismiss. Both the close area and the bind button save the current time under the user id, set
 * the login flag, report loginSuccess with the current UserInfo and show a toast. Close then
 * closes the dialog, while bind starts NeBindAccountActivity.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.profile.bind.NeBindAccountActivity;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeLoginPromptFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout imClose;
	private Button btnBind;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogHelper.log("NeLoginPromptFragment onCreateView");
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_bind_alert_fragment"), container);
		getDialog().setCanceledOnTouchOutside(false);
		// The back key is consumed, so the two buttons are the only exits; other keys pass on.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		imClose = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The time is recorded before loginSuccess is reported, so the save happens even
				// if the listener throws.
				modifyAgreeStatus(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis());
				IUtils.setLoginFlag(true);
				NPUserInfo loginInfo;
				loginInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(),
						UserInfo.getExtend());
				NPUserCenter.instance().getLoginListener().loginSuccess(loginInfo);
				ToastUtils.getInstance(getActivity()).show();
				close();
			}
		});
		btnBind = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "bind"));
		btnBind.setOnClickListener(this);
	}

	public void modifyAgreeStatus(String key, long time) {
		// Uses the private "LoginPrompt" file, keyed by the user id as text, with epoch
		// milliseconds as the value; commit writes synchronously and replaces any earlier time for
		// that user.
		SharedPreferences sp = getActivity().getSharedPreferences("LoginPrompt", Context.MODE_PRIVATE);
		sp.edit().putLong(key, time).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(getActivity(), "bind")) {
			modifyAgreeStatus(String.valueOf(UserInfo.getUserId()), System.currentTimeMillis());
			IUtils.setLoginFlag(true);
			NPUserInfo loginInfo;
			loginInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(),
					UserInfo.getExtend());
			NPUserCenter.instance().getLoginListener().loginSuccess(loginInfo);
			ToastUtils.getInstance(getActivity()).show();
			// Starts the bind activity without closing this dialog.
			Intent intent = new Intent(getActivity(), NeBindAccountActivity.class);
			startActivity(intent);
		}
	}

}
