/*
 * Receives Firebase Cloud Messaging callbacks and logs each incoming message. When a message
 * carries a notification payload, its title and body are shown as a local notification that opens
 * the app's launcher activity. A refreshed registration token is only logged here. Notifications
 * use a fixed channel id, which is created on Android O and later before each post.
 */
package com.netease.npsdk.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.netease.npsdk.utils.LogHelper;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static String TAG = "MyFirebase";
    /**
     * Never changes, so each new notification replaces the previous one instead of stacking.
     */
    private int messageId = 0;

    private void sendNotification(String title,String content) {
        // The launch intent comes from PushUtils and is null when no launcher activity of this
        // package is found; FLAG_ONE_SHOT lets the pending intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */,
                PushUtils.getAppOpenIntentByPackageName(this, getPackageName()),
                PendingIntent.FLAG_ONE_SHOT);
        String channelId = "fcm_channel";
        // The app's own icon serves as the small icon and, decoded to a bitmap, as the large icon.
        int iconId = getApplication().getApplicationInfo().icon;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(iconId)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconId))
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26, and re-creating the same channel id does not add a
        // duplicate, so doing this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "fcm notification",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(messageId, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogHelper.log(TAG + "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The data payload is only logged, so messages without a notification part never
            // produce a visible notification.
            LogHelper.log(TAG + "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            LogHelper.log(TAG + "Message Notification Body: " + remoteMessage.getNotification().getBody());
            LogHelper.log(TAG + "Message Notification Title: " + remoteMessage.getNotification().getTitle());
            LogHelper.log(TAG + "Message Notification channelId: " + remoteMessage.getNotification().getChannelId());
            // Failures while building or posting the notification are printed and swallowed, so a
            // bad message cannot crash the service.
            try{
                sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }catch (Throwable t){
                t.printStackTrace();
            }

        }
    }

    @Override
    public void onNewToken(String token) {
        LogHelper.log(TAG + "Refreshed token: " + token);
    }

}
