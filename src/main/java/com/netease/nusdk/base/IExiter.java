/*
 * Exit hook; results go to the NEOnlineExitListener passed with the Activity.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineExitListener;

public interface IExiter {
    void exit(Activity activity, NEOnlineExitListener listener);
}
