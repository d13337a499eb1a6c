package com.welsalix.arcen.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.channel.WXfg;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Result screen for WeChat Pay: reports the outcome to the pay listener, sends a broadcast, and
 * closes on any pay result.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private NPPayListener payListener;
    
    private LinearLayout llPayLoading,llPaySuccess,llPayFialed,llPayChannel;
    
    private Button btnBackGame,btnPaySuccessBackGame,btnPayFailedBackGame;
    
    private TextView tvPayAmount,tvGameName,tvProductName;
    
    private ImageView ivGameIcon,ivBack;
    
    private String appName;
    
    private Drawable appIcon;
    
    /**
     * A failed lookup is only logged, leaving appIcon and appName null for initView.
     */
    private void getAppInfo(){
    	try {
			String pkName = this.getPackageName();
			if(pkName != null){
				PackageManager pm = getPackageManager();
				ApplicationInfo aInfo = pm.getApplicationInfo(pkName, 0);
				appIcon = aInfo.loadIcon(pm);
				appName = aInfo.loadLabel(pm).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @SuppressLint("NewApi")
	private void initView(){
    	// Views are found by resource name at runtime, so their ids are not compile-time
    	// constants; onClick compares ids the same way.
    	llPayChannel = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "sdk_pay_button"));
    	llPayLoading = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "pay_loading"));
    	llPaySuccess = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "pay_success"));
    	llPayFialed = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "pay_failed"));
    	btnBackGame = (Button) findViewById(ResourceUtils.getResourceId(this, "back_game"));
    	btnPaySuccessBackGame = (Button) findViewById(ResourceUtils.getResourceId(this, "pay_success_back_game"));
    	btnPayFailedBackGame = (Button) findViewById(ResourceUtils.getResourceId(this, "pay_failed_back_game"));
    	tvPayAmount = (TextView) findViewById(ResourceUtils.getResourceId(this, "pay_amount"));
    	ivGameIcon = (ImageView) findViewById(ResourceUtils.getResourceId(this, "game_icon"));
    	ivBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
    	tvGameName = (TextView) findViewById(ResourceUtils.getResourceId(this, "game_name"));
    	tvProductName = (TextView) findViewById(ResourceUtils.getResourceId(this, "product_name"));
    	btnBackGame.setOnClickListener(this);
    	btnPaySuccessBackGame.setOnClickListener(this);
    	btnPayFailedBackGame.setOnClickListener(this);
    	ivBack.setOnClickListener(this);
    	// The total fee is held in hundredths, so 1999 becomes "19.99". Formatting uses the
    	// default locale, so the separator can be a comma.
    	String payAmount = String.format("%.2f", (float)(NomOrderInfo.getTotalFee()/100f));
    	tvPayAmount.setText(payAmount);
    	String productName = NomOrderInfo.getProductName();
    	tvProductName.setText(productName);
    	getAppInfo();
    	ivGameIcon.setBackground(appIcon);
    	tvGameName.setText(appName);
    }
    
    
    private void showPayFailedView(){
    	llPayChannel.setVisibility(View.GONE);
    	llPayLoading.setVisibility(View.GONE);
    	llPaySuccess.setVisibility(View.GONE);
    	llPayFialed.setVisibility(View.VISIBLE);
    }
    
    private void showPaySuccessView(){
    	llPayChannel.setVisibility(View.GONE);
    	llPayLoading.setVisibility(View.GONE);
    	llPaySuccess.setVisibility(View.VISIBLE);
    	llPayFialed.setVisibility(View.GONE);
    }
    

	@Override
	public void onClick(View v) {
		// Ids come from ResourceUtils at runtime, so a switch on constants cannot be used. Every
		// handled button only closes the screen.
		int id = v.getId();
		if(id == ResourceUtils.getResourceId(this, "back")){
			finish();
		} else if(id == ResourceUtils.getResourceId(this, "back_game")){
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "pay_success_back_game")){
			finish();
		} else if(id == ResourceUtils.getResourceId(this, "pay_failed_back_game")){
			finish();
		}
		
	}

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	    LogHelper.setDebug(true);
    	    setFullScreen(true);
    	    setContentView(ResourceUtils.getLayoutId(this, "ne_sh_wxpay_entry"));
    	    initView();
    	    payListener = NPPayCenter.instance().getPayListener();
        	api = WXAPIFactory.createWXAPI(this, WXfg.APPID);
            api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the latest callback rather than the launch intent.
		setIntent(intent);
	    boolean result = api.handleIntent(intent, this);
	    LogHelper.log("result+++++++++"+result);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.log("onPayFinish, WXPayErrCode = " + resp.errCode);
		// Only pay responses (type 5) are handled, and only while NPSDKHelper.payListener is set;
		// otherwise the screen stays open.
		if(resp.getType() == 5 && NPSDKHelper.payListener != null){
			if(resp.errCode == 0){
				NPSDKHelper.payListener.paySuccess("wxpay success.");
				Intent intent = new Intent();
				// On success "WX_HOME" is broadcast. On failure "close_wx_pay_" plus the middle
				// app id and then "WX_HOME" are broadcast before finishing.
				intent.setAction("WX_HOME");
				sendBroadcast(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setAction("close_wx_pay_"+IUtils.getMiddleAppid());
				sendBroadcast(intent);
				sendBroadcast(new Intent("WX_HOME"));
				NPSDKHelper.payListener.payFail(resp.errCode == -2 ? 2 : 3, "wxpay failed. errCode = " + resp.errCode);
				// Cancel (-2) and every other code end the same way.
				switch (resp.errCode) {
				case -2:
					finish();
					break;
				default:
					finish();
					break;
				}
			}
		}
	}
}
