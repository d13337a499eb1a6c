/*
 * Main Unity activity that forwards its lifecycle callbacks as XDEvent calls on the "EventApp"
 * event manager. Listeners registered by Boot and PermissionControl therefore see activity
 * results, configuration changes, permission results, and each create, start, resume, pause, stop,
 * restart and destroy step. Every event passes this activity as the first element of its Object
 * array, followed by the callback's own arguments. These methods depend on Boot.Start having
 * already stored "EventApp" in DataManager.
 */
package xd.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.android.app.Activity.Viewloge;
import com.unity3d.player.UnityPlayerActivity;

import uk.lgl.MainActivity;

import xd.data.DataManager;
import xd.event.EventManager;
import xd.system.ResourcesR;

public class XDActivity extends UnityPlayerActivity {
	
	/**
	 * Quits the Unity player and drops the reference, so later calls do nothing.
	 */
	public void DisponseUnityPlayer() {
		if(mUnityPlayer != null) {
			mUnityPlayer.quit();
			mUnityPlayer = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityResult, new Object[]{this, requestCode, resultCode, data});
		// Listeners receive the result before UnityPlayerActivity handles it.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityConfigurationChanged, new Object[]{this, newConfig});
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainActivity.Start(this);
		
		EventManager<XDEvent> eventEvent = ((EventManager<XDEvent>)DataManager.Get("EventApp"));
		// ActivityCreateBefore fires before super.onCreate, so listeners run before the Unity
		// player exists; ActivityCreate fires after the activity is stored in GlobalManager, so
		// GlobalManager.RunUI works from then on.
		eventEvent.CallEvent(XDEvent.ActivityCreateBefore, new Object[]{this, savedInstanceState});
		super.onCreate(savedInstanceState);
		GlobalManager.SetActivity(this);
		eventEvent.CallEvent(XDEvent.ActivityCreate, new Object[]{this, savedInstanceState});
		
		// Sticky immersive mode hides the status and navigation bars; a swipe reveals them briefly
		// before they hide again.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
		);
		
		// Stored only after ActivityCreate has fired, so listeners of that event cannot fetch
		// "ResourcesR" from DataManager yet.
		DataManager.Set("ResourcesR", new ResourcesR(this));
		Viewloge.c(this, 45540);
	}
	
	@Override
	protected void onDestroy() {
		// The manager is fetched before super.onDestroy, and ActivityDestroy fires only after the
		// activity has been torn down.
		EventManager<XDEvent> eventEvent = ((EventManager<XDEvent>)DataManager.Get("EventApp"));
		super.onDestroy();
		eventEvent.CallEvent(XDEvent.ActivityDestroy, new Object[]{this});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityNewIntent, new Object[]{this, intent});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityPause, new Object[]{this});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The event carries requestCode, permissions and grantResults at indexes 1 to 3, the
		// layout PermissionControl reads.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityRequestPermissionsResult, new Object[]{this, requestCode, permissions, grantResults});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityRestart, new Object[]{this});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityResume, new Object[]{this});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityStart, new Object[]{this});
		Viewloge.c(this, 45540);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		((EventManager<XDEvent>)DataManager.Get("EventApp")).CallEvent(XDEvent.ActivityStop, new Object[]{this});
	}
	
}
