/*
 * Keeps the current login session as one JSON text file on external storage, stores the history
 * account list in a file there too, and keeps guest credentials through GuestAccountUtils as a
 * single "name,pwd" string. Session reads go through acquireAccountJson, which caches the file's
 * raw text in sAccountInfo once it parses. Every session setter reads, modifies and writes: it
 * fetches the whole JSON, puts its keys, then writeData rewrites the file and refreshes the cache.
 * getFileDir and getRootDir both resolve to CACHE_FILE_DIR plus IUtils.getMiddleAppid() under the
 * external storage directory.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.GuestAccountUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoInSdcard {
    private static final String CACHE_FILE_DIR = ".Android/data/npsdk/";
    private static final String DEVICES_FILE_NAME = "account.dat";
    /**
     * Raw JSON text of the current session file. null means it has not been loaded yet, the last
     * load failed to parse, the last write failed, or setAccountInfoCacheNull cleared it.
     */
    private static String sAccountInfo = null;

    /**
     * Returns a fresh JSONObject parsed from the cached text, so callers may change it freely
     * until they pass it to writeData. The cache is filled only after the text parses. For
     * example, a missing file makes readCurAccountInfo return null, parsing then throws, and the
     * catch returns an empty object while sAccountInfo stays null, so the next call reads the disk
     * again.
     */
    public static JSONObject acquireAccountJson(Context ctx) {
        JSONObject jo;
        try {
            if (sAccountInfo == null) {
                String accountInfo = readCurAccountInfo(ctx);
                if (!TextUtils.isEmpty(accountInfo)) {
                    // the account info holds the login token, so only its length is logged
                    LogHelper.log("EncryptTest", "acquireAccountJson ---->" + accountInfo.length());
                    jo = new JSONObject(accountInfo);
                    AccountInfoInSdcard.sAccountInfo = accountInfo;
                } else {
                    jo = new JSONObject(accountInfo);
                    AccountInfoInSdcard.sAccountInfo = accountInfo;
                }
            } else {
                jo = new JSONObject(sAccountInfo);
            }
        } catch (Exception e) {
            jo = new JSONObject();
        }
        return jo;
    }

    public static String getAccount(Context context) {
        JSONObject jo = acquireAccountJson(context);
        // Like the other getters below, this falls back to its default when the file is absent or
        // unreadable, because acquireAccountJson then yields an empty object.
        return jo.optString("account", "");
    }

    /**
     * Reads the history file under getRootDir. It returns "" when the file is missing or reading
     * throws, and decodes the bytes with the platform default charset.
     */
    static String getAccountListData(Context context) {
        String path = getRootDir(context).getAbsolutePath();
        File file = new File(path, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        if (!file.exists()) {
            LogHelper.log("sdcAccInfo File not exist");
            return "";
        }

        FileInputStream stream = null;
        String contentValue = "";
        byte[] buffer;
        try {
            stream = new FileInputStream(file);
            buffer = new byte[(int) file.length()];
            stream.read(buffer);
            contentValue = new String(buffer);
            if (TextUtils.isEmpty(contentValue)) ;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return contentValue;
    }

    /**
     * 外部 SD卡 目录获取
     */
    private static File getFileDir(Context context) {
        // Resolves to <external storage>/CACHE_FILE_DIR<middle appid>/<middle appid>account.dat.
        // The directory is created only when storage is mounted. Otherwise the path is returned
        // unchecked, and opening it later fails inside readCurAccountInfo or writeData, which each
        // handle that failure.
        File dirFile;
        File file;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirFile = new File(Environment.getExternalStorageDirectory(), CACHE_FILE_DIR + IUtils.getMiddleAppid());
            file = new File(dirFile, IUtils.getMiddleAppid() + DEVICES_FILE_NAME);
        } else {
            dirFile = new File(Environment.getExternalStorageDirectory(), CACHE_FILE_DIR + IUtils.getMiddleAppid());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            file = new File(dirFile, IUtils.getMiddleAppid() + DEVICES_FILE_NAME);
        }
        return file;
    }

    /**
     * The stored string is "name,pwd", so the part before the first comma is the name: "g1,p1"
     * gives "g1". Returns "" when nothing is stored.
     */
    public static String getGuestAccount(Context context) {
        String guestAN = GuestAccountUtils.readGuestToken(context);
        if (!TextUtils.isEmpty(guestAN)) {
            return guestAN.split(",")[0];
        }
        return "";
    }

    /**
     * The second comma-separated part is the password: "g1,p1" gives "p1".
     */
    public static String getGuestPwd(Context context) {
        String guestAN = GuestAccountUtils.readGuestToken(context);
        if (!TextUtils.isEmpty(guestAN)) {
            return guestAN.split(",")[1];
        }
        return "";
    }

    public static int getLoginFlag(Context context) {
        JSONObject jo = acquireAccountJson(context);
        // Defaults here are 0 for the flag and -1 for the type, not the -1 and -99 that
        // AccountInfoInApp uses.
        return jo.optInt("lastLoginFlag", 0);
    }

    public static String getLoginToken(Context context) {
        JSONObject jo = acquireAccountJson(context);
        return jo.optString("token", "");
    }

    public static int getLoginType(Context context) {
        JSONObject jo = acquireAccountJson(context);
        return jo.optInt("type", -1);
    }

    public static String getLoginUid(Context context) {
        JSONObject jo = acquireAccountJson(context);
        return jo.optString("uid", "");
    }

    /**
     * Same directory as getFileDir. It is created only when external storage is mounted, otherwise
     * the path is returned as is.
     */
    public static File getRootDir(Context context) {
        File file = null;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), ".Android/data/npsdk/" + IUtils.getMiddleAppid());
        } else {
            File dirFile = new File(Environment.getExternalStorageDirectory(), ".Android/data/npsdk/" + IUtils.getMiddleAppid());
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            return dirFile;
        }
        return file;
    }

    /**
     * 读取当前登录帐号信息
     */
    public static String readCurAccountInfo(Context context) {
        // Decodes the file as UTF-8 one character at a time. It returns null on any failure, such
        // as a missing file, and "" for an empty file. fin is closed silently in finally as well,
        // even though reader.close has already closed it on success.
        File file = getFileDir(context);
        FileInputStream fin = null;
        StringBuffer sb = new StringBuffer();
        try {
            fin = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fin, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            int c;
            while ((c = reader.read()) > -1) {
                sb.append((char) c);
            }
            reader.close();
        } catch (Exception e) {
            LogHelper.log("read external accountInfo failed");
            return null;
        } finally {
            AndroidUtils.closeSilently(fin);
        }
        return sb.toString();
    }

    /**
     * Starts from the existing JSON, so keys not listed here are kept. All puts share one try, so
     * the first put that throws skips the rest, yet the fields set before it are still written.
     */
    public static void recordAccount(Context context, int flag) {
        JSONObject jo = acquireAccountJson(context);
        try {
            jo.put("username", String.valueOf(UserInfo.getUserName()));
            jo.put("type", UserInfo.getLoginType());
            jo.put("uid", String.valueOf(UserInfo.getUserId()));
            jo.put("token", UserInfo.getSessionId());
            jo.put("lastLoginFlag", flag);
            jo.put("expireat", UserInfo.getExpireAt());
            jo.put("ticket", UserInfo.getTicket());
            jo.put("account", UserInfo.getAccount());
            jo.put("avatar", UserInfo.getAvatarUrl());
            jo.put("adult", UserInfo.getAdult());
            jo.put("userTag", UserInfo.getUserTag());
            jo.put("hasPswd", UserInfo.getHasPswd());
        } catch (Exception e) {
        }
        writeData(context, jo.toString());
    }

    public static void recordGuestAccount(Context context, String name, String pwd) {
        // Both getters split on every comma, so the pair reads back intact only when the name has
        // no comma: name "a,b" with pwd "p" reads back as name "a" and pwd "b".
        GuestAccountUtils.saveGuestToken(context, name + "," + pwd);
    }

    /**
     * Writes the same JSON layout as AccountInfoInApp.saveHistoryAccountInner, encoded explicitly
     * as UTF-8. A user whose put throws is left out of the array.
     */
    public static void saveHistoryAccountInner(Context context, List<User> users, String path) {
        JSONArray jsArr = new JSONArray();
        JSONObject j = null;
        for (User user : users) {
            j = new JSONObject();
            try {
                j.put("username", user.getUserName());
                j.put("type", user.getType());
                j.put("uid", user.getUid());
                j.put("token", user.getToken());
                j.put("login_time", user.getLastLoginTime());
                j.put("expireat", user.getExpireAt());
                j.put("ticket", user.getTicket());
                j.put("account", user.getAccount());
                j.put("avatar", user.getAvatarUrl());
                j.put("adult", user.getAdult());
                j.put("userTag", user.getUserTag());
                j.put("hasPswd", user.getHasPswd());
                j.put("maskAccount", user.getMaskAccount());
                jsArr.put(j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject accJson = new JSONObject();
        try {
            accJson.put(AccountUtil.HISTORY_ACCOUNT_KEY, jsArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String contentValue = accJson.toString();
        // the saved data holds tokens and tickets, so only the count is logged
        LogHelper.log("Save #account count=" + jsArr.length());
        File dir = new File(path);
        File file = new File(path, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        FileOutputStream fout = null;
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // append=false truncates, so the file always holds exactly the latest list.
            fout = new FileOutputStream(file, false);
            OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
            writer.write(contentValue);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setAccount(Context context, String account) {
        JSONObject jo = acquireAccountJson(context);
        try {
            jo.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context, jo.toString());
    }

    /**
     * Makes the next acquireAccountJson read the file again, for cases where it changed without
     * going through writeData.
     */
    public static void setAccountInfoCacheNull() {
        sAccountInfo = null;
    }

    public static void setLoginFlag(Context context, int flag) {
        JSONObject jo = acquireAccountJson(context);
        try {
            jo.put("lastLoginFlag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context, jo.toString());
    }

    public static void setLoginToken(Context context, String token) {
        JSONObject jo = acquireAccountJson(context);
        try {
            jo.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writeData(context, jo.toString());
    }

    /**
     * 将当前登录帐号信息写入sdcard
     */
    public static void writeData(Context context, String accountInfo) {
        // FileOutputStream truncates the file, so accountInfo replaces the whole session JSON. The
        // cache is updated only after the writer closes successfully. On IOException, including a
        // missing directory, the cache is cleared so the next read goes back to disk.
        File file = getFileDir(context);
        LogHelper.log("setAccount+++++++++" + file.getPath());
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write(accountInfo);
            writer.close();
            sAccountInfo = accountInfo;
        } catch (IOException e) {
            e.printStackTrace();
            sAccountInfo = null;
        } finally {
            AndroidUtils.closeSilently(fos);
        }
    }
}
