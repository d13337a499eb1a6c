/*
 * A title-less loading dialog that cannot be cancelled: touching outside it does nothing and the
 * first back press is consumed. Its layout is resolved by resource name, so whoever shows it must
 * also dismiss it.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.netease.npsdk.utils.ResourceUtils;

public class LoadingDialog extends Dialog {


    /**
     * Setting the theme and hiding the title in the constructor means they apply before onCreate
     * sets the content view.
     */
    public LoadingDialog(Activity context) {
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    protected int getResourceId(String resourceName) {
        return ResourceUtils.getResourceId(getContext(), resourceName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(),"ne_sh_loading_dialog"), null));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held back key's repeat events still reach the default handling, but
        // setCancelable(false) keeps the dialog open either way.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() == 0)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }
}
