/*
 * Dialog fragment shown on a verification-code error. ok sends the fixed body mContent to mNumber
 * through ToolUtils.sendSmsWithBody and then dismisses; cancle or close only dismiss.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class VerifyCodeErrorFragment extends BaseFragment {

    /**
     * Fixed recipient and body used by the ok button.
     */
    private String mNumber = "10690000000000";

    private String mContent = "zhdl";

    private void initView(View v) {
        Button ok = (Button) v.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        ok.setOnClickListener(this);
        Button cancle = (Button) v.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        cancle.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int viewRes = ResourceUtils.getLayoutId(getActivity(), "ne_sh_verify_code_error");
        View v = inflater.inflate(viewRes, container);
        // Relies on getDialog(), so the fragment must be shown as a dialog; touching outside does
        // not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        initView(v);
        return v;
    }

    @Override
    public void onNoDoubleClick(View v) {
        int i = v.getId();
        // Every branch dismisses while allowing state loss; ok sends the SMS first.
        if(ResourceUtils.getResourceId(getActivity(), "close") == i){
            dismissAllowingStateLoss();
        }else if(i == ResourceUtils.getResourceId(getActivity(), "ok")){
            ToolUtils.sendSmsWithBody(getActivity(), mNumber, mContent);
            dismissAllowingStateLoss();
        }else if(i == ResourceUtils.getResourceId(getActivity(), "cancle")){
            dismissAllowingStateLoss();
        }
    }
}
