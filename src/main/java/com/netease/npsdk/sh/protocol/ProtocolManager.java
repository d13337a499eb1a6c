/*
 * Decides at login whether the user-agreement or privacy-policy dialog must be shown, by comparing
 * per-user agreed versions stored in preferences with the current versions in LoginInfo. The
 * agreement is checked before the privacy policy, and the agreement dialog opens the policy dialog
 * itself once accepted.
 */
package com.netease.npsdk.sh.protocol;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.SpUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

/**
 * 协议管理类
 */
public class ProtocolManager {
    /**
     * Returns true only when a dialog was added. It returns false for a null activity, for an EU
     * country with a nonzero collect-declare flag while privacyFlag is 1, for an empty URL on the
     * version that is behind, or when both versions are up to date.
     */
    public static boolean showAgreementPrivacy(Activity activity) {
        if(activity == null)
            return false;

        SharedPreferences sp = activity.getSharedPreferences("AgreeUserProtocol", Activity.MODE_PRIVATE);
        // A user with no stored entry reads -1, so any current version of 0 or more counts as not
        // yet agreed.
        long lastuserid = sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
        long nowversion = LoginInfo.mAgreeMentVersion;

        SharedPreferences sp2 = activity.getSharedPreferences("AgreeUserPrivacy", Activity.MODE_PRIVATE);
        long lastuserid2 = sp2.getLong(String.valueOf(UserInfo.getUserId()), -1);
        long nowversion2 = LoginInfo.mPrivacyVersion;


        LogHelper.log("lastAgreeMentVersion = " + lastuserid);
        LogHelper.log("currentAgreeMentVersion = " + nowversion);
        LogHelper.log("lastPrivacyVersion = " + lastuserid2);
        LogHelper.log("currentPrivacyVersion = " + nowversion2);

        // This early exit comes before both version checks, so neither dialog is shown in that
        // case.
        if(LoginInfo.privacyFlag == 1) {
            if(!TextUtils.isEmpty(UserInfo.getCountry())) {
                if(ToolUtils.isEuropeUnionCountry(UserInfo.getCountry())) { //欧盟地区国家
                    int flag = SpUtils.getCollectDeclareFlag(activity);
                    if(flag != 0) {
                        return false;
                    }
                }
            }
        }

        // Example: stored agreement 2 and current 3 shows the agreement dialog. An empty agreement
        // URL returns false here without checking the privacy version.
        if (lastuserid < nowversion) {
            if(!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl)) {
                NeUserProtocolFragment mProtocolFragment = new NeUserProtocolFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
                mProtocolFragment.setArguments(bundle);
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(mProtocolFragment, "NeUserProtocolFragment");
                ft.commitAllowingStateLoss();
                return true;
            } else {
                return false;
            }

        }

        // Reached only when the agreement is current. For example, stored -1 and current 1 shows
        // the policy dialog directly, tagged with the same name as the agreement dialog.
        if (lastuserid2 < nowversion2) {
            if(!TextUtils.isEmpty(LoginInfo.mPrivacyUrl)) {
                NeUserPolicyFragment mProtocolFragment = new NeUserPolicyFragment();
                Bundle bundle = new Bundle();
                bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
                mProtocolFragment.setArguments(bundle);
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ft.add(mProtocolFragment, "NeUserProtocolFragment");
                ft.commitAllowingStateLoss();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
