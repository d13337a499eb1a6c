/*
 * Bound service that holds at most one floating view, which clients create, show, hide or destroy
 * through the binder's getService(). Both onCreate and showFloat build the view only when
 * LoginInfo.mFloatView is 0. On API 23 and above they also need overlay permission, and without it
 * they show a permission toast instead. showFloat builds the view lazily if onCreate did not, then
 * shows it. destroyFloat releases the view and resets the field, so a later showFloat can rebuild
 * it.
 */
package com.netease.npsdk.sh.floatview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.Toast;

import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Method;

public class FloatViewService extends Service {

    /**
     * Null until the LoginInfo.mFloatView flag and the permission check allow creation, and null
     * again after destroyFloat.
     */
    private FloatView mFloatView;

    @Override
    public IBinder onBind(Intent intent) {
        return new FloatViewBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogHelper.log("1+++++++++++" + LoginInfo.mFloatView);
        if (LoginInfo.mFloatView == 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogHelper.log("2+++++++++++"+checkPermission());
            if (checkPermission()) {
                mFloatView = new FloatView(this);
            } else {
                Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_floating_permission"), Toast.LENGTH_SHORT).show();
            }
        } else {
            mFloatView = new FloatView(this);
        }
    }
    }

    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        mFloatView = null;
    }

    public void hideFloat() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    public void showFloat() {
        LogHelper.log("showFloatView++++++3");
        if (LoginInfo.mFloatView == 0) {
        if (mFloatView == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogHelper.log("1+++++++++++"+checkPermission());
                if (checkPermission()) {
                    mFloatView = new FloatView(this);
                } else {
                    Toast.makeText(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), "toastmsg_floating_permission"), Toast.LENGTH_SHORT).show();
                }
            } else {
                mFloatView = new FloatView(this);
            }
        }

            LogHelper.log("showFloatView+++++4+++++");
        if (mFloatView != null) {
            LogHelper.log("showFloatView++++5++++++");
            mFloatView.show();
        }
        }
    }


    private boolean checkPermission() {
        try {
            // Looks up Settings.canDrawOverlays by reflection. Any failure to find or invoke it
            // makes this return true, so the callers go ahead and create the view.
            Method method = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);
            return (boolean) method.invoke(null, getApplicationContext());
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Returned from onBind, so a bound client can call showFloat, hideFloat and destroyFloat
     * directly on this service instance.
     */
    public class FloatViewBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }
}
