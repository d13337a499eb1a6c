/*
 * Builds and posts a notification when a scheduled broadcast arrives, reading title, body, id and
 * small-icon name from the extras that LocalNotificationSender puts on the intent. Tapping the
 * notification reopens the app's launch activity.
 */
package xd.appx;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one launch
            // PendingIntent, updated in place rather than created anew each time.
            PendingIntent pendingIntent1 = PendingIntent.getActivity(
                    context,
                    0,
                    context.getPackageManager()
                            .getLaunchIntentForPackage(context.getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String body = intent.getStringExtra("BODY");
            String title = intent.getStringExtra("TITLE");
            // A missing ID falls back to 0; notify with an id already on screen replaces that
            // notification instead of adding another.
            int id = intent.getIntExtra("ID",0);
            String iconName = intent.getStringExtra("ICON_NAME");

            // Lookup is by resource name; getIdentifier returns 0 when no drawable with that name
            // exists.
            int icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
            int smallIcon = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            
            Bitmap larg_icon = BitmapFactory.decodeResource(context.getResources(), icon);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Oreo and later require a channel; creating channel "1" again on later broadcasts
            // reuses the existing one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("1", "App", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "1");
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            mBuilder.setWhen(System.currentTimeMillis());
            mBuilder.setLargeIcon(larg_icon);
            mBuilder.setSmallIcon(smallIcon);
            mBuilder.setTicker("");
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(body);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(pendingIntent1);

            notificationManager.notify(id, mBuilder.build());
        }
        catch (Exception e)
        {
            Log.d("LocalNotificationReceiver", "Exception=" + e);
        }
    }
}
