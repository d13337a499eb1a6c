package com.netease.npsdk.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPLooper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.webpay.APaymentJSAPI;
import com.netease.npsdk.pay.channel.webpay.PayParameters;
import com.netease.npsdk.pay.channel.webpay.PaymentUIWindow;
import com.netease.npsdk.pay.channel.webpay.SuccessParameters;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.BitmapUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Random;

public class Webpay {

	/**
	 * Receives the result; the Handler checks it for null before each call, so a null listener
	 * simply gets nothing.
	 */
	private NPPayListener callback;

	public Context context;
	/**
	 * Maps the code posted by invokeCallback: 0 calls paySuccess with an empty string, 2 calls
	 * payFail(2) with the cancel text, and any other value calls payFail(3) with the failure text.
	 * Built with the no-argument Handler constructor, so it delivers on the thread that
	 * constructed this Webpay.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if ( msg.what == 0 ) {
				if ( callback != null ) {
					callback.paySuccess("");
				}
			} else if ( msg.what == 2 ) {
				if ( callback != null ) {
					callback.payFail(2, "支付取消");
				}
			} else {
				if ( callback != null ) {
					callback.payFail(3, "支付失败");
				}
			}
		}
	};

	/**
	 * Reference size in pixels for the shorter screen side; UI_Scale is that side divided by this
	 * value.
	 */
	private final float UI_Design = 720;

	/**
	 * Orientation the Activity had before prepareWebView changed it; the dismiss listener puts it
	 * back.
	 */
	private int mBackOrientation;

	/**
	 * Requested loading state; showLoading compares against it to skip repeated calls with the
	 * same value.
	 */
	private boolean mShowLoading = false;

	public PaymentUIWindow wappayUIWindow;

	private Animation mLoadingAnim;

	private ImageView mLoading;

	private WebView webView;

	private Random random = new Random();

	/**
	 * Static, so it is computed once by the first preparePayURL call and then shared by every
	 * instance.
	 */
	public static String webHost = null;

	/**
	 * Set in prepareWebView; for example, a 1080 px short side gives 1080 / 720 = 1.5.
	 */
	private float UI_Scale = 1.0f;

	public static final int PaySubType3rdAlipay = 1;
	public static final int PaySubType3rdWeixin = 2;
	public static final int PaySubType3rdGash = 3;
	//网页内容的WebView的控件ID
	public static final int WEBVIEW_ID = 0x12345689;

	/**
	 * Set by loadweb just before the URL is built; verifyWebPayKey accepts a result only if its
	 * timestamp equals this value.
	 */
	private long payTimestamp;

	/**
	 * 在支付app间切换的标志，处理方式与在webview内切换不同
	 */
	private boolean mShowPayApp = false;

