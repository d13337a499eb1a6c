/*
 * Keeps the signed-in account state and the list of past accounts in two stores, the app's own
 * storage (AccountInfoInApp) and the sdcard (AccountInfoInSdcard). Each setter writes both stores,
 * while each getter reads the app store first and falls back to the sdcard only when the app value
 * is empty or holds its not-found sentinel. The history list lives in NPUserCenter's shared
 * accountList. loadHistoryAccount fills it from stored JSON after dropping repeated accounts,
 * updateHistoryAccount and the delete methods edit it in memory, and saveHistoryAccount writes it
 * back out. The list is kept newest login first, which findInsertIndex relies on.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountUtil {

    final static String ACCOUNT_INFO_FILE_NAME = "neshhistoryaccounts.dat";
    private static String USER_INFO_DIR_NAME = "neshusers";
    /**
     * Key under which the history array sits in the stored JSON object; loadHistoryAccount reads
     * it, and a stored object without this key leaves the in-memory list untouched.
     */
    static String HISTORY_ACCOUNT_KEY = "historyuser";


    /**
     * Empties the given list in place rather than replacing it, so every other reference to the
     * same list sees it empty.
     */
    private static void clearAccountRecord(List<User> accountList) {
        accountList.clear();
    }

    /**
     * 清除重复帐号
     *
     * @param accountArray
     * @return
     */
    private static JSONArray clearDuplicatedAccount(JSONArray accountArray) {
        try {
            if (accountArray == null || accountArray.length() == 0) {
                //accountArray有效检查
                return accountArray;
            }

            // Keeps the first occurrence of each account and removes later ones by comparing every
            // entry with all entries after it. Example: accounts a, b, a, a become a, b. At i=0
            // the a at index 2 is removed, j steps back, and the a that moved into index 2 is
            // removed on the next pass.
            for (int i = 0; i < accountArray.length(); i++) {
                String account = accountArray.getJSONObject(i).getString("account");
                LogHelper.log("Check duplicated account #i:" + i + ", #account:" + account);
                for (int j = i + 1; j < accountArray.length(); j++) {
                    String accountNext = accountArray.getJSONObject(j).getString("account");
                    LogHelper.log("Check duplicated account #j:" + j + ", #account:" + accountNext);
                    // A null account on either side is never treated as a duplicate.
                    if (accountNext == null || account == null) {
                        continue;
                    }
                    if (accountNext.equals(account)) {
                        accountArray.remove(j);
                        // 删除后后续元素前移，需重新检查当前位置
                        j--;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The array is edited in place and the same reference is returned. After an exception,
        // such as an entry without an account field making getString throw, it comes back only
        // partly cleaned.
        return accountArray;
    }

    /**
     * 删除已保存历史帐号
     *
     * @param account 删除帐号的登录帐号字段
     */
    public static void deleteAccount(Context context, List<User> accountList, String account) {
        if (accountList == null) {
            return;
        }
        // Only the first entry whose account equals the given value is removed, and the list is
        // saved to both stores afterwards even when nothing matched.
        for (int i = 0; i < accountList.size(); i++) {
            String accountTemp = accountList.get(i).getAccount(); //登录用的帐号字段
            // account must be non-null because equals is called on it; list entries with a null
            // account simply do not match.
            if (account.equals(accountTemp)) {
                accountList.remove(i);
                break;
            }
        }
        //保存历史帐号
        saveHistoryAccount(context, accountList);
    }

    /**
     * 删除已保存历史帐号
     *
     * @param uid  删除帐号的userid
     * @param type 删除帐号的登录类型
     */
    public static void deleteByUserIdAndType(Context context, List<User> accountList, String uid, List<Integer> type, boolean isSave) {
        if (accountList == null) {
            return; //accountList有效检查
        }
        // Removes only the first entry whose uid matches and whose type is one of the given login
        // types.
        for (int i = 0; i < accountList.size(); i++) {
            User accountTemp = accountList.get(i);
            // contains compares by equals, so the entry's type matches any equal value in the
            // list.
            boolean containsType = type.contains(accountTemp.getType());
            if (uid.equals(accountTemp.getUid()) && containsType) {
                accountList.remove(i);
                break;
            }
        }
        // With isSave false the removal stays in memory only, until a later save writes the whole
        // list.
        if (isSave) {
            //保存历史帐号
            saveHistoryAccount(context, accountList);
        }
    }

    /**
     * 获取当前帐号
     */
    public static String getAccount(Context context) {
        //查找app存储区
        String account = AccountInfoInApp.getAccount(context);
        // An empty app value counts as absent, so whatever the sdcard store returns is used
        // instead.
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        account = AccountInfoInSdcard.getAccount(context);
        return account;
    }

    /**
     * 获取游客账号，先查app存储区，再查sd卡
     *
     * @param context
     * @return
     */
    public static String getGuestAccount(Context context) {
        // Same app-then-sdcard fallback as getAccount.
        String account = AccountInfoInApp.getGuestAccount(context);
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        account = AccountInfoInSdcard.getGuestAccount(context);
        return account;
    }

    /**
     * 获取游客密码，先查app存储区，再查sd卡
     *
     * @param context
     * @return
     */
    public static String getGuestPwd(Context context) {
        // Looked up independently of getGuestAccount, so the password and the account may come
        // from different stores when only one of them is set in app storage.
        String pwd = AccountInfoInApp.getGuestPwd(context);
        if (!TextUtils.isEmpty(pwd)) {
            return pwd;
        }
        pwd = AccountInfoInSdcard.getGuestPwd(context);
        return pwd;
    }

    /**
     * 获取登录标志
     *
     * @param context
     * @return
     */
    public static boolean getLoginFlag(Context context) {
        int flag = AccountInfoInApp.getLoginFlag(context);
        // -1 marks no cached value in the app store. Only 1 means true, so any other stored value,
        // from either store, reads as false.
        if( flag != -1){  //app存储区找到了缓存信息
            return (flag == 1);
        }
        flag = AccountInfoInSdcard.getLoginFlag(context);
        return (flag == 1);
    }

    /**
     * Returns the app-stored token unless it is empty, otherwise the sdcard token.
     */
    public static String getLoginToken(Context context) {
        String token = AccountInfoInApp.getLoginToken(context);
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        token = AccountInfoInSdcard.getLoginToken(context);
        return token;
    }

    public static int getLoginType(Context context) {
        int type = AccountInfoInApp.getLoginType(context);
        // -99 is the app store's not-found sentinel; any other value, including 0 or negative
        // types such as -2, is returned as it is.
        if (type != -99) {
            return type;
        }
        type = AccountInfoInSdcard.getLoginType(context);
        return type;
    }

    /**
     * Same empty-means-absent fallback as getLoginToken.
     */
    public static String getLoginUid(Context context) {
        String uid = AccountInfoInApp.getLoginUid(context);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        uid = AccountInfoInSdcard.getLoginUid(context);
        return uid;
    }

    /**
     * Types 1 and 2 form the phone group that isSameLoginType merges.
     */
    private static boolean isPhoneLoginType(int type) {
        return type == 1 || type == 2;
    }

    /**
     * Example: (1, 2) is true through the phone rule, (3, 3) is true by equality, and (1, 3) is
     * false.
     */
    public static boolean isSameLoginType(int lType, int rType) {
        // 如果都是手机登录类型，则取为相同登陆类型
        if (isPhoneLoginType(lType) && isPhoneLoginType(rType)) {
            return true;
        }
        return lType == rType;
    }

    /**
     * 加载已保存的历史帐号信息
     *
     * @param context 上下文
     */
    public static void loadHistoryAccount(Context context) {
        LogHelper.log("Start load account record");

        // The shared user-center list is changed in place, so other holders of it see the loaded
        // accounts.
        final List<User> accountList = NPUserCenter.instance().accountList;
        String result = AccountInfoInApp.getAccountListData(context);
        // The sdcard copy is read only when app storage has no data; if both are empty the method
        // returns with the in-memory list left as it was.
        if (TextUtils.isEmpty(result)) {
            //读取sd卡数据
            result = AccountInfoInSdcard.getAccountListData(context);
            if (TextUtils.isEmpty(result)) {
                return;
            }
        }
        // Any failure before the list is cleared, such as unparsable JSON or a history value that
        // is not an array, is swallowed and leaves the list unchanged.
        try {
            JSONObject jsonObject = new JSONObject(result);
            LogHelper.log("Load #account info length:" + result.length());
            // Without the history key the list is not cleared.
            if (jsonObject.has(HISTORY_ACCOUNT_KEY)) {
                JSONArray jsonArray = (JSONArray) jsonObject.get(HISTORY_ACCOUNT_KEY);
                // 还没加进accountList, 先清除相同account
                jsonArray = clearDuplicatedAccount(jsonArray);
                LogHelper.log("after clearDuplicatedAccount size: " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    LogHelper.log("after clearDuplicatedAccount account " + i + " : " + jsonArray.getJSONObject(i).getString("account"));
                }
                // 清除全局静态缓存
                clearAccountRecord(accountList);
                LogHelper.log("after clear accountList size : " + accountList.size());
                for (int i = 0; i < accountList.size(); i++) {
                    LogHelper.log("after clear account " + i + " : " + accountList.get(i).getAccount());
                }
                // An array left empty still means the list was cleared, so memory then holds no
                // history.
                if (jsonArray != null && jsonArray.length() != 0) {
                    JSONObject jo = null;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each record is parsed on its own. A missing username, type, uid, token,
                        // login_time, expireat or account makes a get call throw, and only that
                        // record is skipped. ticket, avatar, adult, userTag, hasPswd and
                        // maskAccount fall back to an empty string or 0.
                        try {
                        jo = jsonArray.getJSONObject(i);
                        User user = new User();
                        user.setUserName(jo.getString("username"));
                        user.setType(jo.getInt("type"));
                        user.setUid(jo.getString("uid"));
                        user.setToken(jo.getString("token"));
                        user.setLastLoginTime(jo.getLong("login_time"));
                        user.setExpireAt(jo.getLong("expireat"));
                        user.setTicket(jo.optString("ticket"));
                        user.setAccount(jo.getString("account"));
                        user.setAvatarUrl(jo.optString("avatar"));
                        user.setAdult(jo.optInt("adult"));
                        user.setUserTag(jo.optString("userTag", ""));
                        user.setHasPswd(jo.optInt("hasPswd", 0));
                        user.setMaskAccount(jo.optString("maskAccount", ""));
                        LogHelper.log("Check #i:" + i + ", #account:" + jo.getString("account"));
                        // Records are appended in stored order, so the saved ordering carries
                        // over.
                        NPUserCenter.instance().accountList.add(user); //插入
                        } catch (Throwable ex) {
                            LogHelper.log("Skip invalid account record #i:" + i + ", #error:" + ex);
                        }
                    }
                }
                LogHelper.log("after add accountList size : " + accountList.size());
                for (int i = 0; i < accountList.size(); i++) {
                    LogHelper.log("after add account " + i + " : " + accountList.get(i).getAccount());
                }
            }

        } catch (Throwable e) {
            // 序列化异常不予处理
        }
    }

    public static void recordAccount(Context context, boolean flag) {
        // The boolean is stored as 1 or 0 in both stores.
        AccountInfoInApp.recordAccount(context, (flag ? 1 : 0));
        AccountInfoInSdcard.recordAccount(context,  (flag ? 1 : 0));
    }

    /**
     * 游客登陆信息记录，方便下次自动登陆
     *
     * @param context
     * @param account
     * @param pwd
     */
    public static void recordGuestAccount(Context context, String account, String pwd) {
        // Both stores are written, matching the getters' app-then-sdcard lookup.
        AccountInfoInApp.recordGuestAccount(context, account, pwd);
        AccountInfoInSdcard.recordGuestAccount(context, account, pwd);
    }

    /**
     * 保存历史帐号列表
     *
     * @param context    上下文
     * @param acountList 历史帐号列表
     */
    public static void saveHistoryAccount(Context context, List<User> acountList) {
        // Defaults to also writing the sdcard copy.
        saveHistoryAccount(context, acountList, true);
    }

    /**
     * 保存历史帐号列表
     *
     * @param context    上下文
     * @param acountList 历史帐号列表
     */
    public static void saveHistoryAccount(Context context, List<User> acountList,
                                          boolean isSaveInRemovableDisk) {
        // The app copy is always written, under the app store's root directory.
        AccountInfoInApp.saveHistoryAccountInner(context, acountList, AccountInfoInApp.getRootDir(context).getAbsolutePath());
        // Passing false leaves the sdcard copy at its previous contents, so the two stores can
        // then differ; loadHistoryAccount prefers the app copy.
        if(isSaveInRemovableDisk) { //内存卡
            AccountInfoInSdcard.saveHistoryAccountInner(context, acountList, AccountInfoInSdcard.getRootDir(context).getAbsolutePath());
        }

    }

    /**
     * 保存当前游戏帐号
     *
     * @param context 上下文
     * @param account 帐号
     */
    public static void setAccount(Context context, String account) {
        // Both stores get the value; getAccount prefers the app one.
        AccountInfoInApp.setAccount(context, account);
        AccountInfoInSdcard.setAccount(context, account);
    }

    /**
     * 登录成功保存登录标志
     *
     * @param context 上下文
     * @param flag
     */
    public static void setLoginFlag(Context context, boolean flag) {
        // 1 for true and 0 for false, matching getLoginFlag's check for 1.
        AccountInfoInApp.setLoginFlag(context, (flag ? 1 : 0));
        AccountInfoInSdcard.setLoginFlag(context, (flag ? 1 : 0));
    }

    /**
     * 保存当前登录token
     *
     * @param context 上下文
     * @param token   登录token
     */
    public static void setLoginToken(Context context, String token) {
        // Both stores get the token; getLoginToken prefers the app one.
        AccountInfoInApp.setLoginToken(context, token);
        AccountInfoInSdcard.setLoginToken(context, token);
    }

    /**
     * 登录成功之后更新用户帐号信息
     *
     * @param context     上下文
     * @param accountList 内存中的历史帐号列表
     */
    public static void updateHistoryAccount(Context context, List<User> accountList) {
        if (accountList == null) {
            return;
        }
        if (UserInfo.getLoginType() == -2) {
            return; //游客不保存历史帐号
        }
        // The size is read once. This holds because the list is changed only right before the
        // method returns.
        int size = accountList.size();
        for (int i = 0; i < size; i++) {
            User user = accountList.get(i);
            String uid = user.getUid();
            int type = user.getType();
            // A stored entry matches when its uid parses to the current user id and its type is
            // the same login type, with phone types 1 and 2 counting as one. Entries with an empty
            // uid are skipped.
            if (!TextUtils.isEmpty(uid) && UserInfo.getUserId() == Long.parseLong(uid)
                    && isSameLoginType(UserInfo.getLoginType(), type)) { //如果在历史帐号中找到了当前登录的帐号
                // Removing the entry before findInsertIndex keeps its old login time from
                // affecting the new position.
                accountList.remove(i); //切断引用
                LogHelper.log("Check #i:" + i + ", #size:" + accountList.size());
                int index = findInsertIndex(accountList, UserInfo.getLoginTime());
                user = User.obtainCurrentUser(); //重建
                LogHelper.log("Update #userid:" + uid + ", #login time:" + UserInfo.getLoginTime());
                accountList.add(index, user); //插入
                LogHelper.log("Check #index:" + index + ", #size:" + accountList.size());
                // Saves to both stores and returns at once, so at most one existing entry is
                // replaced.
                saveHistoryAccount(context, accountList);
                return;
            }
        }//没找到则按登录时间插入
        // No match: the current user is added as a new entry at the position for its login time.
        int index = findInsertIndex(accountList, UserInfo.getLoginTime());
        User user = User.obtainCurrentUser(); //重建
        LogHelper.log("Add #account:" + user.getAccount() + ", #ticket:" + user.getTicket());
        accountList.add(index, user); //插入
        saveHistoryAccount(context, accountList);
    }

    /**
     * 删除sd卡中可能存在的隐藏文件夹
     *
     * @param context
     */
    public static void deleteHideAccountFile(Context context, final ResultCallback<String> resultCallback) {
        // The deletion runs on the disk IO executor, and the callback is invoked exactly once, on
        // the main thread.
        NPExecutor.disIO.execute(new Runnable() {
            @Override
            public void run() {
                // The target is the hidden .Android/data folder at the root of external storage,
                // removed with all its contents.
                File hideFile = new File(Environment.getExternalStorageDirectory(), ".Android/data");
                if(hideFile.exists()){
                    boolean isDeleteSuccess = false;
                    // A thrown exception counts as a failed delete.
                    try{
                        isDeleteSuccess = FileUtils.deleteContentsAndDir(hideFile);
                    } catch (Exception e){
                    }
                    if(isDeleteSuccess){
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The sdcard store's cached account data is dropped only once the
                                // folder is gone.
                                AccountInfoInSdcard.setAccountInfoCacheNull();
                                resultCallback.onSuccess("");
                            }
                        });
                    }
                    else {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                resultCallback.onFailed("");
                            }
                        });
                    }
                }else{
                    // A folder that does not exist counts as success and also resets the cache.
                    IUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AccountInfoInSdcard.setAccountInfoCacheNull();
                            resultCallback.onSuccess("");
                        }
                    });
                }
            }
        });
    }

    /**
     * 根据lastLoginTime来查找插入的位置 lastLoginTime最小的应该插在列表末尾 其它按降序排列
     *
     * @param accountList
     * @param lastLoginTime
     * @return
     */
    private static int findInsertIndex(List<User> accountList, long lastLoginTime) {
        // Counts the leading entries whose login time is later than lastLoginTime. index advances
        // only while the entry at index is later and stays put once one is not. Example: times 30,
        // 20, 10 with lastLoginTime 15 give 2, so the new entry goes between 20 and 10. An equal
        // time of 20 gives 1, placing the new entry before the equal one, and an empty list gives
        // 0.
        int index = 0;
        for (int i = 0; i < accountList.size(); i++) {
            if (lastLoginTime < accountList.get(index).getLastLoginTime()) {
                index++;
            }
        }
        return index;
    }

}
