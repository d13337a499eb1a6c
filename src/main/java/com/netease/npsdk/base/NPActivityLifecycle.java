/*
 * Tracks live activities in a shared static list so finishAllActivity can close them all at once.
 * The list comes from outside through setActivityList, and that call must come before these
 * callbacks are registered, because onActivityCreated and onActivityDestroyed use the list without
 * a null check.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

public class NPActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    static List<Activity> activityList;

    /**
     * A null or empty list does nothing; otherwise finish is called on each tracked activity.
     */
    public static void finishAllActivity() {
        if (activityList != null && activityList.size() > 0) {
            for (Activity activity : activityList) {
                activity.finish();
            }
        }
    }

    public static void setActivityList(List<Activity> al) {
        activityList = al;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activityList.add(activity);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

}
