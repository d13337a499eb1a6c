/*
 * Checks and requests one runtime permission at a time for the current Unity activity. The first
 * request registers a listener for ActivityRequestPermissionsResult on the "EventApp"
 * EventManager; it records in go_setting a denial that will no longer show the dialog, and while
 * that holds for the same permission, further requests open the app's details settings instead of
 * the system dialog.
 */
package xd.appx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;

public class PermissionControl 
{
    /**
     * Stays true for the life of the process, so the listener is added at most once.
     */
    private static boolean regiested =false;
    private static boolean granted =false;
    private static boolean go_setting =false;
    private static String last_permission =null;
    /**
     * Below M, permissions are granted at install, so checks pass and requests do nothing.
     */
    public static boolean RunOnAndroidMorGrator()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    public static boolean HasPermissionEnable(String permission)
    {
        boolean run_on_m = RunOnAndroidMorGrator();
        if (run_on_m == false)
            return true;

        Activity act = UnityPlayer.currentActivity;
        if (act == null)
            return false;
        
        int result = ContextCompat.checkSelfPermission(act, permission);
        if (result != PackageManager.PERMISSION_GRANTED)
            return false;
        return true;
    }
    public static void RequestPermission(final String permission)
    {
        boolean run_on_m = RunOnAndroidMorGrator();
        if (run_on_m == false)
            return;
        
        final Activity act = UnityPlayer.currentActivity;
        if (act == null)
            return ;
        
        

        // The listener is registered once and judges results against the activity that
        // delivers them and the most recently requested permission.
        if(!permission.equals(last_permission))
            go_setting = false;
        last_permission = permission;
        if(regiested==false)
        {
            EventManager em = DataManager.Get("EventApp");
            EventDelegate del = new EventDelegate()
            {
                public void OnEvent(Object[] obj)
                {
                    Activity activity = (Activity)obj[0];
                    int ri = (Integer)obj[1];
                    // Only the first grant result is read, matching the single permission
                    // requested; an empty array, as Android delivers for an interrupted request,
                    // counts as not granted.
                    int[] rs = (int[])obj[3];

                    if(rs.length>0 && rs[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        granted=true;
                    }
                    else
                    {
                        // After a denial, shouldShowRequestPermissionRationale returning false
                        // means the dialog will not be shown again, so the next call for
                        // last_permission goes to settings. Example: deny CAMERA that way, call
                        // again for CAMERA and the details page opens; a call for another
                        // permission resets the flag first.
                        go_setting = !ActivityCompat.shouldShowRequestPermissionRationale(activity,last_permission);
                    }
                    
                }
            };
            em.RegistEvent(XDEvent.ActivityRequestPermissionsResult,del);
            regiested=true;
        }

        // If this permission is already granted, this does nothing.
        if(HasPermissionEnable(permission)==false)
        {
            if(go_setting==false)
            {
                // The listener does not check request code 2, so any result delivered through the
                // event updates the flags.
                ActivityCompat.requestPermissions(act, new String[]{permission}, 2);
            }
            else
            {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                intent.setData(uri);
                act.startActivity(intent);
            }
        }
        
    }
}