	/**
	 * The Context must be an Activity, because prepareWebView and the load paths cast it. When
	 * online, any Throwable while building or loading the window is reported as code 3. When
	 * offline, a toast is shown and code 3 is reported without creating a window.
	 */
	public Webpay(Context ctx, NPPayListener callback, int paymode) {
		context = ctx;

		this.callback = callback;

		// Calls prepare on NPLooper only when hitTest returns false. This happens before checkLoop
		// can be scheduled on it.
		if ( !NPLooper.instance().hitTest() ) {
			NPLooper.instance().prepare(null);
		}

		if ( isOnline(ctx) ) {
			if ( !usedWebPay(paymode)){
				invokeCallback(3);
			}
		}
		else {
			Toast.makeText(ctx, ResourceUtils.getString(ctx, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
			invokeCallback(3);
		}
	}

	private String getTopActivityName(){
		ActivityManager am = (ActivityManager)getWebView().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		final ActivityManager.RunningTaskInfo topRunningTask = am.getRunningTasks(1).get(0);
		return topRunningTask.topActivity.getClassName();
	}
	//通用loading动画
	public static AnimationSet initAnimation () {
		AnimationSet animationSet = null;

		RotateAnimation rotateAnimation;
		rotateAnimation = new RotateAnimation(
				0, -360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(-1);
		rotateAnimation.setDuration(1000);
		animationSet = new AnimationSet(true);
		animationSet.addAnimation(rotateAnimation);
		animationSet.setInterpolator(new LinearInterpolator());

		return animationSet;

	}

	private String activityName= "";

	/**
	 * Sends one empty length-prefixed string as the request. On success it wraps the returned body
	 * and URL in a page whose onload submits a hidden POST form, so the WebView itself posts the
	 * body to that URL. Both branches switch to the UI thread with runOnUiThread, since WebView
	 * and dialog calls are made there.
	 */
	private void loadGashWebPage() {
		IPW protocolWriter = new IPW();
		protocolWriter.writeUTF8WithULEB128Length("");
		new ComReq().request(context, 6, false, protocolWriter,
				NPSdkProtocol.GASH_PAY_REQ, NPSdkProtocol.GASH_PAY_RESP, new IHttpListener() {

					@Override
					public void response(boolean result, IPR reader, String reason) {
						LogHelper.log("result++++++++"+result);
						if (result) {
							// The code, message, body and URL must be read in this order to match
							// the response layout. The code and message are only logged.
							int code = reader.readU16();
							String msg = reader.readUTF8AsStringWithULEB128Length();
							final String transBody = reader.readUTF8AsStringWithULEB128Length();
							String transUrl = reader.readUTF8AsStringWithULEB128Length();
							LogHelper.log("code++++++++"+code);
							LogHelper.log("msg++++++++++"+msg);
							final String content = "<html>\n" +
									"\n" +
									"<head>\n" +
									"\t<title>Global Payment System</title>\n" +
									"</head>\n" +
									"\n" +
									"<body onload=\"javascript:form1.submit();\">\n" +
									"\t<form id=\"form1\" name=\"form1\" action=\"" + transUrl + "\" method=\"post\">"
									+ "<input name=\"data\" id=\"data\" type=\"hidden\" value=\"" + transBody
									+ "\"></input>"
									+ "</form>\n" +
									"</body>\n" +
									"\n" +
									"</html>";
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									LogHelper.log("loadweb: " + transBody);
									// Uses the webView field, not a parameter, so the window must
									// already exist.
									webView.loadData(content, "text/html", "UTF-8");
								}
							});
						} else {
							LogHelper.log("get gash url failed");
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A failed request ends the flow: the spinner stops, the
									// window closes, and code 3 is reported.
									showLoading(false);
									if (wappayUIWindow != null) {
										wappayUIWindow.dismiss();
									}
									wappayUIWindow = null;
									invokeCallback(3);
								}
							});
						}
					}
				});
	}
	
	/**
	 * The Gash branch ignores view and writes into the webView field. Other modes stamp
	 * payTimestamp on the calling thread, then build and load the URL on the UI thread, so the URL
	 * and the field carry the same value.
	 */
	private void loadweb(final WebView view, final int paymode){
		if(paymode == PaySubType3rdGash) {
			loadGashWebPage();
		} else {
			payTimestamp = System.currentTimeMillis();
            ((Activity)context).runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    String url = preparePayURL(0, payTimestamp, paymode);
                    LogHelper.log("loadweb: " + url);
                    view.loadUrl (url);
                }
            });
        }
	}

	/**
	 * Once this has run, invokeCallback posts nothing, because mHandler is null. Context is also
	 * null, so this instance cannot start another load.
	 */
	private void reset(){
		mShowLoading = false;
		mHandler = null;
		context = null;
		wappayUIWindow = null;
	}

	/**
	 * Wraps the whole setup so any Throwable becomes false, which the constructor reports as
	 * failure code 3.
	 */
	private boolean usedWebPay(int paymode) {
		try {
			prepareWebView();
			startWebPay(paymode);
			return true;
		}
		catch (Throwable e) {
			LogHelper.log("usedWebPay Throwable: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Converts a design-pixel size to screen pixels, truncating; for example, 120 at a scale of
	 * 1.5 gives 180.
	 */
	public int getScreenScaleValue(int value){
		return (int)(UI_Scale * value);
	}

	/**
	 * Finds the WebView in the window by WEBVIEW_ID; returns null when the window has been
	 * dropped.
	 */
	public WebView getWebView() {
		if ( wappayUIWindow == null ) return null;

		return ((WebView)wappayUIWindow.findViewById(WEBVIEW_ID));
	}

	/**
	 * Calls quit on NPLooper for every result code before posting. The code travels as
	 * Message.what, so the listener runs on mHandler's thread rather than the caller's.
	 */
	public void invokeCallback(int ret) {
		LogHelper.log("Webpay invokeCallback: #ret=" + ret);
		NPLooper.instance().quit();

		Message msg = new Message();
		msg.what = ret;
		if(mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	public String preparePayURL(int linktype, long timestamp, int paymode) {
		PayParameters payParameters = new PayParameters();
		String app_name = "";
		try{
			PackageManager pm = context.getPackageManager();
			app_name = (String) pm.getApplicationLabel(pm.getApplicationInfo(
					context.getPackageName(), 0));
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		String query = payParameters.generate(context, linktype, timestamp, random, paymode, app_name);
		if (webHost == null) {
			int idx = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
			webHost = NPConst.REQUEST_SERVER_URL.substring(0, idx);
		}
		String ret = webHost + "/pay/1/q/" + query + "/";
		return ret;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void prepareWebView() {
		final Activity act = (Activity)context;
		act.setTheme(android.R.style.Theme_Light_NoTitleBar);
		wappayUIWindow = new PaymentUIWindow(act, false);

		WindowManager wm = (WindowManager)act.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		int displayW = wm.getDefaultDisplay().getWidth();
		int displayH = wm.getDefaultDisplay().getHeight();
		// Scales by the shorter side, so 1080x1920 and 1920x1080 both give 1.5.
		if(displayW < displayH)
		{
			UI_Scale = displayW / UI_Design;
		}else{
			UI_Scale = displayH / UI_Design;
		}

		// Saved before any change so the dismiss listener can restore the caller's setting.
		mBackOrientation = act.getRequestedOrientation();

		int currentDeviceSDK = android.os.Build.VERSION.SDK_INT;
		if (currentDeviceSDK >= 18) {
			//SCREEN_ORIENTATION_FULL_SENSOR
			act.setRequestedOrientation(14);
		} else {
			// Below API 18, the orientation is locked to the current screen shape: portrait when
			// width is less than height, otherwise landscape.
			if (displayW < displayH) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		wappayUIWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every dismissal path, so orientation is restored and state cleared
				// whatever ended the payment.
				act.setRequestedOrientation(mBackOrientation);
				reset();
			}
		});

		wappayUIWindow.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogHelper.log("Webpay onKey keyCode=" + keyCode);
                // Only ACTION_DOWN of the back key acts, so one press is handled once. Returning
                // true for every key stops the dialog's default back handling. Back moves through
                // WebView history unless there is none or an external pay app was opened, in which
                // case it closes the window and reports cancel code 2.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mShowLoading) {
                        showLoading(false);
                    }

                    if (webView.getVisibility() == View.VISIBLE) {
                        if (webView.canGoBack() && !mShowPayApp) {
                            webView.goBack();
                        } else {
                            wappayUIWindow.dismiss();
                            wappayUIWindow = null;
                            invokeCallback(2);
                        }
                    } else {
                        LogHelper.log("Webpay webView.getVisibility() != View.VISIBLE");
                        // When the WebView is hidden, only the field is cleared: no dismiss and no
                        // callback.
                        wappayUIWindow = null;
                    }
                }
                return true;
            }
        });

		webView = new WebView(act);
		webView.setId(WEBVIEW_ID);

		webView.requestFocus();
		
		WebSettings localWebSettings = webView.getSettings ();
		// JavaScript is needed for the auto-submitting form, the script bridge and the
		// queryOrder() call made by checkLoop.
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		localWebSettings.setDomStorageEnabled(true);
		localWebSettings.setAppCacheMaxSize(8*1024*1024);
		localWebSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
		localWebSettings.setAllowFileAccess(false);
		localWebSettings.setAppCacheEnabled(true);

		//添加ua
		StringBuilder userAgent = new StringBuilder();
		String oriUserAgent = localWebSettings.getUserAgentString();
		// Appends a token carrying the middle app id and SDK version to the default user agent
		// instead of replacing it.
		userAgent.append(oriUserAgent).append(" welsalix-npsdk-android-").append(IUtils.getMiddleAppid()).append(" v").append(NPConst.NPSDK_VERSION);
		localWebSettings.setUserAgentString(userAgent.toString());

		webView.setWebChromeClient(new WebChromeClient());
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		APaymentJSAPI jsapi = new APaymentJSAPI(this);
		// The same bridge object, which holds this Webpay, is registered under two names, so pages
		// using either name reach it.
		webView.addJavascriptInterface(jsapi, "btjsapi");
		webView.addJavascriptInterface(jsapi, "sfpapi");
		webView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				LogHelper.log("Webpay onPageFinished url=" + url);
				super.onPageFinished(view, url);

				// 非支付服务器的页面加载完成后停止显示loading
				int idx = NPConst.REQUEST_SERVER_URL.indexOf("/fs/service");
				if (!url.startsWith(NPConst.REQUEST_SERVER_URL.substring(0, idx))) {
					showLoading(false);
				}
			}

			// Any load error ends the payment: a toast, spinner off, window closed and code 3.
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				LogHelper.log("Webpay onReceivedError errorCode=" + errorCode);
				LogHelper.log("Webpay onReceivedError description=" + description);
				LogHelper.log("Webpay onReceivedError failingUrl=" + failingUrl);
				Toast.makeText(act, ResourceUtils.getString(context, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
				showLoading(false);
				if(wappayUIWindow != null) {
					wappayUIWindow.dismiss();
				}
				wappayUIWindow = null;
				invokeCallback(3);
			}

			@SuppressLint("NewApi")
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

				LogHelper.log("Webpay shouldInterceptRequest request=" + url);

				// Requests ending in appic.jpg are answered with the app's icon from BitmapUtils,
				// compressed to PNG. Below Honeycomb, or if any step throws, the request falls
				// through to normal loading.
				if(url.endsWith("appic.jpg"))
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					{
						ByteArrayOutputStream os = null;
						ByteArrayInputStream mIs = null;
						try
						{
							os = new ByteArrayOutputStream();
							Bitmap bitmap = BitmapUtils.getBitmapByPackageName(context.getPackageName());
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);		
							mIs = new ByteArrayInputStream(os.toByteArray());
	
							return new WebResourceResponse("text/html","utf-8",mIs );
						}
						catch (Throwable e)
						{
							e.printStackTrace();
							return super.shouldInterceptRequest(view, url);
						}
						finally
						{
							if( os != null )
							{
								try { os.close(); } catch (IOException e) {}
							}
							if( mIs != null )
							{
								try { mIs.close(); } catch (IOException e) {}
							}
						}
					}
					else
					{
						return super.shouldInterceptRequest(view, url);
					}
				}
				else
				{
					return super.shouldInterceptRequest(view, url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView mwebview, String url) {
				LogHelper.log("Webpay shouldOverrideUrlLoading url=" + url);

				// Sets mShowPayApp before launching so the back key closes the window instead of
				// going back in history. It is cleared again if the launch throws. Returning true
				// stops the WebView from loading the link.
				if (url.startsWith("alipays://")) {
					mShowPayApp = true;
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						mwebview.getContext().startActivity(intent);
					}
					catch (Throwable e) {
						e.printStackTrace();
						LogHelper.log("Webpay shouldOverrideUrlLoading Throwable:"  + e.getMessage());
						mShowPayApp = false;
					}
					return true;
                }
                else if (url.startsWith("weixin://"))  //处理微信客户端支付
                {
					// After launching, records the current top activity and schedules checkLoop in
					// 2000 ms. If the launch throws, the not-installed toast is shown and
					// mShowPayApp stays true.
					mShowPayApp = true;
					try {
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						mwebview.getContext().startActivity(intent);
						activityName = getTopActivityName();
						NPLooper.instance().invoke(checkLoop,2000);
					}
					catch (Throwable e) {
						LogHelper.log("Webpay shouldOverrideUrlLoading Throwable:"  + e.getMessage());
						Toast.makeText(mwebview.getContext(), ResourceUtils.getString(context, "toastmsg_wechatpay_notinstalled"), Toast.LENGTH_SHORT).show();
					}
                    return true;
				} else if (url.startsWith("intent:")) {
					try {
						// Parses the link as an intent URI, adds the BROWSABLE category and clears
						// any named component, so the system resolves it from action, data and
						// categories. Parse and resolve errors are only printed, and the link is
						// consumed either way.
						Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						act.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}

				// Any other link clears the external-app flag and returns false so the WebView
				// loads it itself.
				mShowPayApp = false;
				return false;
			}
		});

		FrameLayout fl = new FrameLayout(context);
		fl.addView(webView);
		
		mLoading = new ImageView(context);
		mLoadingAnim = initAnimation();
		mLoading.setImageDrawable(ResourceUtils.getDrawable(context, "sf_load_icon"));
		// The icon is 120 design pixels square, for example 180 px at a scale of 1.5, centred over
		// the WebView.
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(getScreenScaleValue(120), getScreenScaleValue(120));
		lparams.gravity = Gravity.CENTER;
		fl.addView(mLoading, lparams);

		// mShowLoading starts false, so this call passes the no-change guard and starts the
		// spinner.
		showLoading(true);
		wappayUIWindow.setContentView(fl );
		wappayUIWindow.show();
	}

	/**
	 * 轮询顶层Activity，与记录的activityName一致时查询订单
	 */
	final Runnable checkLoop = new Runnable(){

		@Override
		public void run() {
			LogHelper.log("Webpay checkLoop topactivity=" + getTopActivityName());
			// Re-schedules itself every 1000 ms while the top activity differs from activityName.
			// Once they match, it posts the queryOrder() call to the WebView's thread; a Throwable
			// there only shows a toast.
			if(!activityName.equals(getTopActivityName())){
				NPLooper.instance().invoke(checkLoop, 1000);
			} else{
				webView.post(new Runnable() {
					public void run() {
						try{
							LogHelper.log("Webpay queryOrder");
							webView.loadUrl("javascript:queryOrder()");
						}
						catch (Throwable e) {
							Toast.makeText(context, "javascript:queryOrder() fail!", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	};

	public void showLoading(boolean bshow)
	{
		// Calls with an unchanged value do nothing. A request to show while offline still records
		// true but hides the icon, so a later showLoading(true) is skipped until false is
		// requested first.
		if( mShowLoading == bshow )
		{
			return;
		}

		mShowLoading = bshow;
		if( mShowLoading && isOnline(context))
		{
			mLoading.setVisibility(View.VISIBLE);
			mLoading.startAnimation(mLoadingAnim);
		}
		else
		{
			mLoading.setVisibility(View.GONE);
			mLoading.setAnimation(null);
		}
	}

	public void startWebPay(int paymode) {
		// Relies on prepareWebView having created the window; show is called again after loading
		// starts.
		loadweb(getWebView(), paymode);
		wappayUIWindow.show();
	}

	/**
	 * True only when parseWithSign succeeds with a null second argument, payId is 0, and the
	 * timestamp equals payTimestamp from the last loadweb. Any Throwable gives false.
	 */
	public boolean verifyWebPayKey(String uri) {
		try {
			SuccessParameters successParameters = new SuccessParameters();
			if ( !successParameters.parseWithSign(uri, null))return false;

			if( successParameters.payId != 0 ) return false;

			if( successParameters.timestamp != payTimestamp ) return false;
		}
		catch (Throwable e) {
			e.printStackTrace();
			LogHelper.log("Webpay verifyWebPayKey Throwable: " + e.getMessage());
			return false;
		}

		return true;
	}


}
