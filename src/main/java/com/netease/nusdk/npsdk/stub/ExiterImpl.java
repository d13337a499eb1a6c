/*
 * Provides no exit dialog of its own; it only logs and, when a listener is given, reports that no
 * exiter is provided.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.helper.NEOnlineExitListener;

public class ExiterImpl implements IExiter {

    @Override
    public void exit(Activity activity, NEOnlineExitListener listener) {
        Log.e("NUSDK_npsdk_abroad", "exit");

        //这里做回调处理，告知接入方退出处理为空。
        if(listener != null){
            listener.onNoExiterProvide();
        }
    }
}
