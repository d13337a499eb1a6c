/*
 * Shows a native Android alert dialog for Unity code and reports the pressed button back to Unity.
 * The static method moves onto the UI thread of the current Unity activity and adds a button only
 * for each label that is non-null and non-empty. Each button sends a fixed string ("NEGATIVE",
 * "NEWTRAL" or "POSITIVE") to the "OnClick" method of the Unity object named "PlatformDialog".
 */
package jp.co.braronex.YukiSarashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class Dialog {

    public static void ShowAlertDialog(final String message, final String left, final String center, final String right) {
        Activity activity = UnityPlayer.currentActivity;
        // Dialogs must be built and shown on the UI thread, while Unity calls arrive on its own
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                if (left != null && !left.isEmpty()) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEGATIVE");
                        }
                    };
                    builder.setNegativeButton(left, listener);
                }
                if (center != null && !center.isEmpty()) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The receiver must match this exact spelling, "NEWTRAL".
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEWTRAL");
                        }
                    };
                    builder.setNeutralButton(center, listener);
                }
                if (right != null && !right.isEmpty()) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "POSITIVE");
                        }
                    };
                    builder.setPositiveButton(right, listener);
                }
                // An empty or null message leaves a dialog with buttons only.
                if (message != null && !message.isEmpty()) {
                    builder.setMessage(message);
                }
                // Back presses and outside taps cannot close it, so the dialog closes only through
                // a button, and each close sends one OnClick message.
                builder.setCancelable(false);
                builder.show();
            }
        });
    }

}
