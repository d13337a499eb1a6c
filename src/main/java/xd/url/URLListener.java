/*
 * Captures ACTION_VIEW URIs from the activity's launch and new intents and forwards each to a
 * Unity game object as an "OnUrl" message. Regist hooks the two activity events and stores this
 * instance as the static listener. Through that listener, RegsisterListerner later sets the target
 * game object name. Until the name is set, Enqueue holds URIs in queue_uri and schedules one
 * conditional task that flushes the queue once the name is non-empty. After that, URIs are sent at
 * once.
 */
package xd.url;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xd.app.GlobalManager;
import xd.app.XDEvent;
import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.sdk.IListener;
import xd.sdk.MapConst;
import xd.sdk.MapOutput;
import xd.tool.Debug;

public class URLListener implements IListener
{

	/**
	 * Set by Regist; while it is null, RegsisterListerner does nothing.
	 */
	private static URLListener listener;

	private String gameobject;

	public List<Uri> queue_uri = new ArrayList<Uri>(5);

	/**
	 * Set once and never reset, so each instance schedules at most one flush task.
	 */
	private boolean handled = false;

	public URLListener()
	{

	}

	public static void RegsisterListerner(String gameobject)
	{
		if (listener != null)
		{
			listener.OnListen(gameobject);
		}
	}

	public void Enqueue(final Uri uri)
	{

		if (TextUtils.isEmpty(gameobject))
		{
			if (!handled)
			{
				handled = true;
				// Flush queued URIs once Unity has registered its receiving game object
				GlobalManager.RunTask(new EventDelegate() {
					@Override
					public void OnEvent(Object[] args)
					{
						SendToUnityAll();
					}
				}, null, new EventCondition() {
					public boolean Condition()
					{
						return !TextUtils.isEmpty(gameobject);
					}

				}, 1000L);
			}

			queue_uri.add(uri);
		} else
		{
			SendToUnity(uri);
		}
	}

	protected void Handle(Intent intent)
	{
		String action = intent.getAction();
		Debug.Log("RunTask=" + intent);
		if (Intent.ACTION_VIEW.equals(action))
		{
			Uri uri = intent.getData();
			Debug.Log("uri=" + uri);
			if (uri != null)
			{
				Enqueue(uri);
			}
		}
	}

	public void OnListen(String gameobject)
	{
		this.gameobject = gameobject;
	}

	public void Regist(EventManager<XDEvent> eventManager)
	{
		URLListener.listener = this;
		eventManager.RegistEvent(XDEvent.ActivityCreate, new EventDelegate() {
			@Override
			public void OnEvent(Object[] args)
			{
				// The create event carries the activity in args[0], and its launch intent is
				// checked for a URI.
				Activity activity = (Activity) args[0];
				Debug.Log("URLListener onCreate=" + activity.getIntent());
				Handle(activity.getIntent());
			}
		});
		eventManager.RegistEvent(XDEvent.ActivityNewIntent, new EventDelegate() {
			@Override
			public void OnEvent(Object[] args)
			{
				// The new-intent event carries the intent in args[1], not args[0].
				Intent intent = (Intent) args[1];
				Handle(intent);
			}
		});
	}

	@SuppressLint("NewApi")
	public void SendToUnity(Uri uri)
	{
		Debug.Log("URLRecieve RunTask:" + uri);
		String path = uri.getPath();

		HashMap params = new HashMap<>();
		// The payload holds event id 2, the URI path and each query parameter under its own key;
		// for example, /open?id=7 gives path=/open and id=7.
		MapOutput.AddData(params, MapConst.OutputKey.Event_ID, Integer.valueOf(2));
		MapOutput.AddData(params, "path", path);
		for (String key : uri.getQueryParameterNames())
		{
			Debug.Log(key + "  " + uri.getQueryParameter(key));
			MapOutput.AddData(params, key, uri.getQueryParameter(key));
		}
		UnityPlayer.UnitySendMessage(gameobject, "OnUrl", MapOutput.GetText(params));
	}

	public void SendToUnityAll()
	{
		for (Uri uri : queue_uri)
		{
			SendToUnity(uri);
		}
		// Cleared after sending so that a later flush does not resend the same URIs.
		queue_uri.clear();
	}
}
