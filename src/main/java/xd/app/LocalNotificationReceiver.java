/*
 * Turns an alarm broadcast scheduled by LocalNotificationSender into a status-bar notification. It
 * reads the title, body, id and small-icon drawable name from the intent extras, and loads the
 * "app_icon" drawable as the large icon. On Android 8.0+ it makes sure channel "1" exists. It then
 * posts a notification that opens the app's launch activity when tapped and dismisses itself
 * afterwards.
 */
package xd.app;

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
import android.support.v4.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationIntent = context.getPackageManager().
                getLaunchIntentForPackage(context.getPackageName());
        
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one content
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
        );

        String body = intent.getStringExtra("BODY");
        String title = intent.getStringExtra("TITLE");
        // Notifications with the same ID replace one another; a missing ID extra falls back to 0.
        int id = intent.getIntExtra("ID", 0);
        String iconDrawableName = intent.getStringExtra("ICON_NAME");

        int largeIconResourceID = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable with that name exists.
        int smallIconResourceID = context.getResources().getIdentifier(iconDrawableName, "drawable", context.getPackageName());

        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResourceID);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "1";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system accepts re-creating an existing channel, so this is safe to run on every
            // broadcast.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "App", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        // On Android 8.0+ sound, vibration and lights come from the channel's settings rather than
        // these defaults.
        notification.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        notification.setWhen(System.currentTimeMillis());
        notification.setLargeIcon(largeIconBitmap);
        notification.setSmallIcon(smallIconResourceID);
        notification.setTicker("");
        notification.setContentTitle(title);
        notification.setContentText(body);
        notification.setAutoCancel(true);
        notification.setContentIntent(contentIntent);
        notificationManager.notify(id, notification.build());
    }
}
