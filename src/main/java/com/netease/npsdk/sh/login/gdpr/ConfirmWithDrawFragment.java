/*
 * Asks the user to confirm withdrawing consent through two option rows that act as a radio pair,
 * with the disagree option selected when the view is built. Tapping a row selects its check mark
 * and clears the other one. The confirm button then reads which check is selected and either opens
 * the BackWithDrawFragment page or steps back one page through the host activity.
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

public class ConfirmWithDrawFragment extends PageFragment {


  GdprManagerActivity mActivity;
  Button confirm;
  View agreeContainer;
  View disagreeContainer;
  View checkAgree;
  View checkDisagree;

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
    View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_confirm_withdraw_fragment"), null);
    confirm = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
    checkAgree = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "check_agree"));
    checkDisagree = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "check_disagree"));
    agreeContainer = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "check_agree_container"));
    disagreeContainer = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "check_disagree_container"));
    // Because disagree is preselected, pressing confirm without tapping a row follows the disagree
    // branch in onNoDoubleClick.
    checkDisagree.setSelected(true);
    confirm.setOnClickListener(this);
    // The rows take the clicks, not the check views, so a tap anywhere on a row changes the
    // choice.
    agreeContainer.setOnClickListener(this);
    disagreeContainer.setOnClickListener(this);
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
    if (id == ResourceUtils.getResourceId(mActivity, "confirm")) {
      // Only the disagree check is read; the setters below keep exactly one check selected, so
      // agree falls to the else branch.
      if (checkDisagree.isSelected()) {
        //should jump to BackWithDrawFragment
        mActivity.jumpToBackWithDraw();
      } else {
        mActivity.onBackClick();
      }
    } else if (id == ResourceUtils.getResourceId(mActivity, "check_agree_container")) {
      checkAgree.setSelected(true);
      checkDisagree.setSelected(false);
    } else if (id == ResourceUtils.getResourceId(mActivity, "check_disagree_container")) {
      checkDisagree.setSelected(true);
      checkAgree.setSelected(false);
    }
  }
}
