/*
 * Helpers for push: building an intent that launches a package's launcher activity, and obtaining
 * the Firebase instance token and reporting it to the SDK server. pushFCMToken asks Firebase
 * asynchronously. On success with a non-empty token, the completion callback calls uploadFCMToken,
 * which serializes the app id, channel id, user id, token type, token and an action id into a
 * PUSH_TOKEN_REQ request and logs the code and message of the reply.
 */
package com.netease.npsdk.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.List;

public class PushUtils {

    private static final String SP_PUSH_UTIL = "sp_push_fcm_token";
    private static final String KEY_PUSHED_TOKEN_USERID = "pushed_token_userid";
    private static String TAG = "MyFirebase";

    /**
     * Queries every MAIN/LAUNCHER activity on the device and takes the first whose package
     * matches. Returns null when none matches; otherwise returns the same intent pinned to that
     * component.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName) {
        //Activity完整名
        String mainAct = null;
        //根据包名寻找
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK lets the intent be started from outside an activity, such as from the
        // notification's pending intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        // Covers both no match (mainAct still null) and an empty activity name.
        if (TextUtils.isEmpty(mainAct)) {
            return null;
        }
        intent.setComponent(new ComponentName(packageName, mainAct));
        return intent;
    }

    /**
     * The upload happens later, from the task's completion callback. A failed fetch or an empty
     * token only produces a log line.
     */
    public static void pushFCMToken(final Context context) {
        try{
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                LogHelper.log(TAG + " Fetching FCM registration token failed " + task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult().getToken();
                            LogHelper.log(TAG + " token " + token);
                            if(!TextUtils.isEmpty(token)){
                                uploadFCMToken(context,token);
                            }
                        }
                    });
        }catch (Throwable t){
            // Only exceptions thrown while starting the request land here; failures of the fetch
            // itself arrive through task.isSuccessful().
            LogHelper.log(TAG + "getToken throwable");

        }


    }

    private static void uploadFCMToken(final Context context,final String token) {
        final ComReq req = new ComReq();
        IPW writer = new IPW();
        String appid = String.valueOf(IUtils.getMiddleAppid());
        LogHelper.log(TAG + " pushToken appid: " + appid);
        String channelId = String.valueOf(IUtils.getChannelId());
        String userId = String.valueOf(UserInfo.getUserId());
        // Numeric ids are sent as decimal strings, each written with the same length form, 2, that
        // the reply's message is read with.
        writer.writeUTF8WithLength(appid, 2);
        writer.writeUTF8WithLength(channelId, 2);
        writer.writeUTF8WithLength(userId, 2);

        // Token type and action id are fixed at 1 for every upload.
        int tokenType = 1;
        writer.writeU16(tokenType);
        writer.writeUTF8WithLength(token, 2);
        int actId = 1;
        writer.writeU16(actId);

        req.request(context, false, writer, NPSdkProtocol.PUSH_TOKEN_REQ, NPSdkProtocol.PUSH_TOKEN_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR response, String errorMsg) {
                if (result) {
                    // The reply is read as one unsigned byte code followed by a length-prefixed
                    // message; both are only logged, and nothing is stored.
                    int code = response.readU8();
                    String msg = response.readUTF8AsStringWithLength(2);
                    LogHelper.log(TAG + " pushTokenResp code: " + code);
                    LogHelper.log(TAG +" pushTokenResp msg: " + msg);
                } else {
                    LogHelper.log(TAG + " pushTokenResp result: "+result );
                }
            }
        });
    }
}
