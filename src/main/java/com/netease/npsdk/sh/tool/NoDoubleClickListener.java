/*
 * Wraps a click listener so that onNoDoubleClick runs only when more than MIN_CLICK_DELAY_TIME ms
 * of uptime have passed since the last accepted click on this instance.
 */
package com.netease.npsdk.sh.tool;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击事件
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // The comparison is strict, so a click exactly 1000 ms after the last accepted one is
        // dropped; dropped clicks do not reset the timer.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View view);

}
