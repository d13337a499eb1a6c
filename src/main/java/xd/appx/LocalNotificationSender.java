/*
 * Schedules, cancels and queries local notifications from Unity through static calls. Each alarm
 * carries a broadcast PendingIntent to LocalNotificationReceiver whose request code is the
 * notification id, so cancel and hasPendingIntent find it again by rebuilding an intent to the
 * same receiver; PendingIntent matching ignores extras, so they need not repeat title or body.
 */
package xd.appx;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotificationSender {

    private static Context getContext()
    {
        // Requires UnityPlayer.currentActivity to be set; a call made with none throws
        // NullPointerException.
        return UnityPlayer.currentActivity.getApplicationContext();
    }

    private static PendingIntent getPendingIntent(int id)
    {
        return getPendingIntent(id,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private static PendingIntent getPendingIntent(int id,int mode)
    {
        Context context = getContext();
        PendingIntent pi = PendingIntent.getBroadcast(context, id, new Intent(context, LocalNotificationReceiver.class), mode);
        return pi;
    }

    public static void registerLocalNotification(String title, String body,  int second ,int id,String icon_name) {
        Context context = getContext();

        Intent notificationIntent = new Intent(context, LocalNotificationReceiver.class);
        notificationIntent.putExtra("BODY", body);
        notificationIntent.putExtra("TITLE", title);
        notificationIntent.putExtra("ID", id);
        notificationIntent.putExtra("ICON_NAME", icon_name);
        
        // With the same id and FLAG_UPDATE_CURRENT, registering again overwrites the extras of the
        // existing PendingIntent, and the alarm set with it replaces the earlier alarm for that
        // id.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Fire time is now plus second seconds: second = 3600 schedules one hour ahead; zero or a
        // negative value gives a time already past, which RTC_WAKEUP alarms deliver right away.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, second);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From M, setExactAndAllowWhileIdle keeps the time exact even in Doze; from KitKat plain
        // set became inexact, so setExact is used; older releases deliver set exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        }
    }

    public static void cancel(int id) {
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getPendingIntent(id);
        // Cancelling the PendingIntent token as well as the alarm means a later hasPendingIntent
        // for this id returns false.
        pi.cancel();
        am.cancel(pi);
    }

    public static boolean hasPendingIntent(int id)
    {
        PendingIntent pi = getPendingIntent(id,PendingIntent.FLAG_NO_CREATE);
        boolean result = (pi!=null);
        return result;
    }
    public static boolean notificationEnabled()
    {
        NotificationManagerCompat manager = NotificationManagerCompat.from(getContext());
        boolean nd= manager.areNotificationsEnabled();
        return nd;
    }
    public static void showNotificationSettings()
    {
        // 依赖 UnityPlayer
        Activity activity = UnityPlayer.currentActivity;
        Intent localIntent = new Intent();
        localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        localIntent.putExtra("app_package", activity.getPackageName());
        localIntent.putExtra("app_uid", activity.getApplicationInfo().uid);
        localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(localIntent);
    }

}
