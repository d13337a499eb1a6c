/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.opensdk.openapi). There is no
 * WeChat app here; the stand-in plays its part:
 * - WeChat counts as installed when the package com.tencent.mm is on the device (as the real check).
 * - A login (SendAuth.Req) is answered by starting <app package>.wxapi.WXEntryActivity with a
 *   SendAuth.Resp: a code for the WeChat user the player chose with choose(name), or
 *   ERR_USER_CANCEL when none was chosen. The code is "wx." + base64url(name, UTF-8) + "." +
 *   hex(time in ms), so a server stand-in can tell whose it is.
 * - A payment (PayReq) is answered by starting <app package>.wxapi.WXPayEntryActivity with a
 *   PayResp whose errCode is the one set by setNextPayResult (used once), else ERR_USER_CANCEL
 *   (not paid).
 * handleIntent reads such an answer back from the Intent and hands it to the handler.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The open-SDK level this stand-in speaks, when the WeChat package states none. */
    private static final int SUPPORTED_API = 0x27000D41;

    /** The WeChat user the player logs in as; null means the player cancels. */
    private static volatile String chosenName;
    /** The result of the next payment only; null means the player does not pay. */
    private static volatile Integer nextPayResult;

    private WXAPIFactory() {
    }

    /**
     * Sets the WeChat user the player authorises as at the next login; null or empty means the
     * player cancels in WeChat.
     */
    public static void choose(String name) {
        chosenName = (name == null || name.isEmpty()) ? null : name;
    }

    /**
     * Sets the errCode of the next WeChat payment only (BaseResp.ErrCode.ERR_OK = paid). Without
     * this call a payment ends with ERR_USER_CANCEL.
     */
    public static void setNextPayResult(int errCode) {
        nextPayResult = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;
        private String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.containsKey("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION")) {
                    return info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION");
                }
                return SUPPORTED_API;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled() || !req.checkArgs()) {
                return false;
            }
            BaseResp resp;
            String entry;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.state = auth.state;
                String name = chosenName;
                if (name == null) {
                    authResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                } else {
                    authResp.errCode = BaseResp.ErrCode.ERR_OK;
                    authResp.code = "wx." + Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8),
                            Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP)
                            + "." + Long.toHexString(System.currentTimeMillis());
                    authResp.lang = Locale.getDefault().toString();
                    authResp.country = Locale.getDefault().getCountry();
                }
                resp = authResp;
                entry = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayReq pay = (PayReq) req;
                PayResp payResp = new PayResp();
                Integer result = nextPayResult;
                nextPayResult = null;
                payResp.errCode = result == null ? BaseResp.ErrCode.ERR_USER_CANCEL : result;
                payResp.prepayId = pay.prepayId;
                payResp.extData = pay.extData;
                resp = payResp;
                entry = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            resp.transaction = req.transaction;
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            String packageName = context.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + entry));
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            switch (extras.getInt("_wxapi_command_type")) {
                case SendAuth.COMMAND_TYPE:
                    handler.onResp(new SendAuth.Resp(extras));
                    return true;
                case 5:
                    handler.onResp(new PayResp(extras));
                    return true;
                default:
                    return false;
            }
        }
    }
}
