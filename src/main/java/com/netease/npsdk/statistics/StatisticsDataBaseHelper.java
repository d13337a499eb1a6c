/*
 * Provides the SQLite helper for the statistics event store, with one appevent table kept in
 * ae_database.db under a caller-given directory. Every getWritableDatabase call raises a shared
 * open counter and makes sure the table exists. Each close lowers the counter, and the database is
 * really closed only at zero, so every open needs exactly one matching close.
 */
package com.netease.npsdk.statistics;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npsdk.utils.AndroidUtils;

import java.io.File;

public class StatisticsDataBaseHelper extends PublicDatabaseHelper {
    /**
     * Caches a positive check; once true, checkTableCreate stops querying sqlite_master.
     */
    private boolean isAppEventTableCreat = false;
    /**
     * Counts getWritableDatabase calls not yet matched by close; it changes only under this
     * object's lock.
     */
    private int openCount = 0;
    private String rootPath;
    private static final String DATABASE_NAME = "ae_database.db";
    private static final int versionDB = 1;

    //app事件表
    private static final String AppEventTabel = "CREATE TABLE  appevent (_id INTEGER PRIMARY KEY autoincrement, eventtype INTEGER, deviceId TEXT, appId TEXT, appVersion INTEGER, channelId TEXT, userId LONG, userRoleId TEXT, userLevel INTEGER, networktype INTEGER, timestamp LONG, duration LONG, lasttime INTEGER, error TEXT, appstartddur INTEGER)";

    public StatisticsDataBaseHelper(String targetPath) {
        super(null, versionDB);
        rootPath = targetPath;
    }

    /**
     * Runs on every writable open, so a missing table is recreated. The flag stays false right
     * after a CREATE, so the next call re-queries and then caches true.
     */
    private void checkTableCreate(SQLiteDatabase db) {
        if (!isAppEventTableCreat) {
            isAppEventTableCreat = tabIsExist(db, "appevent");
            if (!isAppEventTableCreat) {
                db.execSQL(AppEventTabel);
            }
        }
    }

    @Override
    public synchronized void close() {
        openCount--;
        // Clamps extra close calls at zero so that a later open-close pair still reaches
        // super.close.
        if (openCount < 0) {
            openCount = 0;
        }
        if (0 == openCount) {
            super.close();
        }
    }

    /**
     * Closes the database whatever openCount holds, and leaves the counter unchanged.
     */
    public void closeImmediate() {
        super.close();
    }

    @Override
    public File getDatabasePath() {
        return new File(rootPath, DATABASE_NAME);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        synchronized (this) {
            openCount++;
            SQLiteDatabase db = super.getWritableDatabase();
            if (db == null) {
                // A null database is only logged; it is still passed on and returned.
                AndroidUtils.log("statistics:get database null");
            }
            checkTableCreate(db);
            return db;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(AppEventTabel);
        } catch (SQLException e) {
            AndroidUtils.log(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean tabIsExist(SQLiteDatabase db, String tabName) {
        boolean result = false;
        if (null == tabName) {
            return false;
        }

        Cursor cursor = null;
        // Any failure here is swallowed and reads as a missing table. The check goes through
        // getReadableDatabase rather than the db argument, and the name is trimmed.
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = getReadableDatabase().rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (0 < count) {
                    result = true;
                }
            }
        } catch (Exception ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
