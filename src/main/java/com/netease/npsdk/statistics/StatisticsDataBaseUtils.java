/*
 * Gives static access to one shared StatisticsDataBaseHelper. initDatabaseHelper must run first:
 * until then inserts return -1, deletes do nothing and reads return an empty list. The insert,
 * read and delete methods are static synchronized. Each opens through the helper's counted
 * getWritableDatabase and calls close in finally, so the file is released once no operation holds
 * it. Rows are written one at a time, read back oldest first in batches of at most 50, and removed
 * by deleting every row up to a given _id.
 */
package com.netease.npsdk.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;

/**
 * 管理数据库的读写。
 */
public class StatisticsDataBaseUtils {
    /**
     * Shared by every static method below; it stays null until initDatabaseHelper.
     */
    private static StatisticsDataBaseHelper mStatisticsDataBaseHelper = null;

    public static class APPEventDBData {
        public long id;
        public int eventtype;
        public long deviceId;
        public long appId;
        public String appVersion;
        public long channelId;
        public long userId;
        public String userRoleId;
        public String userLevel;
        public int networktype;
        public long timestamp;
        public long apptime;
        public int lasttime;
        public String error;
        public int appStartActivityDur;

        /**
         * Reads by position, so indices 0 to 14 must match the column order of the query that made
         * the cursor. The cursor must already sit on a row.
         */
        public APPEventDBData(Cursor cursor) {
            this.id = -1L;
            this.id = cursor.getLong(0);
            this.eventtype = cursor.getInt(1);
            this.deviceId = cursor.getLong(2);
            this.appId = cursor.getLong(3);
            this.appVersion = cursor.getString(4);
            this.channelId = cursor.getLong(5);
            this.userId = cursor.getLong(6);
            this.userRoleId = cursor.getString(7);
            this.userLevel = cursor.getString(8);
            this.networktype = cursor.getInt(9);
            this.timestamp = cursor.getLong(10);
            this.apptime = cursor.getLong(11);
            this.lasttime = cursor.getInt(12);
            this.error = cursor.getString(13);
            this.appStartActivityDur = cursor.getInt(14);
        }
    }

    static synchronized long insertSessionTable(long timestamp, int eventtype, int apptime, int lasttime, String error,
                                                int appStartActivityDur, SUserInfo mUserInfo) {
        if (null == mStatisticsDataBaseHelper) {
            return -1L;
        }
        long id = -1;
        SQLiteDatabase db = null;
        try {
            // A null error is stored as an empty string rather than SQL NULL.
            if (null == error) {
                error = "";
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("eventtype", eventtype);
            contentValues.put("deviceId", AndroidUtils.getDeviceId());
            contentValues.put("appId", IUtils.getMiddleAppid());
            contentValues.put("appVersion", AndroidUtils.getVersion(AndroidUtils.getApplicationContext()));
            contentValues.put("channelId", IUtils.getMiddleChannelId());
            contentValues.put("userId", mUserInfo.userid);
            contentValues.put("userRoleId", mUserInfo.userRoleId);
            contentValues.put("userLevel", mUserInfo.userLevel);
            contentValues.put("networktype", AndroidUtils.getNetWorkType());
            contentValues.put("timestamp", timestamp);
            contentValues.put("duration", apptime);
            contentValues.put("lasttime", lasttime);
            contentValues.put("error", error);
            contentValues.put("appstartddur", appStartActivityDur);

            db = mStatisticsDataBaseHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure, so a result of -1 means no helper, a
            // failed insert or a thrown exception.
            id = db.insert("appevent", null, contentValues);
            LogHelper.log("insert userTable id:" + id + ",  contentValues:" + contentValues.toString());
            AndroidUtils.log("【ChunkBuilder】" + "insert userTable id:" + id + ",  contentValues:" + contentValues.toString());
        } catch (Throwable tr) {
            AndroidUtils.log(tr);
        } finally {
            // Closes only when getWritableDatabase returned a database, to balance that call's
            // increment of the open counter.
            if (null != db) {
                mStatisticsDataBaseHelper.close();
            }
        }
        return id;
    }

    public static void deleteUserEvent(long lastId) {
        deleteUserEventById(lastId);
    }

    static synchronized void deleteUserEventById(long lastId) {
        if (null == mStatisticsDataBaseHelper) {
            return;
        }
        // Negative ids, such as the -1 from a failed insert, delete nothing.
        if (lastId < 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = mStatisticsDataBaseHelper.getWritableDatabase();
            // Removes the given row and every older one. After reading a batch with ids 3 to 52,
            // passing 52 clears the batch and any lower ids.
            String whereClause = "_id<=? ";
            String[] whereArgs = {String.valueOf(lastId)};
            db.delete("appevent", whereClause, whereArgs);
        } catch (Throwable tr) {
            AndroidUtils.log(tr);
        } finally {
            if (null != db) {
                mStatisticsDataBaseHelper.close();
            }
        }
    }

    public static void initDatabaseHelper(String rootPath) {
        // Only the first call creates the helper; later paths are ignored.
        if (null == mStatisticsDataBaseHelper) {
            mStatisticsDataBaseHelper = new StatisticsDataBaseHelper(rootPath);
        }
    }

    public static synchronized ArrayList<APPEventDBData> getUserEventDatas() {
        ArrayList<APPEventDBData> dbDatas = new ArrayList<APPEventDBData>();
        if (null == mStatisticsDataBaseHelper) {
            return dbDatas;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = mStatisticsDataBaseHelper.getWritableDatabase();
            // Orders by _id with a limit of 50, so it returns at most the 50 oldest rows.
            cursor = db.query("appevent", StatisticDataBaseTableHelper.user_event_columns,
                    null, null, null, null, "_id", "50");
            // moveToFirst is false for an empty table, which leaves the list empty.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    APPEventDBData dbData = new APPEventDBData(cursor);
                    dbDatas.add(dbData);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable tr) {
            AndroidUtils.log(tr);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                mStatisticsDataBaseHelper.close();
            }
        }
        return dbDatas;
    }

    public static synchronized boolean hasEventData() {
        boolean hasdata = false;
        // Loads up to 50 full rows just to test for at least one; a read failure also gives false.
        ArrayList<APPEventDBData> datas = getUserEventDatas();
        if (null == datas || datas.size() <= 0) {
            hasdata = false;
        } else {
            hasdata = true;
        }
        return hasdata;
    }


    public static void databaseCloseImmediate() {
        if (null != mStatisticsDataBaseHelper) {
            // Bypasses the open counter, so this closes even while other operations still hold the
            // database.
            mStatisticsDataBaseHelper.closeImmediate();
        }
    }
}
