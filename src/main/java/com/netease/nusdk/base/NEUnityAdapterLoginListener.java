/*
 * Forwards login success, login failure and logout events from NEOnlineHelper to a Unity script
 * method as JSON from NEUnityAdapter.toLoginResultString. The target game object and method name
 * are fixed at construction from the MSG_SETLOGINLISTENER bundle and are used for every event.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;
import com.unity3d.player.UnityPlayer;

class NEUnityAdapterLoginListener implements NEOnlineLoginListener {
	
	private final String	gameObject;
	private final String	runtimeScriptMethod;
	
	NEUnityAdapterLoginListener(String gameObject, String runtimeScriptMethod) {
        
		this.gameObject = gameObject;
        this.runtimeScriptMethod = runtimeScriptMethod;        
    }

    @Override
    public void onLoginFailed(String msg, Object customParams) {
    	
    	// Failure sends result 2 with no userinfo; the msg text is not included in the payload.
    	String response = NEUnityAdapter.toLoginResultString("2", null, customParams );        
        UnityPlayer.UnitySendMessage(this.gameObject, this.runtimeScriptMethod, response);
    }

    @Override
    public void onLoginSuccess(NEOnlineUser au, Object customParams) {
              
    	// Success sends result 1 and includes userinfo whenever au is non-null.
    	String response = NEUnityAdapter.toLoginResultString("1", au, customParams);
        UnityPlayer.UnitySendMessage(this.gameObject, this.runtimeScriptMethod, response);
    }

    @Override
    public void onLogout(Object customParams) {

    	// Logout sends result 0 with no userinfo, only customParams.
    	String response = NEUnityAdapter.toLoginResultString("0", null, customParams);
        UnityPlayer.UnitySendMessage(this.gameObject, this.runtimeScriptMethod, response);              
    }
}
