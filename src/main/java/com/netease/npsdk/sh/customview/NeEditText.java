/*
 * EditText that keeps the cursor pinned to the end of the text and drops touch-downs that arrive
 * within 100 ms of the previous one.
 */
package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class NeEditText extends EditText {
	/** 记录最后点击事件时间 */
	private long mLastTime;

	public NeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NeEditText(Context context) {
		super(context);
	}
	
	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		super.onSelectionChanged(selStart,selEnd);
		//光标永远指向文本末尾
		this.setSelection(getText().length());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction()==MotionEvent.ACTION_DOWN)
		{
			long tt = System.currentTimeMillis();
			// A second ACTION_DOWN within 100 ms is consumed without reaching EditText, as with
			// taps at 1000 and 1080 ms. mLastTime still moves on each swallowed tap, so a run of
			// rapid taps keeps being swallowed.
			if (tt-mLastTime<100)
			{
				mLastTime = tt;
				return true;
			}
			mLastTime = tt;
		}
		return super.onTouchEvent(event);
	}
}
