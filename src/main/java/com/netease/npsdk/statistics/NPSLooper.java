/*
 * Runs one background thread with its own message loop and lets other code queue work onto it.
 * prepare starts the thread. run creates the Handler, queues the runnable given to prepare as the
 * first task, and loops until quit stops the Looper and clears the handler. Plain Runnables travel
 * as message code 0, and LooperRunnable calls travel as code 1 wrapped in MessageData.
 */
package com.netease.npsdk.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

public class NPSLooper implements Runnable {

  private static NPSLooper instance = null;

  private Handler handler = null;

  private Runnable runnable;

  /**
   * Carries a LooperRunnable together with the what and obj it will be called with, because the
   * Message's own what field is used to pick the dispatch branch.
   */
  public class MessageData {
    public LooperRunnable run;
    public int what;
    public Object obj;
  }

  public Handler getHandler() {
    return handler;
  }

  public boolean hitTest() {
    return handler != null;
  }

  public static synchronized NPSLooper instance() {
    if (instance == null) {
      instance = new NPSLooper();
    }
    return instance;
  }

  public void invoke(LooperRunnable run, int what, Object obj) {
    invoke(run, what, obj, 0);
  }

  public void invoke(LooperRunnable run, int what, Object obj, long delayMillis) {
    // Reads the field once, so a concurrent quit that nulls it cannot cause a null dereference
    // between the check and the use. Calls made before run has created the handler, or after quit,
    // are dropped.
    Handler h = handler;
    if (h == null) {
      AndroidUtils.log("handler == null");
      return;
    }

    MessageData messageData = new MessageData();
    messageData.run = run;
    messageData.what = what;
    messageData.obj = obj;
    Message msg = h.obtainMessage();
    msg.obj = messageData;
    msg.what = 1;
    h.sendMessageDelayed(msg, delayMillis);
  }

  public void invoke(Runnable run) {
    invoke(run, 0);
  }

  public void invoke(Runnable run, long delayMillis) {
    Handler h = handler;
    if (h == null) {
      AndroidUtils.log("handler == null");
      return;
    }

    Message msg = h.obtainMessage();
    msg.obj = run;
    msg.what = 0;
    h.sendMessageDelayed(msg, delayMillis);
  }

  public void prepare(Runnable run) {
    synchronized (this) {
      // A thread starts only while runnable is null, so repeat calls are ignored until the
      // previous thread's loop has ended.
      if (runnable == null) {
        runnable = run;

        Thread thread = new Thread(this);
        // add exception handle
        thread.setUncaughtExceptionHandler(new StatistUncaughtExceptionHandler(16));
        thread.start();
      }
    }
  }

  public void quit() {
    synchronized (this) {
      if (handler != null) {
        handler.getLooper().quit();
        handler = null;
      }
    }
  }

  public void run() {
    Looper.prepare();
    AndroidUtils.log("handler");
    // The no-argument Handler binds to the current thread's Looper, which is why Looper.prepare
    // must run first.
    handler = new Handler() {
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 0: {
            try {
              if (msg.obj != null) {
                Runnable run = (Runnable) msg.obj;
                if(run != null) {
                  run.run();
                }
              } else {
                LogHelper.log("msg.obj == null");
              }
            } catch (Throwable e) {
              AndroidUtils.log(e);
            }
          }
          break;

          case 1: {
            try {
              MessageData messageData = (MessageData) msg.obj;
              messageData.run.run(messageData.what, messageData.obj);
            } catch (Throwable e) {
              AndroidUtils.log(e);
            }
          }
          break;
        }
      }
    };
    // Queued as an ordinary message, so the prepare runnable runs on this thread once the loop
    // starts.
    invoke(runnable);
    Looper.loop();
    // Cleared after the loop returns so that prepare can start a fresh thread later.
    synchronized (this) {
      runnable = null;
    }
    AndroidUtils.log("quit");
  }

  private NPSLooper() {
  }
}
