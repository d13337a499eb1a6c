package com.netease.npsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.math.BigInteger;
import java.util.Random;

/**
 * Device and app details for the statistics and device-info chunks, read from the context that
 * IUtils.init was given. Only the first SIM slot is read; other slots report SIM_STATE_ABSENT.
 */
public class AndroidUtils {
	private static final String TAG = "npsdk";
	private static final Random random = new Random();

	public static Context getApplicationContext() {
		Context context = IUtils.getContext();
		return context == null ? null : context.getApplicationContext();
	}

	private static TelephonyManager getTelephonyManager() {
		Context context = getApplicationContext();
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static int getSimState(int slot) {
		try {
			TelephonyManager tm = getTelephonyManager();
			if (tm != null && slot == 0) {
				return tm.getSimState();
			}
		} catch (Throwable t) {
			log(t);
		}
		return TelephonyManager.SIM_STATE_ABSENT;
	}

	public static String getIMSI(int slot) {
		try {
			TelephonyManager tm = getTelephonyManager();
			if (tm != null && slot == 0) {
				String imsi = tm.getSubscriberId();
				return imsi == null ? "" : imsi;
			}
		} catch (Throwable t) {
			log(t);
		}
		return "";
	}

	public static String getPLMN(int slot) {
		try {
			TelephonyManager tm = getTelephonyManager();
			if (tm != null && slot == 0) {
				String plmn = tm.getSimOperator();
				return plmn == null ? "" : plmn;
			}
		} catch (Throwable t) {
			log(t);
		}
		return "";
	}

	/**
	 * The per-slot hardware id is not read (as DeviceInfo.getIMEI), so it is always "".
	 */
	public static String getDeviceId(int slot) {
		return "";
	}

	/**
	 * The Android id as a number (it is 16 hex digits); 0 when there is none.
	 */
	public static long getDeviceId() {
		try {
			Context context = getApplicationContext();
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null && androidId.length() > 0 && androidId.length() <= 16) {
				return new BigInteger(androidId, 16).longValue();
			}
		} catch (Throwable t) {
			log(t);
		}
		return 0;
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Throwable t) {
			log(t);
		}
		return "";
	}

	/**
	 * ConnectivityManager type of the active network, -1 when there is none.
	 */
	public static int getNetWorkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				return info.getType();
			}
		} catch (Throwable t) {
			log(t);
		}
		return -1;
	}

	public static File getApaymentDataPath() {
		File dir = new File(getApplicationContext().getFilesDir(), "apayment");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * File names are not masked; the buffer is left as it is.
	 */
	public static void decodeBuffer(byte[] buffer, int length) {
	}

	/**
	 * Apps cannot switch mobile data on; nothing is done.
	 */
	public static void setMobileDataEnabled(boolean enabled) {
	}

	public static void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable t) {
			}
		}
	}

	public static Random getRandom() {
		return random;
	}

	public static void log(String msg) {
		if (LogHelper.debug) {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void log(String msg, int value) {
		log(msg + " " + value);
	}

	public static void log(int value) {
		log(String.valueOf(value));
	}

	public static void log(Throwable t) {
		if (LogHelper.debug) {
			Log.d(TAG, String.valueOf(t), t);
		}
	}
}
