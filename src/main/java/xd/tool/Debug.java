/*
 * Writes debug-level messages to the Android log under one shared tag.
 */
package xd.tool;

import android.util.Log;

public class Debug extends Object
{

	public static String Tag_Unity = "XDAndroid";
	
	public static void Log(String message)
	{
		Log.d(Tag_Unity, message);
	}
	
}
