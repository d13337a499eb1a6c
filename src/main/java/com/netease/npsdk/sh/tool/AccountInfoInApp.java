/*
 * Keeps the current auto-login session and the guest credentials in two private SharedPreferences
 * files, and keeps the history account list as a JSON file in an app-private directory. Getters
 * each read one key and return a default when it is absent: "" for strings, -1 for the login flag,
 * -99 for the type and false for validity. Setters each write one key through apply. recordAccount
 * instead copies the whole UserInfo snapshot at once. saveHistoryAccountInner writes the list to
 * the path it is given, while getAccountListData reads the same file name under getRootDir, so the
 * two only meet when path is getRootDir's absolute path.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoInApp {

    /**
     * Preferences file for the last session: username, type, uid, token, lastLoginFlag, expireat,
     * ticket, account, avatar, adult, userTag, hasPswd and the separate "valid" flag.
     */
    private static final String AUTO_LOGIN_ACCOUNT = "sp_nesh_auto_account";
    /**
     * Preferences file holding only the guest "name" and "pwd" keys.
     */
    private static final String GUEST_LOGIN_ACCOUNT = "sp_nesh_guest_account";

    /**
     * Directory name handed to Context.getDir in getRootDir, which opens it with MODE_PRIVATE.
     */
    private static String USER_INFO_DIR_NAME = "neshusers";

    public static String getAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        return sp.getString("account", "");
    }

    /**
     * Returns the whole history file as UTF-8 text. If the file does not exist, or opening or
     * reading it throws, contentValue stays "" and that is what the caller gets. The stream is
     * closed in finally whether or not the read succeeded.
     */
    static String getAccountListData(Context context) {
        String path = getRootDir(context).getAbsolutePath();
        File file = new File(path, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        if (!file.exists()) {
            LogHelper.log("appAccInfo File not exist");
            return "";
        }

        FileInputStream stream = null;
        String contentValue = "";
        byte[] buffer;
        try {
            stream = new FileInputStream(file);
            // The buffer is sized to the full file length, so one read is expected to fill it.
            buffer = new byte[(int) file.length()];
            stream.read(buffer);
            contentValue = new String(buffer, "utf-8");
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

    public static String getGuestAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, 0);
        return sp.getString("name", "");
    }

    public static String getGuestPwd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, 0);
        return sp.getString("pwd", "");
    }

    public static int getLoginFlag(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        // -1 means no flag has been recorded yet, since both recordAccount and setLoginFlag store
        // the caller's value as is.
        return sp.getInt("lastLoginFlag", -1);
    }

    public static String getLoginToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        return sp.getString("token", "");
    }

    public static int getLoginType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        // Returns -99 when recordAccount has never stored a type.
        return sp.getInt("type", -99);
    }

    public static String getLoginUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        return sp.getString("uid", "");
    }

    /**
     * getDir normally creates the directory itself. The mkdirs call only covers the case where it
     * is still missing.
     */
    public static File getRootDir(Context context) {
        File file = context.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean getTokenValid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        // Only setTokenValid writes this key. recordAccount leaves it untouched, so a new session
        // keeps whatever validity was set before.
        return sp.getBoolean("valid", false);
    }

    public static boolean isGuestRegistered(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, 0);
        // A guest counts as registered only when a non-empty name was stored, so
        // recordGuestAccount with name "" leaves this returning false.
        return !(sp.getString("name", "")).equals("");
    }

    public static void loadHistoryAccount(Context context) {
    }

    /**
     * Writes every session field from UserInfo in one editor, so all of them change together. The
     * flag is supplied by the caller rather than taken from UserInfo.
     */
    public static void recordAccount(Context context, int flag) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("username", String.valueOf(UserInfo.getUserName()));
        editor.putInt("type", UserInfo.getLoginType());
        editor.putString("uid", String.valueOf(UserInfo.getUserId()));
        editor.putString("token", UserInfo.getSessionId());
        editor.putInt("lastLoginFlag", flag);
        editor.putLong("expireat", UserInfo.getExpireAt());
        editor.putString("ticket", UserInfo.getTicket());
        editor.putString("account", UserInfo.getAccount());
        editor.putString("avatar", UserInfo.getAvatarUrl());
        editor.putInt("adult", UserInfo.getAdult());
        editor.putString("userTag", UserInfo.getUserTag());
        editor.putInt("hasPswd", UserInfo.getHasPswd());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getters called right after already see these values.
        editor.apply();
    }

    public static void recordGuestAccount(Context context, String name, String pwd) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", name);
        editor.putString("pwd", pwd);
        editor.apply();
    }

    /**
     * Serialises each User into one JSON object. A user whose put throws is left out, because
     * jsArr.put runs only after all thirteen puts succeed. For example, with three users where the
     * second fails, the file holds two entries and the log shows count=2.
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

        // The array is wrapped under AccountUtil.HISTORY_ACCOUNT_KEY, which gives the file its
        // top-level shape.
        JSONObject accJson = new JSONObject();
        try {
            accJson.put(AccountUtil.HISTORY_ACCOUNT_KEY, jsArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the saved data holds tokens and tickets, so only the count is logged
        LogHelper.log("Save #account count=" + jsArr.length());
        File dir = new File(path);
        File file = new File(path, IUtils.getMiddleAppid() + "neshhistoryaccounts.dat");
        FileOutputStream os = null;
        try {
            // Missing directories and the file are created before opening the stream; a failure
            // here is printed and the save is skipped.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // append=false truncates the file, so each save replaces the whole list rather than
            // adding to it.
            os = new FileOutputStream(file, false);
            os.write(accJson.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setAccount(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("account", account);
        editor.apply();
    }

    public static void setLoginFlag(Context context, int flag) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("lastLoginFlag", flag);
        editor.apply();
    }

    public static void setLoginToken(Context context, String token) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        editor.apply();
    }

    /**
     * This is the only writer of the "valid" key that getTokenValid reads.
     */
    public static void setTokenValid(Context context, boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("valid", flag);
        editor.apply();
    }
}
