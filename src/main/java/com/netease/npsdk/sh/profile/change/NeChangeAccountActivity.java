/*
 * Hosts the account-switching screens in one container and swaps them with fragment transactions.
 * onCreate registers a receiver, wires the back view, then calls initView and initFragment in that
 * order, since startToFragment needs mFragmentManager. Each page fragment is created once in
 * initFragment and reused. The start page is the root, and every later page is pushed on the back
 * stack. The receiver answers a successful switch with an "ExitApp" broadcast and a WeChat failure
 * with a toast.
 */
package com.netease.npsdk.sh.profile.change;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.profile.change.login.EmailLoginFragment;
import com.netease.npsdk.sh.profile.change.login.PhoneLoginFragment;
import com.netease.npsdk.sh.profile.change.login.PhonePasswordFragment;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.List;

public class NeChangeAccountActivity extends BaseActivity {

    View mBack;
    HistoryAccountFragment historyAccountFragment;
    SelectLoginTypeFragment selectLoginTypeFragment;
    EmailLoginFragment emailLoginFragment;
    PhoneLoginFragment phoneLoginFragment;
    PhonePasswordFragment phonePasswordFragment;
    FragmentManager mFragmentManager;
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Action names come from IUtils.transName, and the same calls build the filter in
            // onCreate, so the received names match.
            if (action.equals(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"))) {
                Intent intent1 = new Intent();
                intent1.setAction("ExitApp");
                NeChangeAccountActivity.this.sendBroadcast(intent1);
            } else if (action.equals(IUtils.transName("WX_CHANGE_LOGIN_FAILED"))) {
                /**
                 * 微信授权失败
                 */
                String toastMsg = ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail");
                Toast.makeText(IUtils.getContext(), toastMsg, Toast.LENGTH_LONG).show();
            }
        }
    };

    private void initFragment() {
        historyAccountFragment = new HistoryAccountFragment();
        selectLoginTypeFragment = new SelectLoginTypeFragment();
        emailLoginFragment = new EmailLoginFragment();
        phonePasswordFragment = new PhonePasswordFragment();
        phoneLoginFragment = new PhoneLoginFragment();
        List<User> users = NPUserCenter.instance().accountList;
        // When the only stored account is the one signed in now, there is nothing to switch to, so
        // the login type picker is the start page. An empty list, or any other set of accounts,
        // opens the history list. For example, a single account whose uid equals UserInfo's id
        // opens selectLoginTypeFragment.
        if (users.size() == 1 && users.get(0).getUid().equals(String.valueOf(UserInfo.getUserId()))) {
            startToFragment(ResourceUtils.getResourceId(this, "container"), selectLoginTypeFragment, true);
        } else {
            startToFragment(ResourceUtils.getResourceId(this, "container"), historyAccountFragment, true);
        }

    }

    private void initView() {
        mFragmentManager = getFragmentManager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_change_account_activity"));
        IntentFilter intent = new IntentFilter();
        intent.addAction(IUtils.transName("CHANGE_ACCOUNT_SUCCESS"));
        intent.addAction(IUtils.transName("WX_CHANGE_LOGIN_FAILED"));
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(broadcastReceiver, intent);
        mBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        // The activity itself handles the click, and onNoDoubleClick below checks for this view's
        // id.
        mBack.setOnClickListener(this);
        initView();
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LogHelper.log("destroy+++++++++");
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        if (v.getId() == ResourceUtils.getResourceId(this, "back")) {
            onBackPressed();
        }
    }

    public void startToEmailLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        // Arguments are replaced on the reused fragment before it is shown, so it reads the
        // account passed now.
        emailLoginFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), emailLoginFragment, false);
    }

    /**
     * replace drops whatever page is in the container. Root pages skip the back stack, so back
     * from them leaves the activity; other pages go on it, so back returns to the previous page.
     * commitAllowingStateLoss lets the switch run even after state is saved, though it may then be
     * lost when the activity is restored.
     */
    public void startToFragment(int container, Fragment fragment, boolean isRoot) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(container, fragment);
        if (!isRoot) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    public void startToPhoneLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        phoneLoginFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), phoneLoginFragment, false);
    }

    public void startToPhonePasswordLoginPage(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        phonePasswordFragment.setArguments(bundle);
        startToFragment(ResourceUtils.getResourceId(this, "container"), phonePasswordFragment, false);
    }

    void startToSelectLogin() {
        // Pushed rather than made root, so back returns to the page below it.
        startToFragment(ResourceUtils.getResourceId(this, "container"), selectLoginTypeFragment, false);
    }
}
