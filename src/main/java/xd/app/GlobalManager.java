/*
 * Holds the process-wide Application and current Activity in static fields, set by Boot and
 * XDActivity respectively. It also runs code on the UI thread, or after a polling delay once a
 * condition holds.
 */
package xd.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.tool.Debug;

public class GlobalManager {
	private static Application app;
	
	@SuppressWarnings("unchecked")
	public static <T extends Application> T GetApplication() {
		return (T)app;
	}
	
	public static void SetApplicatin(Application app) {
		GlobalManager.app = app;
	}
	
	private static Activity activity;
	
	public static <T extends Activity> T GetActivity() {
		return (T)activity;
	}

	public static void SetActivity(Activity activity) {
		GlobalManager.activity = activity;
	}
	
	public static void RunUI(Runnable runnable) {
		// Throws NullPointerException if called before SetActivity has stored an activity.
		activity.runOnUiThread(runnable);
	}
	
	/**
	 * Created at class initialization, so it binds to the looper of whichever thread first loads
	 * this class, and that thread must have a looper.
	 */
	private static Handler handler = new Handler();
	
	 /**
	  * The first check runs after one delay of time ms; the task re-posts itself every time ms
	  * until Condition() is true, then calls the delegate once with objs. Condition() is evaluated
	  * twice per check, once for the log and once for the test.
	  */
	 public static void RunTask(final EventDelegate delegate, final Object[] objs, final EventCondition condition, final long time) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Debug.Log("Check Condition="+ condition.Condition());
				if(condition.Condition()) {
					delegate.OnEvent(objs);
				}else{
					handler.postDelayed(this, time);
				}
			}
		};
		 handler.postDelayed(task, time);
	 }
	
}
