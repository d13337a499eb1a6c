/*
 * Reads and writes a per-user flag, kept in a private preferences file and keyed by the current
 * user tag, recording whether the data collection notice has been seen.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

public class SpUtils {

    /**
     * 存储是否已经阅读过数据收集说明
     */
    private static final String COLLECT_DECLARE_TAG = "DataCollectDeclare";

    /**
     * Returns 0 when nothing has been stored for this user tag, so each new user starts with the
     * notice unseen.
     */
    public static int getCollectDeclareFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(COLLECT_DECLARE_TAG, Context.MODE_PRIVATE);
        // 以用户标记作为存储的 key
        int flag = sharedPreferences.getInt(String.valueOf(UserInfo.getUserTag()), 0);
        LogHelper.log("getCollectDeclareFlag = " + flag);
        return flag;
    }

    public static void setCollectDeclareFlag(Context context) {
        // commit() writes synchronously, so a getCollectDeclareFlag call made right after this
        // returns 1.
        context.getSharedPreferences(COLLECT_DECLARE_TAG, Context.MODE_PRIVATE).edit().putInt(String.valueOf(UserInfo.getUserTag()), 1).commit();
    }
}
