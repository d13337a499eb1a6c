/*
 * Shows a welcome toast for the logged-in user and, in the same call, sends two close broadcasts
 * and starts the user center's payment initialization. A single instance is created lazily and
 * holds the application context, so getInstance can be called from any Activity without keeping
 * that Activity alive. show reads the user name and login type from UserInfo at call time, so it
 * gives a meaningful result only after login data has been set.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class ToastUtils {
   private static ToastUtils sToastUtils;
   private Context mContext;
   private ToastUtils(Context context) {
      this.mContext = context ;
   }
   /**
    * Double-checked locking: the outer null check skips the lock on the common path, and the inner
    * one stops two threads that both saw null from creating two instances; the context passed on
    * later calls is ignored.
    */
   public static ToastUtils getInstance(Context context) {
      if(sToastUtils == null) {
         synchronized (ToastUtils.class) {
            if(sToastUtils == null) {
               sToastUtils = new ToastUtils(context.getApplicationContext()) ;
            }
         }
      }
      return sToastUtils ;
   }
   public void show() {
      LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(ResourceUtils.getLayoutId(mContext,"ne_sh_toast_layout"), null);
      TextView textView = view.findViewById(ResourceUtils.getResourceId(mContext,"welcome_title"));
      textView.setText(UserInfo.getUserName());
      ImageView imageView = view.findViewById(ResourceUtils.getResourceId(mContext,"icon"));
      int type = UserInfo.getLoginType();
      // Each login type value picks one icon drawable by resource name; a value with no case
      // leaves the icon without a background.
      switch (type) {
         case 8:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_facebook"));
            break;
         case 7:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_se_login_wechat"));
            break;
         case 6:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_se_login_vainglory"));
            break;
         case 5:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_quick"));
            break;
         case 4:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_ne_email"));
            break;
         case 3:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_email"));
            break;
         case 9:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_google"));
            break;
         case 1:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_phone"));
            break;
         case -2:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_no_welsalix"));
            break;
         case 2:
            imageView.setBackgroundResource(ResourceUtils.getDrawableId(mContext,"ne_sh_icon_sdk_login_password"));
            break;
      }
      Toast toast = new Toast(mContext);
      LogHelper.log("toast++++++++++");
      // The custom view toast is anchored to the top edge with zero offsets and shown for the long
      // duration.
      toast.setGravity(Gravity.TOP, 0, 0);
      toast.setDuration(Toast.LENGTH_LONG);
      toast.setView(view);
      toast.show();
      // Two broadcasts follow the toast; the second action carries the app id suffix and is the
      // same action that ViewUtils.closeAllFragment sends.
      Intent closeWx=new Intent();
       closeWx.setAction("CLOSE_WX");
      mContext.sendBroadcast(closeWx);
      Intent i=new Intent();
      i.setAction("ExitFragment_" + IUtils.getMiddleAppid());
      mContext.sendBroadcast(i);
      // 初始化 google pay
      NPUserCenter.instance().initGooglePay();
   }
}
