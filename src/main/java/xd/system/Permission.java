/*
 * Handles runtime-permission and GPS prompts for one activity. The constructor stores the activity
 * and registers event_result for permission-result events on the "EventApp" manager. Version
 * checks compare both the device SDK and the app's cached target SDK against Android M before
 * requestPermissions asks the system for anything. RequestGPS and ShowMircophoneDialog post alert
 * dialogs to the UI thread whose "设置" button opens a settings screen, falling back to the general
 * settings page when that screen is missing.
 */
package xd.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;

public class Permission {
	static final String tag = "Permission";
	/**
	 * State codes returned to callers; RequestGPS yields only ENABLE_USE or DISABLE, and
	 * RequestMicrophone only MIC_STATE_ENABLE.
	 */
	static final int GPS_STATE_ENABLE_ALWAYS = 1;
	static final int GPS_STATE_ENABLE_USE = 2;
	static final int GPS_STATE_DISABLE = 3;
	static final int GPS_STATE_DENIED = 4;
	static final int GPS_STATE_NOTDETERMINED = 5;
	static final int GPS_STATE_RESTRICTED = 6;
	static final int MIC_STATE_ENABLE = 1;
	static final int MIC_STATE_DENIED = 2;
	static final int MIC_STATE_NOTDETERMINED = 3;
	static final int MIC_STATE_RESTRICTED = 4;
	private Activity activity;
	/**
	 * Cache for GetTargetSdkVersion; -1 means not yet read.
	 */
	private int targetSdkVersion = -1;

	@SuppressLint("NewApi")
	public boolean CheckPermission(String permission) {
		return true;
	}

	public boolean CheckTargetVersion() {
		int target = GetTargetSdkVersion();
		// Compares the app's declared target SDK, not the device level, against Android M.
		return target >= Build.VERSION_CODES.M;
	}

	public boolean CheckVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	/**
	 * The intent is started from the application context, so it needs FLAG_ACTIVITY_NEW_TASK, as
	 * RequestGPS sets.
	 */
	private void ShowGPSDialog(final Intent intent){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("请打开GPS功能");
				builder.setPositiveButton("确定", new
				DialogInterface.OnClickListener() {


				@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}
				});
				builder.setNegativeButton("设置", new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try{
						activity.getApplicationContext().startActivity(intent);
					} catch(ActivityNotFoundException ex) {
						// Fallback when no activity handles the given intent: open the general
						// settings screen, again as a new task, and ignore any further failure.
						Intent intent2 = new Intent();
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent2.setAction(Settings.ACTION_SETTINGS);
						try{
							activity.getApplicationContext().startActivity(intent2);
						}catch (Exception e){}
					}
					}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
		});
	}
	
	final void ShowMircophoneDialog() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("请打开麦克风功能");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("设置",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// On fallback the action is replaced and the package URI cleared;
								// the flags stay on the intent.
								Intent intent = GetIntent();
								try {
									activity.getApplicationContext().startActivity(intent);
								}
								catch (ActivityNotFoundException ex)
								{
									intent.setData(null);
									intent.setAction(Settings.ACTION_SETTINGS);
									try {
										activity.getApplicationContext().startActivity(intent);
									}
									catch (Exception e)
									{
									}
								}
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		
	}
	
	public Permission(Activity activity) {
		// The activity is stored first because every dialog, intent and SDK lookup method uses it.
		this.activity = activity;
		// Registers event_result so permission-result events from the app event manager reach this
		// instance.
		EventManager event = (EventManager) DataManager.Get("EventApp");
		event.RegistEvent(XDEvent.ActivityRequestPermissionsResult,
				event_result);
	}

	private EventDelegate event_result = new EventDelegate() {
		@Override
		public void OnEvent(Object[] param) {
			// 只读取授权结果，不做进一步处理
			int grantResult = ((int[]) param[3])[0];
		}
	};

	@SuppressLint("InlinedApi")
	public Intent GetIntent() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package URI points the settings screen at this app's own entry.
		intent.setData(Uri.fromParts("package", this.activity.getPackageName(),
				null));
		return intent;
	}

	public int GetTargetSdkVersion() 
	{
		if (targetSdkVersion == -1) 
		{
			// Setting 0 before the lookup means a failed lookup is cached as 0 and not retried,
			// and CheckTargetVersion then reports false.
			targetSdkVersion = 0;
			try
			{
				final PackageInfo info = activity
						.getApplication()
						.getPackageManager()
						.getPackageInfo(activity.getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			} 
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		return targetSdkVersion;
	}

	/**
	 * Returns GPS_STATE_ENABLE_USE if the GPS provider is enabled, else GPS_STATE_DISABLE. The
	 * check on the UI thread is only logged, and the dialog is shown in either case.
	 */
	public int RequestGPS() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LocationManager locationManager = (LocationManager) activity
						.getApplicationContext().getSystemService(
								Context.LOCATION_SERVICE);
				boolean hasGPS = locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				Log.d(tag, "GPS State Start:" + hasGPS);
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ShowGPSDialog( intent);
			}
		});
		// The dialog posted above appears later; this separate check on the calling thread alone
		// decides the returned code.
		LocationManager lm = (LocationManager) activity.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? GPS_STATE_ENABLE_USE : GPS_STATE_DISABLE;
	}

	private void requestPermissions(String[] needRequestPermissonList) 
	{
		// Requests are made only when both the device and the target SDK are at least M; otherwise
		// the method returns without doing anything.
		if(CheckVersion() && CheckTargetVersion()) 
		{
			if (needRequestPermissonList == null) 
			{
				return;
			}
			List<String> permissions = new ArrayList<String>();
			for (String permission : needRequestPermissonList)
			{
				if (!CheckPermission(permission)) 
				{
					permissions.add(permission);
				}
			}
			// Skipped when CheckPermission reports every requested permission as granted.
			if (permissions.size() == 0) 
			{
				return;
			}
			String[] permissionsArray = new String[permissions.size()];
			permissionsArray = permissions.toArray(permissionsArray);
			// 123 is the request code the system hands back with the result for this request.
			ActivityCompat.requestPermissions(this.activity, permissionsArray, 123);
		}
	}
	
	public int RequestMicrophone() {
		return MIC_STATE_ENABLE;
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}
}
