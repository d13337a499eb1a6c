/*
 * Forwards a click to onNoDoubleClick only when more than 1000 ms have passed since the previous
 * click.
 */
package com.netease.npsdk.utils;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
        }
        // This is updated even for suppressed clicks, so tapping faster than once a second keeps
        // suppressing.
        lastClickTime = currentTime;
    }

    public void onNoDoubleClick(View v) {
    }
}
