/*
 * Caches device and app facts in static fields so other SDK code can read them without a Context.
 * init(Context) must run first: it reads the package name, the Build model and manufacturer, the
 * default display size in pixels, the SDK level and total memory. Until init runs, every getter
 * returns its field's initial value. Nothing here synchronizes, so the values are meant to be
 * written once and only read afterwards.
 */
package com.netease.npsdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import com.netease.npsdk.utils.LogHelper;

public class DeviceInfo {

    private static Context mContext = null;
    private static String mIMEI = "";
    private static String mPkgName = "";
    private static String mMacAddr = "";

    private static String mModel = " ";
    private static String mManufacturer = "";
    private static String mAndroidID = "";

    private static int mScreenWidth = 0;
    private static int mScreenHeight = 0;
    private static int mAndroidVersion = 0;
    private static long mMemory = 0;

    public static String getAndroidID() {

        LogHelper.log("modle++++++++" + mModel);
        LogHelper.log("mManufacturer++++++++" + mManufacturer);

        return mAndroidID;
    }

    public static int getAndroidVersion() {
        return mAndroidVersion;
    }

    public static String getDeviceId() {
        return mIMEI;
    }

    public static String getIMEI() {
        return "";
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getManufacturer() {
        return mManufacturer;
    }

    public static long getMemory() {
        return mMemory;
    }

    public static String getModel() {
        return mModel;
    }

    public static String getPackageName() {
        return mPkgName;
    }

    public static int getScreenHeight() {
        return mScreenHeight;
    }

    public static int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Needs a non-null Context, and the two system services are cast without checks. Screen size
     * is read from the default display at call time, so a later rotation is not picked up until
     * init is called again.
     */
    public static void init(Context context) {
        mContext = context;

        mPkgName = mContext.getPackageName();
        mModel = android.os.Build.MODEL;
        mManufacturer = android.os.Build.MANUFACTURER;
        WindowManager wManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wManager.getDefaultDisplay().getWidth();
        mScreenHeight = wManager.getDefaultDisplay().getHeight();
        mAndroidVersion = android.os.Build.VERSION.SDK_INT;

        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(mi);

        // MemoryInfo.totalMem is the device's total RAM in bytes.
        mMemory = mi.totalMem;
        LogHelper.log("mMemory+++++++++" + (mi.totalMem + mi.availMem));

    }
}
