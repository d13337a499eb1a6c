/*
 * Shows a six-cell verification code entry: one EditText from the inflated layout holds the typed
 * text, and a TextWatcher on it copies each character into a row of code cells and shows a
 * placeholder view in every empty cell. After each edit the latest text is cached for
 * getEditContent, and an optional InputCompleteListener is told whether at least six characters
 * are present.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.utils.ResourceUtils;

/**
 * 验证码输入控件
 */
public class VerifyCodeView extends RelativeLayout {

    private InputCompleteListener inputCompleteListener;
    private TextView[] tvFlag;
    private TextView[] tvCode;
    private EditText edVerifyCode;
    /**
     * Last text read from the EditText. It is null until the first edit, so getEditContent returns
     * null before any input.
     */
    private String mCode;

    /**
     * Cell count. The array sizes and the six hard-coded ID lookups in the three-argument
     * constructor must agree with it.
     */
    private static int MAX = 6;

    /**
     * Inflates nothing and finds no views, so every field stays null and no watcher is attached.
     * Only the attribute constructors build a working control.
     */
    public VerifyCodeView(Context context){
        super(context);
    }

    public VerifyCodeView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below search this view's own tree.
        View.inflate(context, ResourceUtils.getLayoutId(context, "ne_sh_verify_code_view"), this);

        tvFlag = new TextView[MAX];
        tvCode = new TextView[MAX];

        tvFlag[0] = findViewById(ResourceUtils.getResourceId(context, "tv0"));
        tvFlag[1] = findViewById(ResourceUtils.getResourceId(context, "tv1"));
        tvFlag[2] = findViewById(ResourceUtils.getResourceId(context, "tv2"));
        tvFlag[3] = findViewById(ResourceUtils.getResourceId(context, "tv3"));
        tvFlag[4] = findViewById(ResourceUtils.getResourceId(context, "tv4"));
        tvFlag[5] = findViewById(ResourceUtils.getResourceId(context, "tv5"));

        tvCode[0] = findViewById(ResourceUtils.getResourceId(context, "tv_code_0"));
        tvCode[1] = findViewById(ResourceUtils.getResourceId(context, "tv_code_1"));
        tvCode[2] = findViewById(ResourceUtils.getResourceId(context, "tv_code_2"));
        tvCode[3] = findViewById(ResourceUtils.getResourceId(context, "tv_code_3"));
        tvCode[4] = findViewById(ResourceUtils.getResourceId(context, "tv_code_4"));
        tvCode[5] = findViewById(ResourceUtils.getResourceId(context, "tv_code_5"));

        edVerifyCode = findViewById(ResourceUtils.getResourceId(context, "ed_code"));
        // Must run after edVerifyCode is found, because the watcher is attached to it.
        setEditTextListener();
    }

    private void setEditTextListener(){
        edVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than only the changed range, so every edit is
                // handled the same way.
                mCode = edVerifyCode.getText().toString();
                // Runs on every edit, so inputComplete can be delivered repeatedly while the text
                // stays six or more characters long.
                if(inputCompleteListener != null){
                    if(mCode.length() >= MAX){
                        inputCompleteListener.inputComplete();
                    }else{
                        inputCompleteListener.invalidContent();
                    }
                }

                // Example: the text "42" fills cells 0 and 1 with 4 and 2 and shows flags in cells
                // 2 to 5. Characters past the sixth count toward the length check above but are
                // never displayed.
                for(int i=0; i< MAX; i++){
                    if(i < mCode.length()){
                        tvCode[i].setVisibility(VISIBLE);
                        tvCode[i].setText(String.valueOf(mCode.charAt(i)));
                        tvFlag[i].setVisibility(INVISIBLE);
                    }else{
                        tvCode[i].setVisibility(INVISIBLE);
                        tvFlag[i].setVisibility(VISIBLE);
                        tvCode[i].setText("");
                    }
                }
            }
        });
    }

    //获取文本框内容
    public String getEditContent(){
        return mCode;
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener){
        this.inputCompleteListener = inputCompleteListener;
    }

    public interface InputCompleteListener{
        void inputComplete();
        void invalidContent();
    }

}
