/*
 * Thin wrappers over an Activity's broadcast methods. sendEvent broadcasts an intent carrying only
 * an action, so a receiver registered with a filter on that action gets it. unregister needs the
 * same activity and receiver object that were passed to register.
 */
package com.netease.npsdk.sh.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class EventUtils {

    public static void register(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter);
    }

    public static void sendEvent(Activity activity, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        activity.sendBroadcast(intent);
    }


    public static void unregister(Activity activity, BroadcastReceiver receiver) {
        activity.unregisterReceiver(receiver);
    }

}
