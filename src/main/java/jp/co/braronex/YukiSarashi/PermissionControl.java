/*
 * Checks and requests single Android runtime permissions for Unity callers, treating devices
 * before Android M as having every permission granted. A static set records which permissions were
 * requested in this process. On a repeat request, if the system no longer offers a rationale, the
 * user is sent to the app's settings page instead.
 */
package jp.co.braronex.YukiSarashi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

public class PermissionControl {

    /**
     * Process-lifetime memory only, so the check starts over after a relaunch.
     */
    private static final Set<String> sRequestedPermissions = new HashSet<>();

    public static boolean HasPermissionEnable(String permission) {
        if (!RunOnAndroidMorGrator()) { return true; }
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) { return false; }
        int permissionCheck = PermissionChecker.checkSelfPermission(activity, permission);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static void RequestPermission(String permission) {
        if (!RunOnAndroidMorGrator()) { return; }
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) { return; }

        // ユーザーが今後表示しない状態にあるかを確認
        boolean neverAgain = sRequestedPermissions.contains(permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (!neverAgain) {
            sRequestedPermissions.add(permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 2);
        } else {
            // 設定画面へ遷移
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    public static boolean RunOnAndroidMorGrator() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            return true;
        } else {
            return false;
        }
    }
}
