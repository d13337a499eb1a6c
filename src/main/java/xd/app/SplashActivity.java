/*
 * Splash screen built on NEOnlineSplashActivity with a white background; it starts XDActivity when
 * the splash stops.
 */
package xd.app;

import android.content.Intent;
import android.graphics.Color;

import com.netease.nusdk.helper.NEOnlineSplashActivity;

public class SplashActivity extends NEOnlineSplashActivity {
    @Override
    public void onSplashStop() {
        Intent intent = new Intent(this, XDActivity.class);
        this.startActivity(intent);
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
