/*
 * Shows the page reached when the user declines on the withdrawal confirmation page: the delete
 * button hands off to account deletion through the host activity, and the cancel button steps back
 * one page and pops its title. The host reference is set in either onAttach overload and cleared
 * in onDetach.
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

public class BackWithDrawFragment extends PageFragment {


  GdprManagerActivity mActivity;

  Button delete;
  Button cancel;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Older platforms call only the Activity overload, so the cast is repeated in both overloads,
    // and it throws if the host is any other activity.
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
    View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_back_withdraw_fragment"), null);
    delete = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "delete"));
    cancel = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "cancel"));
    delete.setOnClickListener(this);
    cancel.setOnClickListener(this);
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
    // Ids are resolved by name on each click, the same way onCreateView found the buttons.
    if (id == ResourceUtils.getResourceId(mActivity, "delete")) {
      mActivity.jumpToDeleteAccount();
    } else if (id == ResourceUtils.getResourceId(mActivity, "cancel")) {
      mActivity.onBackClick();
    }
  }
}
