/*
 * Hooks a channel receives for the host Activity's lifecycle, activity results and new intents,
 * plus applicationInit and applicationDestroy, which also take the Activity.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivityStub {
    void applicationDestroy(Activity activity);

    void applicationInit(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
