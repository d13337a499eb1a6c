/*
 * Process-wide singleton that persists the login flag under the key "login" in the private
 * SharedPreferences file of the same name.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSettings {

    private static volatile LoginSettings settings;

    private SharedPreferences mSharedPreferences;

    private SharedPreferences.Editor mEditor;


    private LoginSettings(Context context) {
        mSharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * Double-checked locking on the volatile field creates exactly one instance. It keeps the
     * application context, so contexts passed on later calls are ignored.
     */
    public static LoginSettings getInstance(Context context) {
        if (settings == null) {
            synchronized (LoginSettings.class) {
                if (settings == null) {
                    settings = new LoginSettings(context.getApplicationContext());
                }
            }
        }
        return settings;
    }

    /**
     * commit writes synchronously, and the same Editor is reused on every call.
     */
    public void putLogin(boolean isLogin) {
        mEditor.putBoolean("login", isLogin);
        mEditor.commit();
    }

}
