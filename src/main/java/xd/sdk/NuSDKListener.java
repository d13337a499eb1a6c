/*
 * Bridges the app's Activity lifecycle events to NEOnlineHelper and passes the helper's init
 * result on to NuSDK. Regist adds one delegate per XDEvent, and each forwards eventParamList[0] as
 * the Activity to the matching helper call. On ActivityCreate the helper also receives a listener.
 * Its onResponse hands the message and tag to GlobalManager.RunTask, together with a condition
 * that reads the NuSDK instance from DataManager.
 */
package xd.sdk;

import android.app.Activity;
import android.content.Intent;

import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineInitListener;

import xd.app.GlobalManager;
import xd.app.XDEvent;
import xd.data.DataManager;
import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.event.EventManager;
import xd.tool.Debug;

public class NuSDKListener  implements IListener {
	@Override
	public void Regist(EventManager<XDEvent> em) {
		// One listener object is created per Regist call and reused by every ActivityCreate, so
		// all init responses go through this same onResponse.
		final NEOnlineInitListener mInitListener = new NEOnlineInitListener() {

			@Override
			public void onResponse(final String msg, final String tag) {

				Debug.Log("onResponse="+msg+"   msg="+tag);
				EventCondition con=new EventCondition() {

					@Override
					public boolean Condition() {
						NuSDK n=(NuSDK)DataManager.Get("xd.sdk.NuSDK");

						// This is false while DataManager has no NuSDK or its inited flag is still
						// false; checking null first avoids dereferencing a missing entry.
						return n!=null&&n.inited==true;
					}
				};
				// wait until NuSDK has been initialised before reporting the result
				GlobalManager.RunTask(new EventDelegate() {
					@Override
					public void OnEvent(Object[] eventParamList) {
						// NuSDK is looked up again when the delegate runs rather than captured, so
						// the delegate uses whatever instance DataManager holds at that moment.
						NuSDK n=(NuSDK)DataManager.Get("xd.sdk.NuSDK");
						n.OnInitOver(msg, tag);
					}
				}, null,con, 1000L);
			}

		};
		em.RegistEvent(XDEvent.ActivityCreate, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------ActivityCreate=");
				NEOnlineHelper.onCreate((Activity)eventParamList[0], mInitListener);
			}
		});
		em.RegistEvent(XDEvent.ActivityDestroy, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------ActivityDestroy=");
				NEOnlineHelper.onDestroy((Activity)eventParamList[0]);
			
			}
		});
		
		em.RegistEvent(XDEvent.ActivityStart, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------ActivityStart=");
				NEOnlineHelper.onStart((Activity)eventParamList[0]);
			
			}
		});
		em.RegistEvent(XDEvent.ActivityResume, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------ActivityResume=");
				NEOnlineHelper.onResume((Activity)eventParamList[0]);
			
			}
		});
		em.RegistEvent(XDEvent.ActivityStop, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------ActivityStop=");
				NEOnlineHelper.onStop((Activity)eventParamList[0]);
			
			}
		});
		em.RegistEvent(XDEvent.ActivityPause, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------ActivityPause=");
				NEOnlineHelper.onPause((Activity)eventParamList[0]);
			
			}
		});
		
		em.RegistEvent(XDEvent.ActivityRestart, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				Debug.Log("NE----------XDEvent.ActivityRestart=");
				NEOnlineHelper.onRestart((Activity)eventParamList[0]);
			
			}
		});
		
		em.RegistEvent(XDEvent.ActivityResult, new EventDelegate() {

			@Override
			public void OnEvent(Object[] eventParamList) {
				
				Debug.Log("NE----------XDEvent.ActivityResult=");
				// Expects four parameters in order: Activity, request code, result code, Intent; a
				// null code throws NullPointerException on unboxing.
				NEOnlineHelper.onActivityResult((Activity)eventParamList[0], (Integer)eventParamList[1], (Integer)eventParamList[2], (Intent)eventParamList[3]);
			
			}
		});
	}

}
