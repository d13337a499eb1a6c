package xd.system;

import android.app.Activity;

/**
 * The activity whose resources the game's parts look up; XDActivity stores one under "ResourcesR".
 */
public class ResourcesR {
	public final Activity activity;

	public ResourcesR(Activity activity) {
		this.activity = activity;
	}
}
