/*
 * Keeps the application context handed to init and answers device and app queries from it: network
 * state, the app's files path and the signing certificate's MD5. It also answers manifest
 * meta-data, external storage space, and gives a shared Random and a main-thread Handler. init
 * must run before any method that reads the stored context. Before init, checkNetwork,
 * getCurrentAPN and getSingInfo fall back through their catch blocks, while getSFDataPath throws.
 * Every manifest lookup goes through metaData, and the three id getters are thin wrappers over
 * getMetaDataString.
 */
package com.netease.nusdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Random;

/**
 * The aggregator's device and app information. SdkFacade gives it the application context.
 */
public final class Utils {
    private static Context context;
    private static Handler mainHandler;
    private static final Random random = new Random();

    public static void init(Context appContext) {
        // Stores the application context rather than the caller's, so an Activity passed in is not
        // held for the life of the process.
        context = appContext.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Handler getMainHandler() {
        // Created on first use and bound to the main Looper, so anything posted to it runs on the
        // UI thread whichever thread asked.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static String bytesToString(byte[] bytes) {
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(bytes);
    }

    public static boolean checkNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }

    public static String getCurrentAPN() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Empty string when there is no active network or on any error; otherwise whatever
            // getExtraInfo reports.
            return info == null ? "" : info.getExtraInfo();
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * Null-safe; only IOException is swallowed, so other exceptions from close still propagate.
     */
    public static void closeSilently(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static void closeSilently(OutputStream out) {
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static Bundle metaData(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // An app with no meta-data gets an empty Bundle, so lookups fall to their defaults instead
        // of a NullPointerException; NameNotFoundException is left to the callers, which catch it.
        return info.metaData == null ? new Bundle() : info.metaData;
    }

    public static int getMetaDataInt(Context context, String name) {
        try {
            // Bundle.getInt gives 0 both for a missing key and for a value that is not an Integer,
            // so 0 cannot be told apart from absent.
            return metaData(context).getInt(name);
        } catch (Throwable t) {
            return 0;
        }
    }

    public static String getMetaDataString(Context context, String name) {
        try {
            Object value = metaData(context).get(name);
            // Uses get plus String.valueOf rather than getString because numeric manifest values
            // arrive as numbers; an Integer 100 becomes "100". Null when the key is missing or on
            // any error.
            return value == null ? null : String.valueOf(value);
        } catch (Throwable t) {
            return null;
        }
    }

    /** The middle app id the manifest gives the SDK. */
    public static String getAppId(Context context) {
        return getMetaDataString(context, "com.sfchannel.appid");
    }

    /** The channel the manifest gives the SDK. */
    public static String getChannelId(Context context) {
        return getMetaDataString(context, "com.sub.channelid");
    }

    public static String getCustomer(Context context) {
        // Null when the manifest lacks this key.
        return getMetaDataString(context, "com.snowfish.cpid");
    }

    public static Random getRandom() {
        // One instance seeded once when the class loads and shared by every caller.
        return random;
    }

    public static String getSFDataPath() {
        // The app's internal files directory.
        return context.getFilesDir().getAbsolutePath();
    }

    /** The MD5 of the app's first signature, in hex; "" when there is none. */
    public static String getSingInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF keeps negative bytes to two hex digits, e.g. byte -1 gives
                // "ff"; a 16-byte digest yields 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /** The logged-in player's id (the login SDK's), 0 before login. */
    public static long getUserId() {
        return UserInfo.getUserId();
    }

    public static boolean hasTFCard() {
        // Only MEDIA_MOUNTED counts, so read-only mounted storage answers false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvaiableSpaceSDCard(int megabytes) {
        if (!hasTFCard()) {
            return false;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The long literals make the product long, so 3000 MB gives 3,145,728,000 bytes rather
        // than overflowing int; 100 MB needs 104,857,600 bytes. Zero or negative input is true
        // whenever storage is mounted.
        return stat.getAvailableBytes() >= megabytes * 1024L * 1024L;
    }
}
