/*
 * Requests a runtime permission for the current Unity activity, and falls back to the app's
 * settings page once the user has blocked the dialog. A single listener on the "EventApp" event
 * manager, registered on the first request, records the outcome in static fields. The next call
 * for the same permission uses that outcome to choose between asking again and opening settings.
 * HasPermissionEnable reports the current grant state and treats Android below 6.0 as granted.
 */
package xd.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;

public class PermissionControl {
	
	public static boolean RunOnAndroidMorGrator() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	
	private static boolean regiested, go_setting, granted;
	private static String last_permission;
	public static void RequestPermission(final String permission) {
		if(!RunOnAndroidMorGrator())
			return;
		
		final Activity act = UnityPlayer.currentActivity;
		if(act == null)
			return;
		
		if(!regiested) {
			((EventManager<XDEvent>)DataManager.Get("EventApp")).RegistEvent(XDEvent.ActivityRequestPermissionsResult, new EventDelegate() {
				@Override
				public void OnEvent(Object[] objs) {
					Activity activity = (Activity)objs[0];
					int requestCode = (Integer)objs[1];
					// Results are not filtered by request code, so any permission result forwarded
					// through EventApp updates these fields.
					int[] grantResults = (int[])objs[3];
					if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						granted = true;
					}else{
						// A denial with no rationale means the user chose not to be asked again,
						// so the next request opens settings; the check uses last_permission, the
						// most recently requested permission.
						go_setting = !ActivityCompat.shouldShowRequestPermissionRationale(activity, last_permission);
					}
				}
			});
			regiested = true;
		}
		
		// This comparison must happen before last_permission is overwritten; a new permission
		// clears the settings fallback.
		if(!permission.equals(last_permission))
			go_setting = false;
		last_permission = permission;
		// The live grant state is checked on each call, so nothing happens once the permission is
		// held.
		if(ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
			if(!go_setting) {
				ActivityCompat.requestPermissions(act,
						new String[]{permission},
						2);
			}else{
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			    intent.setData(Uri.fromParts("package", act.getPackageName(), null));
			    act.startActivity(intent);
			}
		}
	}

	public static boolean HasPermissionEnable(String permission) {
		// Below API 23 permissions are granted at install, so the answer is true; with no activity
		// it is false.
		if(!RunOnAndroidMorGrator())
			return true;
		
		Activity act = UnityPlayer.currentActivity;
		if(act == null)
			return false;
		
		int status = ContextCompat.checkSelfPermission(act, permission);
		if(status != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

}
