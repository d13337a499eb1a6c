/*
 * Channel login and logout, each taking an untyped customParams object, and registration of an
 * NEOnlineLoginListener for an Activity.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

public interface IUserManager {
    void login(Activity activity, Object customParams);

    void logout(Activity activity, Object customParams);

    void setUserListener(Activity activity, NEOnlineLoginListener listener);
}
