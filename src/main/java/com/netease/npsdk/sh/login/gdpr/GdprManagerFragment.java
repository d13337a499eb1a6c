/*
 * Shows the first GDPR page with two buttons: one leads to the consent-withdrawal confirmation
 * page and the other to account deletion, both reached through the host activity's jump methods.
 * The host is held in mActivity from attach to detach. The activity adds this page with clear set
 * to true, so it sits at the bottom with no back stack entry of its own.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.PageFragment;
import com.netease.npsdk.utils.ResourceUtils;

public class GdprManagerFragment extends PageFragment {


  GdprManagerActivity mActivity;
  Button withdrawConsent;
  Button deleteAccount;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    mActivity = (GdprManagerActivity) activity;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mActivity = (GdprManagerActivity) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_gdpr_manager_fragment"), null);
    withdrawConsent = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "withdraw_consent"));
    deleteAccount = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "delete_account"));
    withdrawConsent.setOnClickListener(this);
    deleteAccount.setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mActivity = null;
  }

  @Override
  public void onNoDoubleClick(View v) {
    int id = v.getId();
    // Ids are looked up through getActivity here while navigation goes through mActivity; both
    // refer to the same host while the fragment is attached.
    if (id == ResourceUtils.getResourceId(getActivity(), "withdraw_consent")) {
      mActivity.jumpToConfirmWithDraw();
    } else if (id == ResourceUtils.getResourceId(getActivity(), "delete_account")) {
      mActivity.jumpToDeleteAccount();
    }
  }
}
