/*
 * Runs posted Runnables one at a time on a single background thread that owns its own Looper.
 * prepare starts that thread once with a first Runnable. run then builds the Handler, queues that
 * Runnable as the first message and loops, while the invoke overloads post further work as what=0
 * messages, optionally delayed. Before run has created the Handler, or after quit, invoke only
 * logs and drops the work; hitTest reports whether posting is currently possible.
 */
package com.netease.npsdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.npsdk.utils.LogHelper;

public class NPLooper implements Runnable {
    private static NPLooper instance = null;
    private Handler handler = null;
    private Runnable runnable;

    private NPLooper() {

    }

    public synchronized static NPLooper instance() {
        if (instance == null) {
            instance = new NPLooper();
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean hitTest() {
        return handler != null;
    }

    public void invoke(Runnable run) {
        invoke(run, 0);
    }

    public void invoke(Runnable run, int tag, Object data) {
        invoke(run, tag, data, 0);
    }

    // tag and data are accepted but not attached to the message
    public void invoke(Runnable runnable, int tag, Object data, long delay) {
        // Read the field once so that a concurrent quit setting it to null cannot land between the
        // check and the use.
        Handler h = handler;
        if (h == null) {
            LogHelper.log("SFLooper handler == null");
            return;
        }
        Message m = h.obtainMessage();
        m.obj = runnable;
        m.what = 0;
        h.sendMessageDelayed(m, delay);
    }

    public void invoke(Runnable runnable, long millis) {
        Handler h = handler;
        if (h == null) {
            LogHelper.log("SFLooper handler == null");
            return;
        }
        Message m = h.obtainMessage();
        m.obj = runnable;
        m.what = 0;
        h.sendMessageDelayed(m, millis);
    }

    public void prepare(Runnable runnable) {
        synchronized (this) {
            if (this.runnable != null) {
                return;
            }
            this.runnable = runnable;
            new Thread(this).start();
        }
    }

    public synchronized void quit() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // A throwing Runnable is logged and swallowed, so one failed task does not
                    // stop the loop for later ones.
                    try {
                        if (msg.obj != null) {
                            Runnable run = (Runnable) msg.obj;
                            if (run != null) {
                                run.run();
                            }
                        } else {
                            LogHelper.log("SFLooper msg.obj == null");
                        }
                    } catch (Throwable e) {
                        LogHelper.log(e);
                    }
                }
            }

        };
        invoke(runnable);
        Looper.loop();
        // Reached only after quit stops the Looper. Clearing runnable lets a later prepare start a
        // fresh thread.
        runnable = null;
    }
}
