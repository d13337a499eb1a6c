/*
 * Declares the user centre's operations: Activity lifecycle hooks, login and account actions, the
 * floating view, and role and real-name data. Login, binding, real-name registration,
 * anti-addiction query and role submission report through the listener passed in, while
 * isFloatOpen, isLogined and hasCustomLoginToken answer directly.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.base.NPLoginMode;
import com.netease.npsdk.helper.NPInfoListener;

import java.util.Map;

/**
 * The user-centre contract NPUserCenter fulfils for NPSdkImpl.
 */
public interface UserManager {

    void init(Context context);

    void enterUserPlatform(Activity activity);

    void exit(Activity activity);

    /**
     * Results come back through loginListener, whose methods cover success, failure, closing the
     * login screen, logout and account change.
     */
    void login(Activity activity, NPLoginMode loginmode, NPLoginListener loginListener);

    void saveCustomLoginInfo(String customLoginInfo, NPLoginListener loginListener);

    boolean hasCustomLoginToken(Activity activity);

    void showUserCenter(Activity activity);

    void logout(Activity activity);

    void switchAccount(Activity activity);

    void realNameRegister(Activity activity, String name, String idNo, String extend, NPRealNameRegListener listener);

    void bindAccount(Activity activity, NPBindAccountListener listener);

    void antiAddictionQuery(Activity activity, NPInfoListener listener);

    void extendFunction(Activity activity, Map<String, String> map);

    boolean isFloatOpen();

    boolean isLogined();

    void onDestroy(Activity activity);

    void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener roleListener);

    /**
     * gravity is an int placement for the floating view; hideFloatView is its counterpart.
     */
    void showFloatView(Activity activity, int gravity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void hideFloatView(Activity activity);

    void onStop(Activity activity);
}
