/*
 * Confirmation dialog for removing one saved account, which arrives in the arguments under "index"
 * as a serialized User. Tapping ok deletes that account from NPUserCenter's account list through
 * AccountUtil and then calls onConfirm. Tapping cancel only calls onCancel. Both buttons dismiss
 * the dialog, and the callback is optional.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

public class DeleteAccountFragment extends BaseFragment {

    private User mUser;
    OnButtonCallback buttonCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view_out = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_layout"), container);
        getDialog().setCanceledOnTouchOutside(false);
        // The arguments must hold a User under "index". mUser is used only when ok is tapped.
        mUser = (User) (getArguments().getSerializable("index"));
        initView(view_out);
        return view_out;
    }

    private void initView(View view) {
        Button btnCancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnCancle.setOnClickListener(this);
        Button btnOk = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            if (buttonCallback != null) {
                buttonCallback.onCancel();
            }
            // dismissAllowingStateLoss lets the dialog close even after the host activity has
            // saved its state.
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            // The account is removed before onConfirm runs, so the listener is called only after
            // the deletion call has returned.
            AccountUtil.deleteAccount(getActivity(), NPUserCenter.instance().accountList, mUser.getAccount());
            if (buttonCallback != null) {
                buttonCallback.onConfirm();
            }
            dismissAllowingStateLoss();
        }
    }

    public interface OnButtonCallback {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be set at any time before a tap. Both buttons check it for null before calling it.
     */
    public void setOnButtonCallback(OnButtonCallback callback) {
        this.buttonCallback = callback;
    }
}
