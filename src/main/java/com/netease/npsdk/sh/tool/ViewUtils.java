/*
 * Small view helpers: one blocks typing a lone space into an EditText, and the other broadcasts
 * the app-scoped ExitFragment_ action.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.netease.npsdk.utils.IUtils;

public class ViewUtils {

    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter=new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Only input exactly equal to one space is dropped, by returning an empty string;
                // returning null keeps all other input, so pasted text such as "a b" still gets
                // through.
                if(" ".equals(source)){
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }
    public static void closeAllFragment(Context context){
        Intent i=new Intent();
        i.setAction("ExitFragment_" + IUtils.getMiddleAppid());
        context.sendBroadcast(i);
    }
}
