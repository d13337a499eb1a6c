/*
 * Sets up the app-wide plumbing from an Application. It stores the Application in GlobalManager
 * and puts two event managers in DataManager: "EventApp", keyed by XDEvent, and "Event", keyed by
 * strings. It then creates classes by name and lets each listener register on the app event
 * manager. It has to run before any activity code fetches "EventApp".
 */
package xd.app;

import android.app.Application;

import xd.data.DataManager;
import xd.event.EventManager;
import xd.sdk.IListener;
import xd.sdk.SDKBase;
import xd.tool.Debug;

public class Boot {

	public static String[] class_sdk = {
		"xd.sdk.NuSDK",
	};
	
	public static String[] class_listener = {
		"xd.sdk.plugin.FirebaseMsg",
		"jp.cloverlab.Disgaea",
		"xd.url.URLListener",
	};
	
	/**
	 * Every exception is swallowed, so a missing class, an abstract class or one without a public
	 * no-arg constructor all give null; callers must null-check.
	 */
	private static <T> T CreateInstance(String classname) {
		try {
			Class<?> class_transform = Class.forName(classname);
			if(class_transform != null) {
				return (T)class_transform.newInstance();
			}
		}catch(Exception e) {
			
		}
		return null;
	}
	
	public static void Start(Application app) {
		Debug.Log("Boot Start");
		GlobalManager.SetApplicatin(app);
		
		EventManager<XDEvent> app_event = new EventManager<XDEvent>();
		DataManager.Set("EventApp", app_event);
		DataManager.Set("Event", new EventManager<String>());
		
		for(String class_name : class_sdk) {
			// Each SDK instance is stored under its class name, and a companion class with
			// "Listener" appended is also tried, e.g. "xd.sdk.NuSDKListener".
			DataManager.Set(class_name, (SDKBase)CreateInstance(class_name));
			
			IListener listener = CreateInstance(class_name+"Listener");
			if(listener != null) listener.Regist(app_event);
		}
		
		for(String class_name : class_listener) {
			IListener listener = CreateInstance(class_name);
			if(listener != null) listener.Regist(app_event);
		}
	}
}
