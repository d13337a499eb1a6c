/*
 * Checks whether this process or its IPC caller holds a permission; a null context yields false.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {

	public static boolean checkHasPermission(Context context, String permission) {
		if (context == null) {
			return false;
		}
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
