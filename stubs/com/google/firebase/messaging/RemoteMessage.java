/*
 * Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging): a push message. Keys
 * "from", "message_type", "collapse_key" and those starting with "google." or "gcm." are not data;
 * "gcm.notification.title", "gcm.notification.body" and "gcm.notification.android_channel_id"
 * make the notification part.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String channelId;

        Notification(Bundle bundle) {
            title = bundle.getString("gcm.notification.title");
            body = bundle.getString("gcm.notification.body");
            channelId = bundle.getString("gcm.notification.android_channel_id");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
