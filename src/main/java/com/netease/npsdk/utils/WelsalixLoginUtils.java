/*
 * Logs a user in against the SDK server, stores the returned profile in the static UserInfo
 * fields, then steps through region, data-collection and agreement screens before reporting to the
 * game's login listener. onLogin and both onPageLogin overloads send the same LOGIN_REQ built by
 * WelsalixLoginChunkBuilder and parse LOGIN_RESP in the same field order. onLogin continues into
 * showLoginSuccess, while onPageLogin continues into showChangeLoginSuccessOnPage, which raises
 * isPageLoginReqSuccess. That flag makes doLoginSuccessResults and doLoginFailedResults treat the
 * result as an account switch rather than a first login. Calls share mContext,
 * isPageLoginReqSuccess, UserInfo and NPUserCenter.accountList.
 */
package com.netease.npsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.login.UserLoginCommon;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.FailedCallback;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.WelsalixLoginChunkBuilder;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class WelsalixLoginUtils {

    /**
     * Holds the context from the most recent entry call. The response callbacks read it when they
     * run, so it reflects the latest call, not necessarily the one that sent the request. The
     * dialog branches cast it to Activity, so it must be an Activity by then.
     */
    private Context mContext;

    /**
     * Set to true only by showChangeLoginSuccessOnPage and cleared by showLoginSuccess and by both
     * result methods. While it is true, a later success is reported as changeAccount, and a later
     * failure restores the saved archive instead of calling loginFail.
     */
    public static volatile boolean isPageLoginReqSuccess = false;

    /**
     * Lazily created shared instance. It is volatile so the double-checked lock in getInstance
     * publishes a fully built object to other threads.
     */
    public static volatile WelsalixLoginUtils sLoginUtils = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private WelsalixLoginUtils(){}

    /**
     * Posts to the main handler because showLoginSuccess opens dialogs. It passes true, so the
     * history account list is filtered and saved. It uses whatever mContext an earlier call left
     * behind.
     */
    public void onMailLoginSuccess(){
        IUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showLoginSuccess(true);
            }
        });
    }

    /**
     * Same main-thread hop, but enters the account-switch path with type 3, which sets
     * isPageLoginReqSuccess.
     */
    public void onMailLoginSuccessOnPage(){
        IUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showChangeLoginSuccessOnPage(3);
            }
        });
    }

    //登录成功
    public void onCustomLoginSuccess(Context context){
        // Runs on the caller's thread and passes false, so the history list is not filtered or
        // saved here; recordAccount still runs inside showLoginSuccess.
        mContext = context;
        showLoginSuccess(false);
    }

    /**
     * Lets the mail entry points, which take no context, use the right screen.
     */
    public void setCurrentContext(Context context){
        mContext = context;
    }

    /**
     * Convenience overload with no failure callback.
     */
    public void onLogin(Context context,final String account,final String pswd,final int loginType){
        onLogin(context,account,pswd,loginType,null);
    }

    public void onLogin(final Context context, final String account, final String pswd, final int loginType,final FailedCallback resultCallback){
        mContext = context;
        // login type 5 is guest login, which needs no account or password
        if(loginType != 5 && TextUtils.isEmpty(account) && TextUtils.isEmpty(pswd)){
            // Returns with no dialog, callback or listener call. The check needs both fields
            // empty: account "a" with an empty password still sends a request.
            return;
        }
        // The context must be an Activity or this cast throws. The dialog is dismissed first thing
        // in the response, on every branch.
        final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
        mLoadingDialog.show();
        LogHelper.log("account++++++++++" + account);
        WelsalixLoginChunkBuilder welsalixLoginChunkBuilder = new WelsalixLoginChunkBuilder(account,pswd,loginType);
        // The listener gets result false when the request itself failed, and reader carries the
        // LOGIN_RESP body otherwise.
        new ComReq().request(mContext,1,false,
                welsalixLoginChunkBuilder,
                NPSdkProtocol.LOGIN_REQ,NPSdkProtocol.LOGIN_RESP,new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String MsgReadResult) {
                        LogHelper.log("result++++++++" + result);
                        mLoadingDialog.dismiss();
                        if(result){
                            // Every response starts with a u16 status code and a length-prefixed
                            // message, both read before the code is checked.
                            int code = reader.readU16();
                            String errMsg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("code++++++++" + code);
                            LogHelper.log("errMsg++++++++" + errMsg);
                            // On code 0 the remaining fields must be read in exactly this wire
                            // order. Dropping or reordering one read would shift every later field
                            // into the wrong setter.
                            if(code == 0) {
                                UserInfo.setLoginType(loginType);
                                // Logged before setUserId, so this shows the previous user's id.
                                LogHelper.log("WelsalixLoginUtils: userId = " + UserInfo.getUserId());
                                UserInfo.setUserName(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setUserId(reader.readU64());
                                UserInfo.setSessionId(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setExpireAt(reader.readU64());
                                UserInfo.setVerified(reader.readU16());
                                // Login time comes from the device clock, not from the response.
                                UserInfo.setLoginTime(System.currentTimeMillis());
                                UserInfo.setTicket(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setAccount(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setAvatarUrl(reader.readUTF8AsStringWithULEB128Length());
                                LogHelper.log("WelsalixLoginUtils: username = " + UserInfo.getUserName());
                                LogHelper.log("WelsalixLoginUtils: account = " + UserInfo.getAccount());
                                UserInfo.setAdult(reader.readU16());
                                UserInfo.setUserTag(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setHasPswd(reader.readU16());
                                UserInfo.setCountry(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setMaskAccount(reader.readUTF8AsStringWithULEB128Length());
                                LogHelper.log("WelsalixLoginUtils: adult = " + UserInfo.getAdult());
                                LogHelper.log("WelsalixLoginUtils: userTag = " + UserInfo.getUserTag());
                                LogHelper.log("WelsalixLoginUtils: hasPswd = " + UserInfo.getHasPswd());
                                // Guest logins keep their id and session locally here; the page
                                // login path does this later in doLoginSuccessResults.
                                if(loginType == 5){
                                    AccountUtil.recordGuestAccount(context,String.valueOf(UserInfo.getUserId()),UserInfo.getSessionId());
                                }
                                // True makes showLoginSuccess filter and save the history account
                                // list.
                                showLoginSuccess(true);
                            }else {
                                // Server rejection: the callback gets an empty string, while the
                                // toast and loginFail get the server's message. CLOSE_WX is
                                // broadcast through mContext.
                                if(resultCallback != null)
                                    resultCallback.onFailed("");
                                Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                                Intent it = new Intent();
                                it.setAction("CLOSE_WX");
                                mContext.sendBroadcast(it);
                                NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                            }
                        }else{
                            // Network failure: the callback gets the literal "network_error",
                            // while loginFail and the toast get the localized
                            // toastmsg_network_error string.
                            if(resultCallback != null)
                                resultCallback.onFailed("network_error");
                            Intent it = new Intent();
                            it.setAction("CLOSE_WX");
                            mContext.sendBroadcast(it);
                            NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(context,"toastmsg_network_error"));
                            Toast.makeText(context,ResourceUtils.getString(context,"toastmsg_network_error"),Toast.LENGTH_SHORT).show();
                        }
                    }

        });
    }
    /**
     * Account-switch login from a page. It is the same request and parse as onLogin, with no
     * failure callback. On success it snapshots the current user first, so doLoginFailedResults
     * can roll back.
     */
    public void onPageLogin(final Context context, final String account, final String pswd, final int loginType){
        mContext = context;
        if(loginType != 5 && TextUtils.isEmpty(account) && TextUtils.isEmpty(pswd)){
            return;
        }
        final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
        mLoadingDialog.show();
        LogHelper.log("account++++++++++" + account);
        WelsalixLoginChunkBuilder welsalixLoginChunkBuilder = new WelsalixLoginChunkBuilder(account,pswd,loginType);
        new ComReq().request(mContext,1,false,
                welsalixLoginChunkBuilder,
                NPSdkProtocol.LOGIN_REQ,NPSdkProtocol.LOGIN_RESP,new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String MsgReadResult) {
                        LogHelper.log("result++++++++" + result);
                        mLoadingDialog.dismiss();
                        if(result){
                            int code = reader.readU16();
                            String errMsg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("errMsg++++++++" + errMsg);
                            if(code == 0) {
                                // Must run before the setters below, because it saves the outgoing
                                // user's data; recoverArchive in doLoginFailedResults restores it.
                                UserInfo.saveUserArchive(context);
                                UserInfo.setLoginType(loginType);
                                UserInfo.setUserName(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setUserId(reader.readU64());
                                UserInfo.setSessionId(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setExpireAt(reader.readU64());
                                UserInfo.setVerified(reader.readU16());
                                UserInfo.setLoginTime(System.currentTimeMillis());
                                UserInfo.setTicket(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setAccount(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setAvatarUrl(reader.readUTF8AsStringWithULEB128Length());
                                LogHelper.log("WelsalixLoginUtils: username = " + UserInfo.getUserName());
                                LogHelper.log("WelsalixLoginUtils: account = " + UserInfo.getAccount());
                                UserInfo.setAdult(reader.readU16());
                                UserInfo.setUserTag(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setHasPswd(reader.readU16());
                                UserInfo.setCountry(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setMaskAccount(reader.readUTF8AsStringWithULEB128Length());
                                LogHelper.log("WelsalixLoginUtils: adult = " + UserInfo.getAdult());
                                LogHelper.log("WelsalixLoginUtils: userTag = " + UserInfo.getUserTag());
                                LogHelper.log("WelsalixLoginUtils: hasPswd = " + UserInfo.getHasPswd());
                                LogHelper.log("WelsalixLoginUtils: country = " + UserInfo.getCountry());
                                // Leads to doLoginSuccessResults on its change-account branch,
                                // which also does the guest record and history update left out
                                // here.
                                showChangeLoginSuccessOnPage(loginType);
                            }else {
                                // Failure is reported only by toast, broadcast and loginFail,
                                // since this overload has no callback.
                                Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                                Intent it = new Intent();
                                it.setAction("CLOSE_WX");
                                mContext.sendBroadcast(it);
                                NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                            }
                        }else{
                            Intent it = new Intent();
                            it.setAction("CLOSE_WX");
                            mContext.sendBroadcast(it);
                            NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(context,"toastmsg_network_error"));
                            Toast.makeText(context,ResourceUtils.getString(context,"toastmsg_network_error"),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Same as the previous overload, except that callBack, when present, gets the server message
     * or the localized network-error text.
     */
    public void onPageLogin(final Context context, final String account, final String pswd, final int loginType,final FailedCallback callBack){
        mContext = context;
        if(loginType != 5 && TextUtils.isEmpty(account) && TextUtils.isEmpty(pswd)){
            return;
        }
        final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
        mLoadingDialog.show();
        LogHelper.log("account++++++++++" + account);
        WelsalixLoginChunkBuilder welsalixLoginChunkBuilder = new WelsalixLoginChunkBuilder(account,pswd,loginType);
        new ComReq().request(mContext,1,false,
                welsalixLoginChunkBuilder,
                NPSdkProtocol.LOGIN_REQ,NPSdkProtocol.LOGIN_RESP,new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String MsgReadResult) {
                        LogHelper.log("result++++++++" + result);
                        mLoadingDialog.dismiss();
                        if(result){
                            int code = reader.readU16();
                            String errMsg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("errMsg++++++++" + errMsg);
                            if(code == 0) {
                                // Snapshot of the previous user, taken before any field is
                                // overwritten.
                                UserInfo.saveUserArchive(context);
                                UserInfo.setLoginType(loginType);
                                UserInfo.setUserName(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setUserId(reader.readU64());
                                UserInfo.setSessionId(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setExpireAt(reader.readU64());
                                UserInfo.setVerified(reader.readU16());
                                UserInfo.setLoginTime(System.currentTimeMillis());
                                UserInfo.setTicket(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setAccount(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setAvatarUrl(reader.readUTF8AsStringWithULEB128Length());
                                LogHelper.log("WelsalixLoginUtils: username = " + UserInfo.getUserName());
                                LogHelper.log("WelsalixLoginUtils: account = " + UserInfo.getAccount());
                                UserInfo.setAdult(reader.readU16());
                                UserInfo.setUserTag(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setHasPswd(reader.readU16());
                                UserInfo.setCountry(reader.readUTF8AsStringWithULEB128Length());
                                UserInfo.setMaskAccount(reader.readUTF8AsStringWithULEB128Length());
                                LogHelper.log("WelsalixLoginUtils: adult = " + UserInfo.getAdult());
                                LogHelper.log("WelsalixLoginUtils: userTag = " + UserInfo.getUserTag());
                                LogHelper.log("WelsalixLoginUtils: hasPswd = " + UserInfo.getHasPswd());
                                showChangeLoginSuccessOnPage(loginType);
                            }else {
                                if(callBack!=null) {
                                    callBack.onFailed(errMsg);
                                }
                                Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                                Intent it = new Intent();
                                it.setAction("CLOSE_WX");
                                mContext.sendBroadcast(it);
                                NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                            }
                        }else{
                            // Unlike onLogin, the callback gets the same localized text that is
                            // toasted and passed to loginFail.
                            String errMsg= ResourceUtils.getString(context,"toastmsg_network_error");
                            if(callBack!=null) {
                                callBack.onFailed(errMsg);
                            }
                            Intent it = new Intent();
                            it.setAction("CLOSE_WX");
                            mContext.sendBroadcast(it);
                            NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(context,"toastmsg_network_error"));
                            Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    /**
     * Completes a normal login. It clears the page flag so that any later doLoginSuccessResults
     * reports loginSuccess rather than changeAccount. It then does the bookkeeping up front,
     * before choosing which screen comes next.
     */
    private void showLoginSuccess(boolean isRecordAccount) {
        isPageLoginReqSuccess = false;

        // Push token, info upload and the statistics login event run before the privacy screens,
        // so they happen even if the user is then sent to region selection.
        PushUtils.pushFCMToken(mContext);

        ToolUtils.upLoadInfo(mContext);

        try{
            JSONObject json = new JSONObject();
            // The statistics event carries only the user id, as a one-key JSON string.
            json.put("userid",UserInfo.getUserId());
            StatisticsImpl.instance.login(json.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Drops stale entries for this account before saving the list, so the saved history does
        // not hold two users under one account.
        if(isRecordAccount){
            filterInvalidAccounts();
            AccountUtil.updateHistoryAccount(mContext,NPUserCenter.instance().accountList);
        }
        // Runs whether or not isRecordAccount is set.
        AccountUtil.recordAccount(mContext,true);
        //登录数据上报
        AcessInfo.savaUserLoginInfo(mContext,false);
        HistoryAccountsInfo.setHistoryAccount(mContext);
        // Built once from the freshly set UserInfo fields and handed on, so the listener gets the
        // same object.
        NPUserInfo npUserInfo = new NPUserInfo(UserInfo.getUserId(),UserInfo.getUserName(),UserInfo.getSessionId(),UserInfo.getExtend());

        // With silent login, the agreement and announcement screens are skipped. When privacyFlag
        // is 1, the country is checked first: an empty country opens region selection, and an EU
        // country whose collect-declare flag is still 0 opens the data-collection notice.
        // Otherwise the listener is told at once. Example: silent, privacyFlag 1, country empty
        // leads to region selection, and loginSuccess is not called yet.
        if (LoginInfo.isSilentLogin()) {
            if (LoginInfo.privacyFlag == 1) {
                if(TextUtils.isEmpty(UserInfo.getCountry())){
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else {
                    doLoginSuccessResults(mContext, npUserInfo);
                }
            } else {
                doLoginSuccessResults(mContext, npUserInfo);
            }
        }
        else {
            // Not silent: the same country checks come first. Then the announcement is shown only
            // when showAgreementPrivacy returns false; otherwise the agreement screen is left to
            // carry on.
            if (LoginInfo.privacyFlag == 1) {
                if(TextUtils.isEmpty(UserInfo.getCountry())){
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else if (!ProtocolManager.showAgreementPrivacy((Activity) mContext)) {
                    UserLoginCommon.showAnnouncement(mContext, npUserInfo);
                }
            } else {
                if (!ProtocolManager.showAgreementPrivacy((Activity) mContext)) {
                    UserLoginCommon.showAnnouncement(mContext, npUserInfo);
                }
            }
        }
    }
    /**
     * Completes an account switch. The flag is set before anything else, so whichever screen ends
     * the flow reaches the change-account branch of doLoginSuccessResults or doLoginFailedResults.
     */
    public void showChangeLoginSuccessOnPage(int loginType){
        isPageLoginReqSuccess = true;

        if(LoginInfo.isSilentLogin()) {
            if (LoginInfo.privacyFlag == 1) {
                if(TextUtils.isEmpty(UserInfo.getCountry())){
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else {
                    // Null, because the change-account branch builds its own NPUserInfo from
                    // UserInfo.
                    doLoginSuccessResults(mContext, null);
                }
            }
            else {
                doLoginSuccessResults(mContext, null);
            }
        }
        else {
            // The same decision order as the non-silent case in showLoginSuccess, passing null
            // instead of a prepared NPUserInfo.
            if (LoginInfo.privacyFlag == 1) {
                if(TextUtils.isEmpty(UserInfo.getCountry())) {
                    UserLoginCommon.showRegionSelect((Activity) mContext);
                } else if (ToolUtils.isEuropeUnionCountry(UserInfo.getCountry()) && SpUtils.getCollectDeclareFlag(mContext) == 0) {
                    UserLoginCommon.showCollectDeclare((Activity) mContext);
                } else if (!ProtocolManager.showAgreementPrivacy((Activity) mContext)) {
                    UserLoginCommon.showAnnouncement(mContext,null);
                }
            } else {
                if (!ProtocolManager.showAgreementPrivacy((Activity) mContext)) {
                    UserLoginCommon.showAnnouncement(mContext,null);
                }
            }
        }
    }
    /**
     * Double-checked locking. The second null check, inside the lock, stops two threads that both
     * saw null from each creating an instance.
     */
    public static WelsalixLoginUtils getInstance(){
        if(sLoginUtils == null){
            synchronized (WelsalixLoginUtils.class){
                if(sLoginUtils == null){
                    sLoginUtils = new WelsalixLoginUtils();
                }
            }
        }
        return sLoginUtils;
    }

    /**
     * Sends the same CLOSE_WX action the failure paths send, as a plain broadcast with no
     * permission or target package.
     */
    public static void sendWXCloseBroadcast(Activity activity){
        Intent it = new Intent();
        it.setAction("CLOSE_WX");
        activity.sendBroadcast(it);
    }

    /**
     * Final success step, shared by the direct paths and by whatever screen finishes the privacy
     * flow. It always sets the login flag and shows the ToastUtils toast. The branch depends on
     * isPageLoginReqSuccess, not on the npUserInfo argument.
     */
    public static void doLoginSuccessResults(Context context, NPUserInfo npUserInfo){
        IUtils.setLoginFlag(true);
        // Account-switch branch: repeats the bookkeeping that showLoginSuccess does for a normal
        // login, then notifies the page and the listener.
        if(isPageLoginReqSuccess) {
            if(UserInfo.getLoginType() == 5) {
                AccountUtil.recordGuestAccount(context,String.valueOf(UserInfo.getUserId()),UserInfo.getSessionId());
            }
            // Filtering must come before updateHistoryAccount so the stale entries are not written
            // back.
            filterInvalidAccounts();
            AccountUtil.updateHistoryAccount(context,NPUserCenter.instance().accountList);
            AccountUtil.recordAccount(context,true);
            PushUtils.pushFCMToken(context);
            ToolUtils.upLoadInfo(context);

            //登录数据上报
            try{
                JSONObject json = new JSONObject();
                json.put("userid",UserInfo.getUserId());
                StatisticsImpl.instance.login(json.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }

            // Built from UserInfo; the npUserInfo argument is not used on this branch.
            final NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(),UserInfo.getUserName(),UserInfo.getSessionId(),UserInfo.getExtend());
            Intent it = new Intent();
            // The action name goes through IUtils.transName; the extra carries the new login type.
            it.setAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
            it.putExtra("loginType",UserInfo.getLoginType());
            context.sendBroadcast(it);

            NPUserCenter.instance().getLoginListener().changeAccount(userInfo);
            // Cleared only after changeAccount, so a reentrant call made from the listener would
            // still see the switch state.
            isPageLoginReqSuccess = false;
        }else {
            // A null argument, as passed by showChangeLoginSuccessOnPage, is replaced by a fresh
            // object from UserInfo.
            if (npUserInfo == null) {
                npUserInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            }
            NPUserCenter.instance().getLoginListener().loginSuccess(npUserInfo);
        }
        ToastUtils.getInstance(context).show();
    }

    /**
     * Final failure step. During an account switch it restores the user saved by saveUserArchive
     * and sends the page CHANGE_ACCOUNT_SUCCESS with the restored login type; it neither calls
     * loginFail nor clears the login flag. Otherwise it marks the user logged out, records the
     * account as failed and passes failReason to loginFail.
     */
    public static void doLoginFailedResults(Activity activity, String failReason){
        if (isPageLoginReqSuccess) {
            UserInfo.recoverArchive(activity);
            Intent it = new Intent();
            it.setAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
            it.putExtra("loginType",UserInfo.getLoginType());
            activity.sendBroadcast(it);
            // Cleared last, so the broadcast is sent while the switch state still holds.
            isPageLoginReqSuccess = false;
        }else {
            IUtils.setLoginFlag(false);
            AccountUtil.recordAccount(activity,false);
            NPUserCenter.instance().getLoginListener().loginFail(failReason);
        }
    }

    // drops stale entries of the current account that carry another user id
    private static void filterInvalidAccounts(){
        // Builds a new list rather than removing during iteration. A guest login drops every guest
        // entry whose uid differs from the current user id and keeps all others. Any other login
        // drops entries with the same account and type but a different uid. Example: current user
        // account "a", type 1, id 7; ("a",1,"9") is dropped, and ("a",2,"9") is kept.
        LinkedList<User> tmpAccountList = new LinkedList<>();
        // A null or empty list is left untouched, and the reference is not replaced.
        if(NPUserCenter.instance().accountList != null && NPUserCenter.instance().accountList.size() > 0){
            for(User individual: NPUserCenter.instance().accountList){
                if(UserInfo.getLoginType() == 5){
                    if(individual.getType() == 5 && !String.valueOf(UserInfo.getUserId()).equals(individual.getUid())){
                        continue;
                    }
                }else if(individual.getAccount().equals(UserInfo.getAccount()) && individual.getType() == UserInfo.getLoginType() && !String.valueOf(UserInfo.getUserId()).equals(individual.getUid())){
                    continue;
                }
                tmpAccountList.add(individual);
            }
            // Swaps in the filtered list by reference; nothing is saved until the caller runs
            // updateHistoryAccount.
            NPUserCenter.instance().accountList = tmpAccountList;
        }
    }
}
