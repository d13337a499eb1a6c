package com.welsalix.arcen.wxapi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback entry for the WeChat open SDK. Login results go by request state to the SDK login
 * listener or to broadcasts, and a "CLOSE_WX" broadcast closes the screen from elsewhere.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in onCreate passes only "CLOSE_WX", so the action is never
			// null here.
			switch (intent.getAction()) {
			case "CLOSE_WX":
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api= WXAPIFactory.createWXAPI(this, WXfg.APPID, false);
		api.registerApp(WXfg.APPID);
		
        api.handleIntent(getIntent(), this);
        
        IntentFilter filter = new IntentFilter();
		filter.addAction("CLOSE_WX");
		// Paired with the unregister in onDestroy; dropping either side leaks the receiver or
		// makes the unregister throw.
		registerReceiver(broadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		LogHelper.log("wx+++++++++destroy");
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// An instance that is already running gets later SDK results here; without this call
		// onResp would not run for them.
		api.handleIntent(intent, this);
		
	}
	
	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:
			break;
		}
	}
	
	@Override
	public void onResp(BaseResp resp) {
		
		LogHelper.log("type+++++++"+resp.getType());
		
		// Type 2 finishes first and reports the numeric error code as a string to the login
		// listener. Type 5 is the pay command and only informs the pay listener.
		if(resp.getType() == 2){
			finish();
			if(NPSDKHelper.loginListener!=null){
				NPSDKHelper.loginListener.loginFail(String.valueOf(resp.errCode));
			}
		}else if(resp.getType() == 5) {
			if (NPSDKHelper.payListener != null) {
				if(resp.errCode == 0) {
					NPSDKHelper.payListener.paySuccess(resp.errStr);
				} else {
					NPSDKHelper.payListener.payFail(resp.errCode, resp.errStr);
				}
			}
		} else {
			LogHelper.log("code+++++++++"+resp.errCode);
			// Failure paths route on the static WeiXinLogin.currentReqState, while the success
			// path uses the state echoed back in the response.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				finish();
				if("welsalix_sdk".equals(WeiXinLogin.currentReqState)){
					if(NPSDKHelper.loginListener!=null){
						NPSDKHelper.loginListener.loginFail(ResourceUtils.getString(this, "toastmsg_authorize_fail"));
					}
				}else if("welsalix_sdk_silent_login".equals(WeiXinLogin.currentReqState)){
					sendWXBroadCast("WX_SILENT_LOGIN_FAILED");
				}  else if("welsalix_sdk_bind".equals(WeiXinLogin.currentReqState)) {
					sendWXBroadCast("WX_BIND_FAILED");
				} else if("welsalix_sdk_change_account".equals(WeiXinLogin.currentReqState)) {
					sendWXBroadCast("WX_CHANGE_LOGIN_FAILED");
				}
				break;
			case -1:
			case -3:	
			case -4:
			case -5:
				finish();
				if("welsalix_sdk".equals(WeiXinLogin.currentReqState)){
					if(NPSDKHelper.loginListener!=null){
						NPSDKHelper.loginListener.loginFail(resp.errStr);
					}
				}else if("welsalix_sdk_silent_login".equals(WeiXinLogin.currentReqState)){
					sendWXBroadCast("WX_SILENT_LOGIN_FAILED");
				} else if("welsalix_sdk_bind".equals(WeiXinLogin.currentReqState)) {
					sendWXBroadCast("WX_BIND_FAILED");
				} else if("welsalix_sdk_change_account".equals(WeiXinLogin.currentReqState)) {
					sendWXBroadCast("WX_CHANGE_LOGIN_FAILED");
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				// The cast assumes every other response with errCode 0 is an auth response.
				String state = ((SendAuth.Resp) resp).state;
				LogHelper.log("resp+++++++++"+resp);
				String code = ((SendAuth.Resp) resp).code;
				try {
					// The credential passed on is {"appId": ..., "code": ...}. A state not listed
					// below leaves the activity open.
					JSONObject jsonType = new JSONObject();
					jsonType.put("appId", WXfg.APPID);
					jsonType.put("code", code);
					if("welsalix_sdk".equals(state)) {
						WelsalixLoginUtils.getInstance().onLogin(WXEntryActivity.this, "", jsonType.toString(), 7);
					}else if("welsalix_sdk_bind".equals(state)){
						finish();
						// Unlike sendWXBroadCast, this broadcast is limited to this app's package.
						Intent intent = new Intent();
						intent.putExtra("credential", jsonType.toString());
						intent.setAction(IUtils.transName("WX_BIND_SUCCESS"));
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
					}else if("welsalix_sdk_silent_login".equals(state)) {
						WelsalixLoginUtils.getInstance().onLogin(WXEntryActivity.this, "", jsonType.toString(), 7,new FailedCallback() {
							
							@Override
							public void onFailed(String msg) {
								sendWXBroadCast("WX_SILENT_LOGIN_FAILED");
							}
						});
					}else if("welsalix_sdk_change_account".equals(state)) {
						WelsalixLoginUtils.getInstance().onPageLogin(WXEntryActivity.this, "", jsonType.toString(), 7);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Receivers must register for IUtils.transName(action), not the raw name; no package is set,
	 * so the broadcast is not limited to this app.
	 */
	public void sendWXBroadCast(String action) {
		Intent intent = new Intent();
		intent.setAction(IUtils.transName(action));
		sendBroadcast(intent);
	}
	
}
