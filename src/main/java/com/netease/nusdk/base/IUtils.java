/*
 * Exposes device, network, app metadata, storage and stream-closing helpers as static methods.
 * Each one forwards its arguments unchanged to the method of the same name in Utils, keeps no
 * state of its own and returns that method's result.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.os.Handler;

import com.netease.nusdk.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class IUtils {
    public static String bytesToString(byte[] bytes) {
        return Utils.bytesToString(bytes);
    }

    public static boolean checkNetwork() {
        return Utils.checkNetwork();
    }

    /**
     * The InputStream and OutputStream overloads both go to Utils.closeSilently, so either kind of
     * stream can be closed the same way.
     */
    public static void closeSilently(InputStream is) {
        Utils.closeSilently(is);
    }

    public static void closeSilently(OutputStream is) {
        Utils.closeSilently(is);
    }

    /**
     * The caller provides the Context for the metadata lookups. getApplicationContext takes none
     * and returns whatever Utils holds.
     */
    public static String getAppId(Context context) {
        return Utils.getAppId(context);
    }

    public static Context getApplicationContext() {
        return Utils.getApplicationContext();
    }

    public static String getChannelId(Context context) {
        return Utils.getChannelId(context);
    }

    public static String getCurrentAPN() {
        return Utils.getCurrentAPN();
    }

    public static String getCustomer(Context context) {
        return Utils.getCustomer(context);
    }

    public static Handler getMainHandler() {
        return Utils.getMainHandler();
    }

    public static int getMetaDataInt(Context context, String name) {
        return Utils.getMetaDataInt(context, name);
    }

    public static String getMetaDataString(Context context, String name) {
        return Utils.getMetaDataString(context, name);
    }

    public static Random getRandom() {
        return Utils.getRandom();
    }

    public static String getSFDataPath() {
        return Utils.getSFDataPath();
    }

    public static String getSingInfo() {
        return Utils.getSingInfo();
    }

    public static long getUserId() {
        return Utils.getUserId();
    }

    /**
     * Static and final, so it cannot be hidden in a subclass. It only returns Utils.hasTFCard().
     */
    public static final boolean hasTFCard() {
        return Utils.hasTFCard();
    }

    /**
     * The int argument goes through unchanged; its meaning is set by Utils.isAvaiableSpaceSDCard.
     */
    public static boolean isAvaiableSpaceSDCard(int i) {
        return Utils.isAvaiableSpaceSDCard(i);
    }
}
