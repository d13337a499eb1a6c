/*
 * Keeps the battery charge as a percentage from battery-change broadcasts. The constructor
 * registers the receiver on the activity's UI thread and listens for ActivityDestroy on the
 * "EventApp" manager to unregister it; GetBatteryLevel returns the last computed value, 0 before
 * any broadcast.
 */
package xd.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventDelegate;
import xd.event.EventManager;

public class BatterySniper extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

		        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

		        // Defaulting scale to 1 keeps the division below from dividing by zero when the
		        // extra is absent.
		        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

		        // Integer math truncates: level 45 of scale 60 gives 4500/60 = 75.
		        battery = level*100/scale;
		        Log.d("Battery", "Battery Change Level=" + level + ",Scale=" + scale + ",Progress:"+battery );
		    }
	}
	public BatterySniper(final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
				activity.registerReceiver(BatterySniper.this, intentFilter);
				final EventManager<XDEvent> em = DataManager.Get("EventApp");
				em.RegistEvent(XDEvent.ActivityDestroy, new EventDelegate() {
					@Override
					public void OnEvent(Object[] objs) {
						// Only the matching activity's destroy unregisters; the listener then
						// removes itself.
						if (objs[0] == activity) {
							activity.unregisterReceiver(BatterySniper.this);
							em.RemoveEvent(XDEvent.ActivityDestroy, this);
						}
					}
				});
			}
		});
	}
	 private int battery = 0;  
	 public int GetBatteryLevel()
	 {
		 return battery;
	 }
}
