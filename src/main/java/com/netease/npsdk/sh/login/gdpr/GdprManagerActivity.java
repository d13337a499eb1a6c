/*
 * Hosts the consent and account-deletion pages in one container and keeps a stack of page titles
 * alongside the fragment back stack. Each jump method pushes a title, shows it, and swaps in one
 * of five fragments built once in initFragment. Every page but the first is added to the back
 * stack, and onBackClick pops one title before onBackPressed pops the matching fragment. The
 * deletion page needs the account's game list, which jumpToDeleteAccount fetches from the server
 * on first use and caches in games.
 */
package com.netease.npsdk.sh.login.gdpr;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GdprManagerActivity extends BaseActivity {

  private TextView mTitle;
  View mBack;
  private FragmentManager mFragmentManager;
  private GdprManagerFragment gdprManagerFragment;
  private BackWithDrawFragment backWithDrawFragment;
  private ConfirmWithDrawFragment confirmWithDrawFragment;
  private DeleteAccountFragment deleteAccountFragment;
  private ExitGameFragment exitGameFragment;
  /**
   * The top of this stack is always the title on screen, because every push and pop is followed by
   * setText of peek.
   */
  private Stack<String> titles;
  /**
   * DeleteAccountFragment reads this list directly to build its rows.
   */
  List<String> games = new ArrayList<>();

  private void initFragment() {
    gdprManagerFragment = new GdprManagerFragment();
    deleteAccountFragment = new DeleteAccountFragment();
    confirmWithDrawFragment = new ConfirmWithDrawFragment();
    backWithDrawFragment = new BackWithDrawFragment();
    exitGameFragment = new ExitGameFragment();
    jumpToFirstPage();
  }

  private void queryGameList() {
    final LoadingDialog mLoadingDialog = new LoadingDialog(this);
    mLoadingDialog.show();
    ComReq request = new ComReq();
    IPW writer = new IPW();
    writer.writeUTF8WithULEB128Length("");
    request.request(this, 2, false, writer, NPSdkProtocol.GET_ACCOUNT_GAMES_REQ, NPSdkProtocol.GET_ACCOUNT_GAMES_RESP, new IHttpListener() {
      @Override
      public void response(boolean isPass, IPR protocolReader, String s) {
        mLoadingDialog.dismiss();
        // The dialog is dismissed before this check, so it closes even when the activity is gone
        // and the reply is dropped.
        if (!isActive()) {
          return;
        }
        if (isPass) {
          int errorCode = protocolReader.readU16();
          String errorMsg = protocolReader.readUTF8AsStringWithULEB128Length();
          if (errorCode == 0) {
            // The game count is one unsigned byte, so at most 255 names are read, each as a
            // length-prefixed string.
            int gameLength = protocolReader.readU8();
            // Clearing first keeps a repeated query from appending duplicates.
            games.clear();
            for (int i = 0; i < gameLength; i++) {
              String game = protocolReader.readUTF8AsStringWithULEB128Length();
              LogHelper.log("game = " + game);
              games.add(game);
            }
            titles.push(ResourceUtils.getString(GdprManagerActivity.this, "ne_sh_delete_account"));
            mTitle.setText(titles.peek());
            // On success the page opens even with zero games, but games then stays empty, so the
            // next jumpToDeleteAccount queries again.
            startToFragment(ResourceUtils.getResourceId(GdprManagerActivity.this, "container"), deleteAccountFragment, false);
          } else {
            if (!TextUtils.isEmpty(errorMsg)) {
              Toast.makeText(GdprManagerActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          Toast.makeText(GdprManagerActivity.this, ResourceUtils.getString(GdprManagerActivity.this, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  public void initView() {
    mTitle = findViewById(ResourceUtils.getResourceId(this, "title"));
    mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
    mBack.setOnClickListener(this);
    mFragmentManager = getFragmentManager();
    // titles and mFragmentManager must exist before initFragment, because jumpToFirstPage pushes a
    // title and commits a transaction.
    titles = new Stack<>();
    games = new ArrayList<>();
    initFragment();
  }

  public void jumpToBackWithDraw() {
    titles.push(ResourceUtils.getString(this, "ne_sh_withdraw_consent"));
    mTitle.setText(titles.peek());
    startToFragment(ResourceUtils.getResourceId(this, "container"), backWithDrawFragment, false);
  }

  public void jumpToConfirmWithDraw() {
    titles.push(ResourceUtils.getString(this, "ne_sh_withdraw_consent"));
    mTitle.setText(titles.peek());
    startToFragment(ResourceUtils.getResourceId(this, "container"), confirmWithDrawFragment, false);
  }

  public void jumpToDeleteAccount() {
    // With an empty cache, the query's success callback pushes the title and opens the page
    // itself, so nothing is pushed here in that case.
    if (games.size() <= 0) {
      queryGameList();
    } else {
      titles.push(ResourceUtils.getString(this, "ne_sh_delete_account"));
      mTitle.setText(titles.peek());
      startToFragment(ResourceUtils.getResourceId(this, "container"), deleteAccountFragment, false);
    }
  }

  //delete success
  public void jumpToExitGame() {
    titles.push(ResourceUtils.getString(this, "ne_sh_delete_account"));
    mTitle.setText(titles.peek());
    // Hiding the back view leaves this page with no on-screen way back, and onKeyDown already
    // swallows the hardware back key.
    mBack.setVisibility(View.INVISIBLE);
    startToFragment(ResourceUtils.getResourceId(this, "container"), exitGameFragment, false);
  }

  public void jumpToFirstPage() {
    titles.push(ResourceUtils.getString(this, "ne_sh_gdpr_title"));
    mTitle.setText(titles.peek());
    // clear is true only here, so the first page is never added to the back stack.
    startToFragment(ResourceUtils.getResourceId(this, "container"), gdprManagerFragment, true);
  }

  public void onBackClick() {
    // The last title is kept: with one entry, as on the first page, nothing is popped and only
    // onBackPressed runs.
    if (titles.size() > 1) {
      titles.pop();
      mTitle.setText(titles.peek());
    }
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFullScreen(true);
    setContentView(ResourceUtils.getLayoutId(this, "ne_sh_gdpr_manager_activity"));
    initView();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // the hardware back key is ignored on these pages
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onNoDoubleClick(View v) {
    int i = v.getId();
    if (i == ResourceUtils.getResourceId(this, "back")) {
      onBackClick();
    }
  }

  public void startToFragment(int containerId, Fragment fragment, boolean clear) {
    FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
    fragmentTransaction.replace(containerId, fragment);
    if (!clear) {
      fragmentTransaction.addToBackStack(null);
    }
    // commitAllowingStateLoss lets the transaction run even after the activity's state is saved,
    // as from a late network callback, but such a change may be lost if the activity is recreated.
    fragmentTransaction.commitAllowingStateLoss();
  }

}
