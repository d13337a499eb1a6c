/*
 * Base activity for SDK screens. On creation it hides the title bar, records screen metrics,
 * prepares shared image display options and initializes the global ImageLoader once. It also
 * registers a receiver, so an "ExitApp" broadcast finishes every live subclass instance, and
 * close() sends that broadcast to close all registered pages. Clicks routed through onClick are
 * throttled, and subclasses handle them in onNoDoubleClick. metrics is filled in onCreate, so the
 * dip and sp converters must not be called before it.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseActivity extends Activity implements View.OnClickListener{
	/** 显示密度对象 */
	private DisplayMetrics metrics;
	public float scale_pixel;
	public DisplayImageOptions mOptions;
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * dip转像素
	 */
	public int dip2pixel(float i){
		// For example, density 2.0 and 12.5 dip gives Math.round(25.0) = 25 pixels.
		return Math.round(metrics.density * i);
	}
	/**
     * 广播退出所有页面并关闭当前页面
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        // Every BaseActivity with a registered receiver finishes on this broadcast, and
        // super.finish() also closes this page directly.
        sendBroadcast(intent);
        super.finish();
    }
	/**
	 * sp转像素
	 */
	public int sp2pixel(float i){
		// Adding 0.5 before the cast rounds positive values to the nearest integer; for example,
		// 14sp at scaledDensity 1.5 gives (int)21.5 = 21.
		return (int)(i * metrics.scaledDensity + 0.5f);
	}
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
    public boolean isActive(){
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(isFinishing() || isDestroyed()){
                return false;
            }else{
                return true;
            }
        }else{
            return !isFinishing();
        }
    }

	/**
	 * 点击事件最小间隔
	 */
	private final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View view) {
		long currentTime = SystemClock.uptimeMillis();
		// Resets the reference if the stored time is later than now, so clicks cannot stay
		// blocked.
		if (currentTime < lastClickTime) {
			lastClickTime = currentTime;
		}

		// A click is handled only if more than 1000 ms have passed since the last handled one, and
		// ignored clicks do not move lastClickTime. For example, clicks at 5000, 5800 and 6001 ms:
		// the first is handled, the second is dropped (800 ms), and the third is handled (1001
		// ms).
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			onNoDoubleClick(view);
			lastClickTime = currentTime;
		}
	}

	/**
	 * 子类重写该方法，处理自己的点击事件
	 */
	public void onNoDoubleClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses must call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");

		registerReceiver(broadcastReceiver, filter);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		scale_pixel = metrics.density;
		//图片加载选项
		mOptions = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
		.showImageOnLoading(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
		.showImageOnFail(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
		.build();
		//图片加载器配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new AuthImageDownloader(this))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// The ImageLoader is a process-wide singleton, so only the first activity's configuration
		// takes effect.
		if(!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config);
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so subclasses that override onDestroy must
		// still call super.
		unregisterReceiver(broadcastReceiver);

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setFullScreen(boolean isFullScreen) {
		// Passing false does nothing; it does not clear a full-screen flag set earlier.
		if (isFullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
