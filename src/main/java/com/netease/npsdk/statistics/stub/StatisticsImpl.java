package com.netease.npsdk.statistics.stub;

import android.content.Context;

import com.netease.npsdk.statistics.DataAcquisitionUtils;

/**
 * Entry of the statistics recorder for the SDK: lifecycle and user changes go to
 * DataAcquisitionUtils, which exists from onStart until onExit.
 */
public class StatisticsImpl {
	public static StatisticsImpl instance = new StatisticsImpl();

	public void onStart(Context context) {
		DataAcquisitionUtils.init(context);
	}

	public void onResume() {
		DataAcquisitionUtils utils = DataAcquisitionUtils.getInstance();
		if (utils != null) {
			utils.callOnResumeEvent();
		}
	}

	public void onPause() {
		DataAcquisitionUtils utils = DataAcquisitionUtils.getInstance();
		if (utils != null) {
			utils.callOnPauseEvent();
		}
	}

	public void onExit() {
		DataAcquisitionUtils utils = DataAcquisitionUtils.getInstance();
		if (utils != null) {
			utils.callOnExitEvent();
		}
	}

	/**
	 * json: {"userid":..., "userRoleId":..., "userLevel":...}; missing keys keep their defaults.
	 */
	public void login(String json) {
		DataAcquisitionUtils utils = DataAcquisitionUtils.getInstance();
		if (utils != null) {
			utils.callUserLoginEvent(json);
		}
	}

	public void logout() {
		DataAcquisitionUtils utils = DataAcquisitionUtils.getInstance();
		if (utils != null) {
			utils.callUserLogoutEvent();
		}
	}

	public void updateUser(String json) {
		DataAcquisitionUtils utils = DataAcquisitionUtils.getInstance();
		if (utils != null) {
			utils.callUpdateUserinfoEvent(json);
		}
	}
}
