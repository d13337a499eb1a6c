/*
 * Shows the "url" extra in a WebView with JavaScript enabled and registers NPDrateNorJSAPI under
 * the name "sfpapi", so the page can close this activity and report a payment status. The back key
 * and the back button step back through page history before closing, and the close button closes
 * at once. The WebView is destroyed in onDestroy.
 */
package com.netease.npsdk.pay.dratenor;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NPDrateNorWeb extends BaseActivity{
    private WebView mWebview = null;
    private View imBack, imClose;


    @SuppressWarnings("deprecation")
    private void doSetWebView(){
        // Must run after initViews, since it uses the mWebview found there.
        WebSettings ws = mWebview.getSettings();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);//显示放大缩小按钮
        ws.setUseWideViewPort(true);
        ws.setLightTouchEnabled(true);
        ws.setSavePassword(true);
        ws.setDomStorageEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(false);
        ws.setGeolocationEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);

        // Page scripts reach the bridge as window.sfpapi, and only its @JavascriptInterface
        // methods can be called.
        mWebview.addJavascriptInterface(new NPDrateNorJSAPI(NPDrateNorWeb.this), "sfpapi");


        mWebview.setWebViewClient(new CustomWebViewClient());
        mWebview.setWebChromeClient(new CustomWebChromeClient());
    }

    private void initViews() {
        // Views are found by resource name through ResourceUtils.
        mWebview = (WebView) this.findViewById(ResourceUtils.getResourceId(this, "ne_sh_webview"));
        imBack = this.findViewById(ResourceUtils.getResourceId(this, "bt_back"));
        imBack.setOnClickListener(this);
        imClose = this.findViewById(ResourceUtils.getResourceId(this, "bt_close"));
        imClose.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtils.getLayoutId(this, "ne_sh_webview_layout"));
        this.setFullScreen(true);

        initViews();
        doSetWebView();
        Intent mIntent = this.getIntent();
        // NPDrateNor.createOrder fills this from the order's RedirectURL.
        String url = mIntent.getStringExtra("url");
        LogHelper.log(url);
        mWebview.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and the field is nulled so the destroyed WebView
        // is not used again.
        mWebview.removeAllViews();
        mWebview.destroy();
        mWebview = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 重写onKeyDown，当浏览网页，WebView可以后退时执行后退操作。
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        // Other keys, and back when there is no page history, fall to the superclass handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int resId = v.getId();
        // Resource ids are looked up by name on each click and compared with the clicked view's
        // id.
        if (resId == ResourceUtils.getResourceId(this, "bt_back")) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
        } else if (resId == ResourceUtils.getResourceId(this, "bt_close")) {
            finish();
        }
    }



    /**
     * Both client overrides only call super, so SSL errors and script alerts get the default
     * WebViewClient and WebChromeClient handling.
     */
    class CustomWebViewClient extends WebViewClient{

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler mHandler, SslError error) {
            super.onReceivedSslError(view, mHandler, error);
        }
    }

    class CustomWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }
}
