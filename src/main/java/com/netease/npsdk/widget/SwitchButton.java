/*
 * Keeps its whole state in mChecked: performClick flips it, redraws and notifies, onMeasure asks
 * for 50×30 dp by default, and onDraw derives the track and thumb from the padded bounds on every
 * draw.
 */
package com.netease.npsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. It starts off; each tap flips it
 * and tells the listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    /**
     * Track colours for the two states; the thumb is always drawn white.
     */
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

    /**
     * One Paint and one RectF serve every onDraw call, only recoloured and reset, so drawing
     * allocates nothing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    private boolean mChecked = false;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before invalidate and the listener, so the listener already sees the new
        // value.
        mChecked = !mChecked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mChecked);
        }
        // super.performClick still runs any OnClickListener, and its result is returned.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Preferred size is 50×30 dp, which resolveSize keeps only where the parent's spec allows;
        // at density 2 that asks for 100×60 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Padding that leaves no width or height means nothing is drawn.
        if (right <= left || bottom <= top) {
            return;
        }
        // Half the inner height rounds the track ends fully; for 100×60 px without padding the
        // radius is 30.
        float radius = (bottom - top) / 2f;
        mTrack.set(left, top, right, bottom);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        float thumbRadius = radius * 0.85f;
        // The thumb centre sits one radius in from the left end when off and from the right end
        // when on: 30 or 70 in that example, with a thumb radius of 25.5.
        float cx = mChecked ? right - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
