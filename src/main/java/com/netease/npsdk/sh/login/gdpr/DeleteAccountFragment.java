/*
 * Runs the final account-deletion page: it lists the games the host activity fetched, shows a
 * warning with its middle phrase in red, and asks the user to type a confirmation phrase. Only
 * when the typed text equals that phrase exactly does it send a delete request to the server. A
 * zero error code in the reply makes the host switch to the exit page, while any other code or a
 * network failure is shown as a toast and leaves the user on this page.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class DeleteAccountFragment extends BaseFragment {


  GdprManagerActivity mActivity;
  Button confirm;
  TextView describe;
  EditText edDelete;
  LinearLayout deleteLl;
  LinearLayout gameList;
  /**
   * Static, so the last value loaded by any instance is shared; it is filled in onCreateView and
   * must be set before a confirm click is compared.
   */
  private static String confirmDeleteText;

  private void deleteAccount() {
    ComReq request = new ComReq();
    IPW writer = new IPW();
    // The request body is a single length-prefixed UTF-8 string.
    writer.writeUTF8WithULEB128Length("Delete");
    request.request(mActivity, 2, false, writer, NPSdkProtocol.DELETE_ACCOUNT_REQ, NPSdkProtocol.DELETE_ACCOUNT_RESP,
        new IHttpListener() {
          @Override
          public void response(boolean isPass, IPR protocolReader, String s) {
            if (isPass) {
              // The reply is read in order as a 16-bit error code followed by a length-prefixed
              // message, and the message is read even on success.
              int errorCode = protocolReader.readU16();
              String errorMsg = protocolReader.readUTF8AsStringWithULEB128Length();
              if (errorCode == 0) {
                mActivity.jumpToExitGame();
              } else {
                // A failure with an empty message gives no feedback at all.
                if (!TextUtils.isEmpty(errorMsg)) {
                  Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
                }
              }
            } else {
              Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  private void showGameList() {
    // games is filled by the host's queryGameList before this page first opens; an empty list adds
    // no rows.
    List<String> games = mActivity.games;
    if (games.size() > 0) {
      for (String name : games) {
        // Each name gets its own inflated row, appended to gameList in list order.
        View gameItemView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_game_list_item"), null);
        TextView tvName = gameItemView.findViewById(ResourceUtils.getResourceId(getActivity(), "name"));
        tvName.setText(name);
        gameList.addView(gameItemView);
      }
    }
  }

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
    View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_fragment"), null);
    confirm = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "confirm"));
    describe = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "describe"));
    edDelete = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_delete"));
    deleteLl = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "delete_ll"));
    gameList = rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "game_list"));
    confirmDeleteText = ResourceUtils.getString(getActivity(), "ne_sh_confirm_delete_content");
    confirm.setOnClickListener(this);
    edDelete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Swaps the input box background between a focused drawable and an unfocused one.
        if (hasFocus) {
          deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
        } else {
          deleteLl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
        }
      }
    });
    String part1 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm1");
    String part2 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm2");
    String part3 = ResourceUtils.getString(getActivity(), "ne_sh_delete_all_info_and_confirm3");
    SpannableString spannableString = new SpannableString(part1 + part2 + part3);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
    // The red span starts where part1 ends and stops where part2 ends, so only part2 is coloured;
    // for parts of length 4, 6 and 3 it covers characters 4 to 10 of the 13.
    spannableString.setSpan(foregroundColorSpan, part1.length(), (part1 + part2).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    describe.setText(spannableString);
    showGameList();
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
      String realInput = edDelete.getText().toString();
      String confirmDelText = confirmDeleteText;
      // The match is exact and case-sensitive, with no trimming, so a trailing space makes it
      // fail.
      if (confirmDeleteText.equals(realInput)) {
        deleteAccount();
      } else {
        Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "ne_sh_incorrect_input"), Toast.LENGTH_SHORT).show();
      }
    }
  }
}
