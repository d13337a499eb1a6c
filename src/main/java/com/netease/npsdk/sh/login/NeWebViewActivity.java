/*
 * Hosts a full-screen WebView page for account flows. onCreate reads the intent extras, appends
 * them as a query string to the given URL, configures the WebView and loads it. The page reaches
 * native code through the JS bridge registered as "btjsapi". Main-frame load errors replace the
 * WebView with a tap-to-retry panel. The back button, the back key and the close button share the
 * same state: with web history and no error panel they go back a page. Otherwise they leave the
 * page and report a pay failure when not in the user center, and a bind failure if a bind callback
 * is pending and the bind did not finish.
 */
package com.netease.npsdk.sh.login;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeWebViewActivity extends BaseActivity {

	private WebView mWebview = null;
	private View imBack;
	private String mUrl;
	private ImageView imClose;
	private String mType;
	private int isBind;
	private int isChangeBind;
	private int realNameAuth;
	String mAccount;
	private int mTemplate = -1;
	/**
	 * Read from the intent; when true, leaving the page while finishAccountBind is false reports
	 * "bind_failure" to the bind listener.
	 */
	private boolean hasBindCallback;
	/**
	 * Set by showTimeout and cleared only in onCreate, so after a retry the back actions still
	 * close the page instead of walking web history.
	 */
	private boolean isTimeout;
	private RelativeLayout rlTimeOut;

	/**
	 * Package-visible flags that survive recreation through onSaveInstanceState; false here makes
	 * every back action close the page.
	 */
	boolean mCanWebGoBack = true;
	/**
	 * When true, leaving the page no longer reports the bind failure.
	 */
	boolean finishAccountBind = false;

	boolean fromLoginPageEnter = false;

	// webview 有可回退的页面且允许回退
	private boolean canWebGoBack() {
		// Both must hold: the WebView has history and going back is allowed.
		return mWebview.canGoBack() && mCanWebGoBack;
	}

	// 设置webview
	private void doSetWebView() {
		// Must run after onCreate has read the intent, because it sets the auth cookie for mUrl
		// and builds the JS bridge from the current values of fromLoginPageEnter and
		// hasBindCallback.
		WebSettings settings = mWebview.getSettings();

		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		/** 设置是否允许webview使用File协议 */
		settings.setAllowFileAccess(true);

		settings.setJavaScriptEnabled(true); // 设置可以运行JS脚本
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLightTouchEnabled(true);

		// 允许webview保存密码
		settings.setSavePassword(true);
		// 允许webview使用DOM Storage API
		settings.setDomStorageEnabled(true);
		// 缩小内容以适应屏幕宽度
		settings.setLoadWithOverviewMode(true);
		// 不保存表单数据
		settings.setSaveFormData(false);
		// 允许webview使用geolocation API
		settings.setGeolocationEnabled(true);
		// 设置webview的User Agent String
		WebSettings settings2 = mWebview.getSettings();
		// Each request's user agent then carries an SDK tag, the middle app id and the SDK version
		// after the platform default.
		settings2.setUserAgentString(settings2.getUserAgentString() + " welsalix-npsdk-android-" + IUtils.getMiddleAppid() + " v" + NPConst.NPSDK_VERSION);
		LogHelper.log("useragent: "+settings2.getUserAgentString() + " welsalix-npsdk-android-" + IUtils.getMiddleAppid()
				+ " v" + NPConst.NPSDK_VERSION);
		// 允许JS自动打开窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		LogHelper.log(settings2.getUserAgentString());

		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 将一个JAVA对象绑定到一个Javascript对象中，使得Javascript可以调用JAVA对象的方法，
		// 第一参数是用作调用的JAVA对象，第二个参数是映射的javascript对象名称
		mWebview.addJavascriptInterface(new WelsalixJSAPI(NeWebViewActivity.this, fromLoginPageEnter, hasBindCallback), "btjsapi");
		// 设置cookie
		CookieManager cookieManager = CookieManager.getInstance();



		// All cookies are cleared before the optional auth cookie is set for mUrl.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);

		LogHelper.setDebug(true);
		LogHelper.log("cookie+1+++++"+ NPConst.IS_EMAIL_LOGIN);
		// IS_EMAIL_LOGIN is a static flag: the auth cookie is set only on a pass where it is
		// false, and that pass sets it true, so later openings skip setting the cookie while still
		// clearing cookies above.
		if (!NPConst.IS_EMAIL_LOGIN) {
			NPConst.IS_EMAIL_LOGIN = true;
			if (IUtils.getLoginFlag()
					&& !TextUtils.isEmpty(String.valueOf(UserInfo.getUserId()))
					&& !TextUtils.isEmpty(String.valueOf(UserInfo.getSessionId()))) {
				LogHelper.log("cookie++++++");
				// Cookie value has the form auth=userId|sessionId; for example, user 42 with
				// session s1 gives auth=42|s1.
				String cookie = "auth=" + UserInfo.getUserId() + "|" + UserInfo.getSessionId();
				cookieManager.setCookie(mUrl, cookie);
			}
		}

		/**
		 * 5.0以下系统需要手动同步cookie
		 */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(getApplicationContext()).sync();
		}
		mWebview.setWebViewClient(new CustomWebViewClient());

		mWebview.setWebChromeClient(new CustomWebChromeClient());
	}

	private void initViews() {
		rlTimeOut = (RelativeLayout) findViewById(ResourceUtils.getResourceId(this, "ll_time_out"));
		mWebview = (WebView) findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
		imBack = findViewById(ResourceUtils.getResourceId(this, "bt_back"));
		imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigates within the page only when there is history and no error panel is
				// showing; otherwise it leaves the page.
				if (canWebGoBack() && !isTimeout) {
					mWebview.goBack();
				} else {
					if (!NPConst.IS_USER_CENTER && NPPayCenter.instance().getPayListener() != null) {
						NPPayCenter.instance().getPayListener().payFail(20, "Fail");
					}
					NeWebViewActivity.this.finish();
					if (hasBindCallback && !finishAccountBind) {
						NPUserCenter.instance().invokeBindListener(false, "bind_failure");
					}
				}
			}
		});
		imClose = (ImageView) findViewById(ResourceUtils.getResourceId(this, "bt_close"));
		imClose.setOnClickListener(this);
	}

	private void showTimeout() {
		// Hides the WebView behind the retry panel; a tap restores the WebView and reloads the
		// full mUrl, including the query built in onCreate.
		isTimeout = true;
		rlTimeOut.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
		rlTimeOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rlTimeOut.setVisibility(View.GONE);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUrl);
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (hasBindCallback && !finishAccountBind) {
			NPUserCenter.instance().invokeBindListener(false, "bind_failure");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen(true);
		isTimeout = false;
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
		initViews();
		// Missing int extras default to -1 (0 for bind); a value of -1 keeps that parameter out of
		// the URL.
		String editUrl = getIntent().getStringExtra("url");
		mType = getIntent().getStringExtra("type");
		isBind = getIntent().getIntExtra("bind", 0);
		isChangeBind = getIntent().getIntExtra("isChangeBind", -1);
		realNameAuth = getIntent().getIntExtra("realNameAuth", -1);
		fromLoginPageEnter = getIntent().getBooleanExtra("fromLoginPageEnter", false);

		mAccount = getIntent().getStringExtra("account");
		String areaCode = getIntent().getStringExtra("areaCode");
		hasBindCallback = getIntent().getBooleanExtra("hasBindCallback", false);
		mTemplate = getIntent().getIntExtra("template", -1);
		if(!TextUtils.isEmpty(mType)){
			// A non-empty type also overwrites the static default login type.
			NPConst.LOGIN_TYPE_DEFAULT = mType;
		}

		// Example: appid 7, type phone, no template or isChangeBind, bind 1, realNameAuth 1 and
		// account "a b" give url?appid=7&type=phone&bind=1&realname=1&account=a%20b. bind is
		// always appended, and only the account is percent-encoded.
		mUrl = editUrl + "?appid=" + IUtils.getMiddleAppid() + (TextUtils.isEmpty(mType) ? "" : ("&type=" + mType));
		if (mTemplate != -1) {
			mUrl += "&template=" + mTemplate;
		}
		mUrl += "&bind=" + isBind;

		if(isChangeBind != -1) {
			mUrl += "&isChangeBind=" + isChangeBind;
		}

		if(realNameAuth != -1) {
			mUrl += "&realname=" + realNameAuth;
		}

		if (!TextUtils.isEmpty(mAccount)) {
			mUrl += "&account=" + Uri.encode(mAccount);
		}
		if (!TextUtils.isEmpty(areaCode)) {
			mUrl += "&areaCode=" + areaCode;
		}
		LogHelper.log(mUrl);
		doSetWebView();

		// Loads only after doSetWebView, so the clients, bridge and cookie are in place for the
		// first request.
		mWebview.loadUrl(mUrl);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWebview.removeAllViews();
		mWebview.destroy();
		mWebview = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With history and no error panel, back goes one page back and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isTimeout && canWebGoBack()) {//判断是否可以goBack
			mWebview.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Otherwise back reports pay failure code 20 here and passes the event on; any bind
			// failure is reported in onBackPressed.
			if (!NPConst.IS_USER_CENTER && NPPayCenter.instance().getPayListener() != null) {
				NPPayCenter.instance().getPayListener().payFail(20, "Fail");
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each main-frame failure path first loads about:blank to clear the failed page, then shows
	 * the retry panel.
	 */
	class CustomWebViewClient extends WebViewClient {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogHelper.log("code++2++++"+errorCode);
			// Error code 0 is ignored; any other code triggers the retry panel.
			if (errorCode != 0) {
				view.loadUrl("about:blank");
				showTimeout();
			}

		}

		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError rerror) {
			// The framework's default for this overload forwards main-frame errors to the
			// deprecated one above, so both may call showTimeout for one failure; repeating it
			// only sets the same visibility and listener again.
			super.onReceivedError(view, request, rerror);
			// Only main-frame failures count; errors on images, scripts or other subresources
			// leave the page visible.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
				view.loadUrl("about:blank");
				int code = rerror.getErrorCode();
				if (code != 0) {
					showTimeout();
				}
				LogHelper.log("code++1++++"+code);

			}

		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			LogHelper.log("code++++++"+errorResponse.getStatusCode());
			int code = errorResponse.getStatusCode();
			// Only 404 and 500 on the main frame show the retry panel; other statuses and
			// subresource responses are only logged.
			if((404 == code || 500 == code) && request.isForMainFrame()){
				view.loadUrl("about:blank");
				showTimeout();
			}

		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler mHandler,
									   SslError error) {
			// Both buttons and the back key cancel the handler, so any certificate error stops the
			// load; nothing here calls proceed.
			AlertDialog.Builder builder = new AlertDialog.Builder(NeWebViewActivity.this);
			String message = "ssl证书验证失败";
			builder.setMessage(message);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mHandler.cancel(); // 中断事件的处理
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mHandler.cancel(); // 中断事件的处理
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
					if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK) {
						mHandler.cancel();
						dialogInterface.dismiss();
						return true;
					}
					return false;
				}
			});
			builder.create().show();
		}
	}

	class CustomWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// When a key is absent, the defaults match the field initialisers.
			mCanWebGoBack = savedInstanceState.getBoolean("canWebGoBack", true);
			finishAccountBind = savedInstanceState.getBoolean("finishAccountBind", false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("canWebGoBack", mCanWebGoBack);
		outState.putBoolean("finishAccountBind", finishAccountBind);
	}

	@Override
	public void onNoDoubleClick(View v) {
		// Close finishes the page, then reports the bind failure if pending and the pay failure
		// when outside the user center.
		if(v.getId() == ResourceUtils.getResourceId(this, "bt_close")){
			finish();
			if (hasBindCallback && !finishAccountBind) {
				NPUserCenter.instance().invokeBindListener(false, "bind_failure");
			}
			if (!NPConst.IS_USER_CENTER && NPPayCenter.instance().getPayListener() != null) {
				NPPayCenter.instance().getPayListener().payFail(20, "Fail");
			}
		}
	}
}
