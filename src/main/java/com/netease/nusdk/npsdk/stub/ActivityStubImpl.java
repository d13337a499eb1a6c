/*
 * Bridges the host's activity lifecycle to NPSDKHelper. onCreate selects the formal server
 * environment and then initialises the helper. onStart, onResume, onPause, onStop and onDestroy
 * pass the same activity to the matching helper call, and the other callbacks only log. Before
 * forwarding, onStop also checks the running process list to record whether the app has left the
 * foreground.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.npsdk.base.NPEnvironment;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.base.IActivityStub;

import java.util.List;

public class ActivityStubImpl implements IActivityStub {

	/**
	 * Starts true and is only ever set to false, in onStop, when no foreground process for this
	 * package is found.
	 */
	private boolean isAppForeground = true;

	public String TAG = "NUSDK_npsdk_abroad";

	public static final int OK = 1;

	/**
	 * Reads the label that the package manager holds for the calling package. It uses the
	 * application context's package manager and passes flags 0.
	 */
	public static String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	@Override
	public void applicationDestroy(Activity activity) {
		Log.e(TAG, "applicationDestroy");
	}

	@Override
	public void applicationInit(Activity activity) {
		Log.e(TAG, "applicationInit");
	}

	/**
	 * 判断是否在前台
	 */
	public boolean isAppOnForeground(Activity context) {
		Log.e(TAG, "isAppOnForeground");
		// Returns a list of application processes that are running on the device
		ActivityManager activityManager = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();

		// Returns true only when a running process has the same name as the package and importance
		// IMPORTANCE_FOREGROUND. A null process list, or no such entry, gives false.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.e(TAG, "onCreate");

		// abroad正式服:NPEnvironment.ServerEnv.FORMAL
		NPEnvironment.getInstance().setServerEnv(NPEnvironment.ServerEnv.FORMAL);

		// Runs after the environment is set above, so the helper is initialised with the formal
		// server already selected.
		NPSDKHelper.init(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.e(TAG, "onDestroy");

		NPSDKHelper.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent");
	}

	@Override
	public void onPause(Activity activity) {
		Log.e(TAG, "onPause");

		NPSDKHelper.onPause(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		Log.e(TAG, "onRestart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.e(TAG, "onResume");

		NPSDKHelper.onResume(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.e(TAG, "onStart");

		NPSDKHelper.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.e(TAG, "onStop");

		// Checked before NPSDKHelper.onStop, so the flag reflects the process state at the moment
		// this activity stops. A stop while the process is still foreground leaves the flag as it
		// was.
		if (!isAppOnForeground(activity)) {
			isAppForeground = false;
		}

		NPSDKHelper.onStop(activity);
	}
}
