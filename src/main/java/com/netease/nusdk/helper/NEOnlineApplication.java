package com.netease.nusdk.helper;

import android.app.Application;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.nusdk.utils.Utils;

/**
 * The game's Application base: it gives the SDK the application context and sets up the channel
 * SDK's application part (activity tracking, Firebase).
 */
public class NEOnlineApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        NPSDKHelper.initApplication(this);
    }
}
