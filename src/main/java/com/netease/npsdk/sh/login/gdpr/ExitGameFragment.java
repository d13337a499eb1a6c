/*
 * Shows the page that follows a successful account deletion, whose single confirm button ends the
 * app. The button clears the login flag in AccountUtil and in IUtils, asks NPActivityLifecycle to
 * finish all activities, and then terminates the process.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.base.NPActivityLifecycle;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class ExitGameFragment extends BaseFragment {


  GdprManagerActivity mActivity;
  Button confirm;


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
    View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_exit_game_fragment"), null);
    confirm = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
    confirm.setOnClickListener(this);
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mActivity = null;
  }

  @Override
  public void onNoDoubleClick(View v) {
    if (v.getId() == ResourceUtils.getResourceId(getActivity(), "confirm")) {
      // The login flags are cleared first because System.exit(0) below ends the process and
      // nothing after it runs.
      AccountUtil.setLoginFlag(getActivity(), false);
      IUtils.setLoginFlag(false);
      NPActivityLifecycle.finishAllActivity();
      // Exit status 0 ends the whole process, not just this screen.
      System.exit(0);
    }
  }
}
