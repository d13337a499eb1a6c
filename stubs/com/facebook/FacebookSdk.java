/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook). Initialising keeps the application
 * context and the app id from the manifest meta-data "com.facebook.sdk.ApplicationId" (null when
 * the manifest has none).
 */
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext != null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object id = info.metaData.get("com.facebook.sdk.ApplicationId");
                applicationId = id == null ? null : String.valueOf(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
        applicationContext = app;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
