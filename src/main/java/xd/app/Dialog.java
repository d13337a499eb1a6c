/*
 * Shows a non-cancelable native alert from Unity with up to three buttons, built on the UI thread.
 * It reports the pressed button to the PlatformDialog game object's OnClick method as "NEGATIVE",
 * "NEWTRAL" or "POSITIVE". It takes no title; the message and each button are added only when
 * non-null and non-empty.
 */
package xd.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class Dialog {
public static void ShowAlertDialog(final String msg, final String button1, final String button2, final String button3) {
	final Activity activity = UnityPlayer.currentActivity;
	// UnityPlayer.currentActivity must be non-null here; the builder work is posted, so this
	// returns before the dialog shows.
	activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			if(button1 != null && !button1.isEmpty())
			builder.setNegativeButton(button1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEGATIVE");
				}
			});
			if(button2 != null && !button2.isEmpty())
			builder.setNeutralButton(button2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEWTRAL");
				}
			});
			if(button3 != null && !button3.isEmpty())
			builder.setPositiveButton(button3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "POSITIVE");
				}
			});
			if(msg != null && !msg.isEmpty())
				builder.setMessage(msg);
			// Back presses and outside taps are ignored, so a dialog whose buttons are all empty
			// cannot be closed.
			builder.setCancelable(false);
			
			builder.show();
		}
	});
}
}
