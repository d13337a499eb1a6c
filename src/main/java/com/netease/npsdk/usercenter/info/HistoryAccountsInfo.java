/*
 * Reads and rewrites a list of past account names kept as JSON in "historyaccounts.dat" inside the
 * app's private "usersys" directory. The file holds an object whose "historyuser" array contains
 * objects with a "username" string. deleteAccount reuses getHistoryAccount to load the list, and
 * relies on it having set the shared static mContext before the file path is built again.
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HistoryAccountsInfo {
    private static final String ACCOUNT_INFO_FILE_NAME = "historyaccounts.dat";

    /**
     * Shared between both methods and overwritten by every getHistoryAccount call.
     */
    private static Context mContext;

    private static String USER_INFO_DIR_NAME = "usersys";
    private static String HISTORY_ACCOUNT_KEY = "historyuser";
    private static String ACCOUNT_NAME = "username";

    public static void setHistoryAccount(Context context){
    }

    public static ArrayList<String> getHistoryAccount(Context context){
        mContext = context;
        ArrayList<String> list = new ArrayList<String>();

        // getDir creates the directory when absent, so the mkdirs branch below normally finds it
        // already present.
        String pathname = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
        File dir = new File(pathname);
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(pathname,ACCOUNT_INFO_FILE_NAME);
        // A missing file means no history yet, so an empty list comes back rather than null.
        if(!file.exists()){
            return list;
        }
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);

            // The whole file is read in one go. A single read call is assumed to fill the buffer,
            // and the length is cast to int.
            byte b[] = new byte[(int) file.length()];
            fin.read(b);

            JSONObject data = new JSONObject(new String(b,"utf-8"));
            if(!data.has(HISTORY_ACCOUNT_KEY)){
                return list;
            }

            // A value under the key that is not an array makes this cast throw, which the catch
            // below turns into null.
            JSONArray nameArray = (JSONArray) data.get(HISTORY_ACCOUNT_KEY);
            if(nameArray == null || nameArray.length() == 0){
                return list;
            }

            // Entries lacking "username" are skipped silently. A non-object entry throws and makes
            // the whole call return null.
            for(int i = 0;i<nameArray.length();i++){
                JSONObject nameObject = nameArray.getJSONObject(i);
                if(nameObject.has(ACCOUNT_NAME)){
                    list.add(nameObject.getString(ACCOUNT_NAME));
                }
            }

        } catch (Throwable e) {
            // Any failure while reading or parsing yields null, not an empty list, so callers must
            // check for both. The finally block still closes the stream.
            return null;
        }finally {
            if(fin!=null){
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Returns false only when the history could not be read. Otherwise it writes the list back and
     * returns true, even if the write itself failed.
     */
    public static boolean deleteAccount(Context context,String name){
        ArrayList<String> list = getHistoryAccount(context);
        if(list == null){
            return false;
        }

        // Only the first equal entry is removed. For example, [a, b, a] minus "a" becomes [b, a].
        // An absent name leaves the list unchanged, but it is still rewritten. A null name throws
        // here if the list has entries.
        for(int i =0 ;i<list.size();i++){
            if(name.equals(list.get(i))){
                list.remove(i);
                break;
            }
        }

        // mContext was set by the getHistoryAccount call above, which is why this works without
        // the context argument.
        String pathname = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
        File file = new File(pathname,ACCOUNT_INFO_FILE_NAME);
        FileOutputStream fos = null;

        JSONObject data = new JSONObject();
        JSONArray nameArray = new JSONArray();
        try {
            for(int i = 0;i<list.size();i++){
                JSONObject nameObject = new JSONObject();
                nameObject.put(ACCOUNT_NAME,list.get(i));
                // Rebuilds the same {"historyuser":[{"username":...}]} shape that
                // getHistoryAccount parses, keeping list order.
                nameArray.put(i,nameObject);
            }

            data.put(HISTORY_ACCOUNT_KEY,nameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Append is false, so the file is truncated and fully replaced by the rebuilt JSON.
            fos = new FileOutputStream(file,false);
            fos.write(data.toString().getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(fos!=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
}
