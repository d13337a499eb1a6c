/*
 * Stand-in for Unity's UnityPlayerActivity (the engine is not here): it shows a plain UnityPlayer
 * view and sets UnityPlayer.currentActivity, as the engine's activity does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        UnityPlayer.currentActivity = this;
    }
}
