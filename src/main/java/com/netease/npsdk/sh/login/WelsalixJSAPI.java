/*
 * JavaScript bridge that an NeWebViewActivity exposes to its web page. Each @JavascriptInterface
 * method is a callback the page makes when one of its flows ends. The methods write results into
 * the static UserInfo setters, clear the activity's mCanWebGoBack or set finishAccountBind, and
 * usually finish the activity. The constructor flags choose the outcome. hasBindCallback sends a
 * finished bind to NPUserCenter's bind listener instead of an activity result. fromLoginPageEnter
 * picks which mail-login success hook runs and whether the user archive is saved first.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.common.NPJSAPIManager;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WelsalixJSAPI {

    private NeWebViewActivity mActivity;
    private boolean hasBindCallback;
    private boolean fromLoginPageEnter;

    public WelsalixJSAPI(NeWebViewActivity activity, boolean _fromLoginPageEnter, boolean _hasBindCallback) {
        this.mActivity = activity;
        this.hasBindCallback = _hasBindCallback;
        this.fromLoginPageEnter = _fromLoginPageEnter;
    }

    @JavascriptInterface
    public String getConfig(String key) {
        return NPJSAPIManager.getInstance().getConifg(mActivity, key);
    }

    @JavascriptInterface
    public void closeView() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void bindAccountComplete(String user_info) {
        LogHelper.log("bindAccountComplete user_info++++++++++++" + user_info);
        // Going back inside the web view is disabled once binding is done.
        mActivity.mCanWebGoBack = false;
        mActivity.finishAccountBind = true;
        // With a bind listener the activity is left open. Otherwise a toast is shown, and the
        // caller gets RESULT_OK with bindSuccess set to true.
        if (hasBindCallback) {
            NPUserCenter.instance().invokeBindListener(true, "bind_success");
        } else {
            Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "ne_sh_account_binding_succeeded"), Toast.LENGTH_SHORT).show();
            Intent i = new Intent();
            i.putExtra("bindSuccess", true);
            mActivity.setResult(Activity.RESULT_OK, i);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void mailRegisterComplete(String info) {
        LogHelper.log("mailRegisterComplete info++++++++++++" + info);
        try {
            // Malformed JSON goes to the catch block, so nothing is stored and the activity stays
            // open. Missing keys read as an empty string or 0.
            JSONObject object = new JSONObject(info);
            if (fromLoginPageEnter) {
                // Runs before any UserInfo field is overwritten below.
                UserInfo.saveUserArchive(mActivity);
            }
            UserInfo.setCountry(object.optString("country"));
            UserInfo.setMaskAccount(object.optString("maskAccount"));
            UserInfo.setHasPswd(object.optInt("hasPswd"));
            UserInfo.setVerified(object.optInt("realAuth"));
            UserInfo.setTicket(object.optString("ticket"));
            UserInfo.setAvatarUrl(object.optString("avatarUrl"));
            UserInfo.setUserTag(object.optString("userTag"));
            UserInfo.setUserName(object.optString("nickName"));
            UserInfo.setSessionId(object.optString("sessionId"));
            UserInfo.setExpireAt(object.optLong("expireAt"));
            UserInfo.setUserId(object.optLong("userId"));
            UserInfo.setAccount(object.optString("account"));
            UserInfo.setAdult(object.optInt("isAdult"));
            // Mail registration always records login type 3.
            UserInfo.setLoginType(3);
            mActivity.finish();
            if (fromLoginPageEnter) {
                WelsalixLoginUtils.getInstance().onMailLoginSuccessOnPage();
            } else {
                WelsalixLoginUtils.getInstance().onMailLoginSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void realNameSubmit(int code) {
        LogHelper.log("code++++++++++++" + code);
        if (code == 1)
            Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_realname_success"), Toast.LENGTH_LONG).show();
        // In user-center mode, a code other than 1 does nothing. In payment mode a success
        // broadcasts the "Pay" action before finishing, and any other code reports payFail with
        // code 20.
        if (NPConst.IS_USER_CENTER) {
            if (code == 1) {
                UserInfo.setVerified(1);
                mActivity.finish();
            }
        } else {
            if (code == 1) {
                UserInfo.setVerified(1);
                Intent intent = new Intent();
                intent.setAction("Pay");
                mActivity.sendBroadcast(intent);
                mActivity.finish();
            } else {
                NPPayCenter.instance().getPayListener().payFail(20, "Fail");
            }
        }
    }

    @JavascriptInterface
    public void activateAccount(String url) {
        Intent mIntent = new Intent();
        // Hands the URL to whatever app handles ACTION_VIEW, then closes this page.
        mIntent.setAction("android.intent.action.VIEW");
        Uri url2 = Uri.parse(url);
        mIntent.setData(url2);
        mActivity.startActivity(mIntent);
        mActivity.finish();
    }

    @JavascriptInterface
    public void resetPwdComplete(int code) {
        LogHelper.log("code++++++++++++" + LoginInfo.mType);
        // Only code 1 records that the user has a password, but back navigation in the web view is
        // disabled for any code.
        if (code == 1) {
            UserInfo.setHasPswd(1);
        }
        mActivity.mCanWebGoBack = false;
    }


}
