/*
 * Decides what follows a successful login. showRegionSelect picks an EU country code, preferring
 * the server's code over the phone locale's, and uploads it through updateCountryCode, which may
 * then show the data-collection declaration. When no code qualifies, or when an upload succeeds
 * without the declaration, silent logins finish at once. Other logins show the privacy agreement,
 * or else go to showAnnouncement. showAnnouncement reads per-user SharedPreferences entries and
 * the announcement version and type in LoginInfo, then either shows the announcement fragment or
 * reports login success directly.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.gdpr.ConfirmWithDrawFragment;
import com.netease.npsdk.sh.login.gdpr.dialog.CollectDeclareFragment;
import com.netease.npsdk.sh.protocol.ProtocolManager;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.UpdateProfileReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.WelsalixLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.npsdk.utils.StringUtils;

import java.util.Locale;

public class UserLoginCommon {
    public static void showAnnouncement(final Context mContext, final NPUserInfo userInfo) {
        // Every preference read here is keyed by the user id string, across four files:
        // Announcement, AnnouncementVersion, AnnouncementTime and closeAnnount; key and
        // announcement_avalible hold the same string.
        SharedPreferences sp = mContext.getSharedPreferences("Announcement", Context.MODE_PRIVATE);
        String key = String.valueOf(UserInfo.getUserId());
        String announcement_avalible = String.valueOf(UserInfo.getUserId());
        // A missing entry reads as true, so only a user stored as false takes this branch; it
        // writes true back, so the branch fires once until something stores false again.
        boolean isAnnoun = sp.getBoolean(key, true);
        if (!isAnnoun) {
            sp.edit().putBoolean(announcement_avalible, true).apply();
            NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
            // mContext must be an Activity here and in every show call below, since it is cast to
            // reach the fragment manager.
            neAnnouncementFragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "NeAnnouncementFragment");
        } else {
            SharedPreferences announcementVSp = mContext.getSharedPreferences("AnnouncementVersion", Context.MODE_PRIVATE);
            key = String.valueOf(UserInfo.getUserId());
            long userVersion = announcementVSp.getLong(key, -1);
            // A differing server version forces the announcement. For example, server version 5
            // with no stored version (read as -1) shows it, while a server version of -1 skips to
            // the type switch.
            if (LoginInfo.mAnnouncementVersion != userVersion && LoginInfo.mAnnouncementVersion != -1) {
                NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                neAnnouncementFragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "NeAnnouncementFragment");
            } else {
                // Paths that show the fragment do not call doLoginSuccessResults here.
                switch (LoginInfo.mAnnouncementType) {
                    //    公告请求类型（0 无需求 1 当天一次 2 每次 3 永久打开一次）
                    case 0:
                        WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);

                        break;
                    case 1:
                        announcementVSp = mContext.getSharedPreferences("AnnouncementTime", Context.MODE_PRIVATE);
                        key = String.valueOf(UserInfo.getUserId());
                        long lastTime = announcementVSp.getLong(key, 0);
                        LogHelper.log("lastTime+++++++++++" + lastTime);
                        long spTime = System.currentTimeMillis();
                        LogHelper.log("spTime+++++++++++" + spTime);
                        // A user with no stored time is compared from 0; whether to show rests
                        // entirely on ToolUtils.isYeasterDay.
                        boolean show = ToolUtils.isYeasterDay(lastTime, spTime);
                        LogHelper.log("isYeasterDay+++++++++++" + show);
                        if (show) {
                            NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                            neAnnouncementFragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "NeAnnouncementFragment");
                        } else {
                            WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);
                        }
                        break;
                    case 2:
                        // This declaration is in scope for case 3, which assigns it; wrapping this
                        // case in braces or moving the declaration would break case 3.
                        NeAnnouncementFragment neAnnouncementFragment = new NeAnnouncementFragment();
                        neAnnouncementFragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "NeAnnouncementFragment");
                        break;
                    case 3:
                        sp = mContext.getSharedPreferences("closeAnnount", Context.MODE_PRIVATE);
                        key = String.valueOf(UserInfo.getUserId());
                        // A missing entry reads as false, so the announcement keeps showing until
                        // true is stored for this user.
                        boolean closeAnnoun = sp.getBoolean(key, false);
                        if (!closeAnnoun) {
                            neAnnouncementFragment = new NeAnnouncementFragment();
                            neAnnouncementFragment.showAllowingStateLoss(((Activity) mContext).getFragmentManager(), "NeAnnouncementFragment");
                        } else {
                            WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);
                        }
                        break;
                    default:
                        // Unknown types behave like type 0.
                        WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);
                        break;
                }
            }
        }
    }

    // 欧盟收集用户信息声明
    public static void showCollectDeclare(Activity mContext) {
        CollectDeclareFragment fragment = new CollectDeclareFragment();
        // Tagged with ConfirmWithDrawFragment's class name, the same tag updateCountryCode uses
        // for this fragment.
        fragment.showAllowingStateLoss(mContext.getFragmentManager(), ConfirmWithDrawFragment.class.getName());
    }

    public static void showRegionSelect(final Activity mContext) {

        String countryCode = LoginInfo.countryCode;
        LogHelper.log("Get the country code of the server:" + countryCode);
        String areaISOCodePhone = null;
        try {
            // An exception leaves areaISOCodePhone null, which fails the checks below; an empty
            // country fails them too.
            Locale locale = Locale.getDefault();
            areaISOCodePhone = locale.getCountry();
            LogHelper.log("Get the country code of the phone:" + areaISOCodePhone);
        } catch (Exception e) {
        }

        // A code qualifies only if it is non-empty, exactly two letters and accepted by
        // ToolUtils.isEuropeUnionCountry; the server code wins when both qualify. For example, an
        // empty server code with locale FR uploads FR if ToolUtils accepts it.
        boolean ifServerUse = (!TextUtils.isEmpty(countryCode)) && countryCode.length() == 2
                && StringUtils.isAlpha(countryCode) && ToolUtils.isEuropeUnionCountry(countryCode);

        boolean ifPhoneUse = (!TextUtils.isEmpty(areaISOCodePhone)) && areaISOCodePhone.length() == 2
                && StringUtils.isAlpha(areaISOCodePhone) && ToolUtils.isEuropeUnionCountry(areaISOCodePhone);

        if (ifServerUse) {
            updateCountryCode(mContext, countryCode);
        } else if (ifPhoneUse) {
            updateCountryCode(mContext, areaISOCodePhone);
        } else {
            // No upload: the flow continues as it does after an upload that shows no declaration.
            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
            if (LoginInfo.isSilentLogin()) {
                WelsalixLoginUtils.doLoginSuccessResults(mContext, userInfo);
            } else {
                // The announcement is reached only when the privacy dialog was not shown.
                boolean isShowPrivacyDialog = ProtocolManager.showAgreementPrivacy(mContext);
                if(!isShowPrivacyDialog) {
                    showAnnouncement(mContext, userInfo);
                }
            }
        }
    }

    private static void updateCountryCode(final Activity mActivity, final String countryCode) {
        LogHelper.log("upload CountryCode country:" + countryCode);
        // The callback dismisses this dialog first, whatever the outcome.
        final LoadingDialog mLoadingDialog = new LoadingDialog(mActivity);
        mLoadingDialog.show();

        UpdateProfileReqChunk req = new UpdateProfileReqChunk(countryCode);

        ComReq comReq = new ComReq();
        int mReq = NPSdkProtocol.UPDATE_PROFILE_REQ;
        int mResp = NPSdkProtocol.UPDATE_PROFILE_RESP;
        IHttpListener l = new IHttpListener() {
            @Override
            public void response(boolean isSuc, IPR chunk, String url) {
                mLoadingDialog.dismiss();

                if (isSuc) {
                    // The result byte must be read before the length-prefixed message, in the
                    // order the response carries them.
                    int resultCode = chunk.readU8();
                    String message = chunk.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("response resultCode:" + resultCode + " message:" + message);

                    // Only result 0 stores the country and continues the login flow. A non-zero
                    // result shows the server message if there is one and stops here, as does a
                    // network failure.
                    if (resultCode == 0) {
                        Toast.makeText(mActivity,
                                ResourceUtils.getString(mActivity, "toastmsg_save_success"), Toast.LENGTH_SHORT).show();

                        UserInfo.setCountry(countryCode);
                        boolean ifEuropeUnionCountry = ToolUtils.isEuropeUnionCountry(countryCode);
                        // The declaration shows only for an EU code when the stored flag is 0.
                        int declarePageFlag = SpUtils.getCollectDeclareFlag(mActivity);
                        final boolean ifShowDeclare = declarePageFlag == 0;

                        if (ifEuropeUnionCountry && ifShowDeclare) {
                            CollectDeclareFragment fragment = new CollectDeclareFragment();
                            fragment.showAllowingStateLoss(mActivity.getFragmentManager(), ConfirmWithDrawFragment.class.getName());
                        } else {
                            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                            if (LoginInfo.isSilentLogin()) {
                                WelsalixLoginUtils.doLoginSuccessResults(mActivity, userInfo);
                            } else {
                                boolean isShowPrivacyDialog = ProtocolManager.showAgreementPrivacy(mActivity);
                                if(!isShowPrivacyDialog) {
                                    UserLoginCommon.showAnnouncement(mActivity, userInfo);
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                }
            }

        };
        // Sends UPDATE_PROFILE_REQ and expects UPDATE_PROFILE_RESP; the listener above handles the
        // reply.
        comReq.request(mActivity, 2, false, req, mReq, mResp, l);
    }
}
