/*
 * Schedules, checks and cancels one-shot local notifications for Unity through AlarmManager. Each
 * notification is a broadcast PendingIntent to LocalNotificationReceiver whose request code is the
 * notification id, so a given id always maps to the same alarm. Registering an id again replaces
 * the earlier alarm and extras, and cancel and hasPendingIntent find it by that id. The class also
 * reports whether notifications are enabled and opens the app's notification settings.
 */
package xd.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationSender {
	/**
	 * Needs a current Unity activity; the application context is used so the PendingIntents do not
	 * hold on to the activity.
	 */
	private static Context getContext() {return UnityPlayer.currentActivity.getApplicationContext();}

	private static PendingIntent getPendingIntent(int identifier) {
		return getPendingIntent(identifier, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static PendingIntent getPendingIntent(int identifier, int flags) {
		Context context = getContext();
		// This intent carries no extras, but PendingIntent matching ignores extras, so the same id
		// finds the one created by registerLocalNotification.
		return PendingIntent.getBroadcast(context, identifier, new Intent(context, LocalNotificationReceiver.class), flags);
	}

	public static boolean hasPendingIntent(int id) {
		// FLAG_NO_CREATE returns null instead of creating one, so this only tests whether a
		// PendingIntent for that id exists.
		PendingIntent pendingIntent = getPendingIntent(id, PendingIntent.FLAG_NO_CREATE);
		return pendingIntent != null;
	}

	public static void cancel(int identifier) {
		Context context = getContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = getPendingIntent(identifier);
		// Cancelling the PendingIntent makes hasPendingIntent return false afterwards, and
		// am.cancel removes any alarm that uses it.
		pi.cancel();
		am.cancel(pi);
	}

	public static boolean notificationEnabled() {
		return NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
	}

	public static void registerLocalNotification(String title, String body, int seconds, int id, String iconDrawableName){
		Context context = getContext();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		intent.putExtra("BODY", body);
		intent.putExtra("TITLE", title);
		intent.putExtra("ID", id);
		intent.putExtra("ICON_NAME", iconDrawableName);

		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this id, and
		// set() with a matching PendingIntent replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Fire time is now plus seconds, e.g. 3600 fires about an hour later; zero or a negative
		// value fires right away because the time has already passed.
		calendar.add(Calendar.SECOND, seconds);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}

    public static void showNotificationSettings(){
        final Activity activity = UnityPlayer.currentActivity;

        Intent settingsIntent = new Intent();
        // Both the older "app_package"/"app_uid" extras and the standard package extra are set, so
        // the settings screen can find the app under either key name.
        settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        settingsIntent.putExtra("app_package", activity.getPackageName());
        settingsIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
        settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        activity.startActivity(settingsIntent);
    }
}
