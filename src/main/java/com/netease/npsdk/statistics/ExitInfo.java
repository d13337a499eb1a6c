/*
 * Saves one exit record as a single UTF-8 JSON object in a file under the app's internal files
 * directory, and reads it back. putExitInfo writes the timestamp, type, durations, error text and
 * user details over any existing file. getExitInfo parses the file into a
 * DataAcquisitionUtils.EventInfo, and deleteExitInfo removes it so the same record is not read
 * again. All three methods build the path the same way from context.getFilesDir(), so they always
 * use the same file.
 */
package com.netease.npsdk.statistics;

import android.content.Context;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ExitInfo {

    /**
     * Only this one file is used, so at most one record is kept and each new write replaces the
     * previous one.
     */
    private static final String EXIT_INFO_FILE_NAME = "exitinfo.dat";

    /**
     * JSON keys shared by the reader and the writer. Renaming one means records written earlier no
     * longer supply that field, and the reader falls back to its default.
     */
    private static String TIME_STAMP = "timestamp";
    private static String TYPE = "type";
    private static String DURING = "duration";
    private static String LAST_TIME = "lastTime";
    private static String ERROR = "error";
    private static String APP_START_DUR = "appstartsctivitydur";
    private static String USER_INFO ="userinfo";
    private static String USER_ID = "userid";
    private static String ROLE_ID = "roleid";
    private static String USER_LEVEL = "level";

    /**
     * Does nothing when the file is absent, and the result of delete is not checked.
     */
    public static void deleteExitInfo(Context context) {
        final String nsPath = context.getFilesDir().getAbsolutePath();

        File file = new File(nsPath, EXIT_INFO_FILE_NAME);
        if (!file.exists()) {
            return;
        }
        file.delete();
    }

    /**
     * Returns null when the file is missing or when reading or parsing throws. Otherwise any field
     * absent from the JSON keeps its default of 0, an empty string or an empty SUserInfo.
     */
    public static DataAcquisitionUtils.EventInfo getExitInfo(Context context) {
        DataAcquisitionUtils.EventInfo rtn = null;
        long stamp = 0;
        int type = 0;
        int during = 0;
        int lastTime = 0;
        String error = "";
        int appstartsctivi= 0;
        SUserInfo usrInfo;

        final String nsPath = context.getFilesDir().getAbsolutePath();
        FileInputStream fs = null;

        try {
            File ndir = new File(nsPath);
            if (!ndir.exists()) {
                ndir.mkdirs();
            }
            File file = new File(nsPath, EXIT_INFO_FILE_NAME);
            if (!file.exists()) {
                LogHelper.log("exitinfo.data not exit");
                return null;
            }
            fs = new FileInputStream(file);
            // Sizes the buffer to the file length so the whole JSON text is decoded as one string.
            byte[] data = new  byte[(int)file.length()];
            fs.read(data);
            // An empty file makes this constructor throw, so the method returns null. putExitInfo
            // leaves such a file when it creates the file but then fails.
            JSONObject info = new JSONObject(new String(data,"utf-8"));
            LogHelper.log( "getExitInfo:" + info.toString());

            if (info.has(TIME_STAMP)) {
                stamp = info.getLong(TIME_STAMP);
            }
            if (info.has(TYPE)) {
                type = info.getInt(TYPE);
            }
            if (info.has(DURING)) {
                during = info.getInt(DURING);
            }
            if (info.has(LAST_TIME)) {
                lastTime = info.getInt(LAST_TIME);
            }
            if (info.has(ERROR)) {
                error = info.getString(ERROR);
            }
            if (info.has(APP_START_DUR)) {
                appstartsctivi = info.getInt(APP_START_DUR);
            }
            // The user object is always created, so a returned event has non-null user info even
            // when the record has none.
            usrInfo = new SUserInfo();
            if (info.has(USER_INFO)) {
                // The user details were stored as a JSON string rather than a nested object, so
                // they are parsed a second time here.
                JSONObject userInfo = new JSONObject(info.getString(USER_INFO));
                if (userInfo.has(USER_ID)) {
                    usrInfo.userid = userInfo.getLong(USER_ID);
                }

                if (userInfo.has(ROLE_ID)) {
                    usrInfo.userRoleId = userInfo.getString(ROLE_ID);
                }

                if (userInfo.has(USER_LEVEL)) {
                    usrInfo.userLevel = userInfo.getString(USER_LEVEL);
                }
            }
            rtn = new DataAcquisitionUtils.EventInfo(stamp, type, during, lastTime, error, appstartsctivi, usrInfo);
        } catch (Throwable e) {
            LogHelper.log("getExitInfo Throwable:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rtn;
    }

    /**
     * Builds the JSON record and writes it over the file. Failures are only logged, so the caller
     * gets no sign that nothing was saved.
     */
    public static void putExitInfo(Context context, long timeStamp, int type, int during, int lastTime, String error, int appstartsctivi, SUserInfo usrInfo) {
        final String nsPath = context.getFilesDir().getAbsolutePath();
        FileOutputStream fs = null;

        File file = new File(nsPath, EXIT_INFO_FILE_NAME);
        try {
            // The file is created before the JSON is built. A failure below, such as a null
            // usrInfo, therefore leaves an empty file behind.
            if (!file.exists()) {
                file.createNewFile();
            }
            JSONObject info = new JSONObject();
            info.put(TIME_STAMP, timeStamp);
            info.put(TYPE, type);
            info.put(DURING, during);
            info.put(LAST_TIME, lastTime);
            info.put(ERROR, error);
            info.put(APP_START_DUR, appstartsctivi);

            JSONObject usrinfo = new JSONObject();
            usrinfo.put(USER_ID, usrInfo.userid);
            usrinfo.put(ROLE_ID, usrInfo.userRoleId);
            usrinfo.put(USER_LEVEL, usrInfo.userLevel);
            // Stored via toString so the value is a string, which getExitInfo parses back with a
            // second JSONObject.
            info.put(USER_INFO, usrinfo.toString());

            LogHelper.log( "putExitInfo:" + info.toString());
            // append is false, so the file is truncated and holds only this record.
            fs = new FileOutputStream(file, false);

            fs.write(info.toString().getBytes("utf-8"));
        } catch (Throwable e) {
            LogHelper.log("putExitInfo Throwable:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
