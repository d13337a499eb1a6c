package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.helper.NEPayResultExtendListener;
import com.unity3d.player.UnityPlayer;

/**
 * Forwards the init, exit and pay results of a posted NEUnityAdapter call to the Unity object and
 * method that call named: init as toOnCreateString, exit as toExtendString and pay as
 * toPayResponse, each tagged with the listener method's name (init with the SDK's result).
 */
class NEUnityAdapterListener implements NEOnlineInitListener, NEOnlineExitListener, NEPayResultExtendListener {

	private final String	gameObject;
	private final String	runtimeScriptMethod;

	NEUnityAdapterListener(String gameObject, String runtimeScriptMethod) {
		this.gameObject = gameObject;
		this.runtimeScriptMethod = runtimeScriptMethod;
	}

	void send(String response) {
		UnityPlayer.UnitySendMessage(this.gameObject, this.runtimeScriptMethod, response);
	}

	@Override
	public void onResponse(String result, String msg) {
		send(NEUnityAdapter.toOnCreateString(result, msg, null));
	}

	@Override
	public void onNoExiterProvide() {
		send(NEUnityAdapter.toExtendString("onNoExiterProvide", null));
	}

	@Override
	public void onSDKExit(boolean exit) {
		send(NEUnityAdapter.toExtendString("onSDKExit", exit));
	}

	@Override
	public void onSuccess(String msg) {
		send(NEUnityAdapter.toPayResponse("onSuccess", msg));
	}

	@Override
	public void onFailed(String msg) {
		send(NEUnityAdapter.toPayResponse("onFailed", msg));
	}

	@Override
	public void onOderNo(String msg) {
		send(NEUnityAdapter.toPayResponse("onOderNo", msg));
	}

	@Override
	public void onNoProductID(String msg) {
		send(NEUnityAdapter.toPayResponse("onNoProductID", msg));
	}

	@Override
	public void onNoCurrencyType(String msg) {
		send(NEUnityAdapter.toPayResponse("onNoCurrencyType", msg));
	}
}
