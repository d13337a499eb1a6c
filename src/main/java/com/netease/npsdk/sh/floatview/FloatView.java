/*
 * Manages a draggable overlay button added directly to the WindowManager. Tapping it opens a
 * two-item menu, releasing a drag snaps it to the nearest side edge, and after a timeout it slides
 * partly off screen. Touches and clicks edit the shared mWmParams and push them with
 * updateViewLayout, while clicks toggle between the logo and the menu. A java.util.Timer thread
 * schedules hide ticks that are posted to mTimerHandler, so layout changes run on the handler's
 * thread, and the mCanHide flag lets only one tick act each time the hide is armed. The
 * constructor adds the window and immediately hides it, so show must be called to make it visible,
 * and destroy removes it and stops the timer.
 */
package com.netease.npsdk.sh.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮窗类
 */

public class FloatView extends FrameLayout implements View.OnTouchListener {

    private WindowManager mWindowManager;
    /**
     * Shared window parameters. Every method that moves or fades the button edits this object and
     * then pushes it with updateViewLayout, so x and y are always the current on-screen position.
     */
    private WindowManager.LayoutParams mWmParams;

    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private TextView mTvAccount;
    private TextView mTvFeedback;
    private LinearLayout mLlFloatMenu;

    /**
     * Pixel size of the default display, read in init and again on each configuration change. Used
     * for edge snapping and for clamping y.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Touch-down point relative to the view. It is subtracted from raw screen coordinates while
     * dragging so the grab point stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    /**
     * mDraging is set once a move passes the 3-pixel threshold and stays set until the next
     * ACTION_DOWN, which stops the click listener from toggling the menu after a drag. mIsRight
     * records which edge the button last snapped to. isDown is set by a click and cleared on
     * release or cancel.
     */
    private boolean mDraging;
    private boolean mIsRight;
    private boolean isDown;
    private Context mContext;

    private ImageView imLeft;
    private ImageView imRight;
    private Timer mTimer;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    /**
     * True while an auto-hide is armed. The handler clears it on the first hide tick, so later
     * ticks of the repeating timer do nothing until timerForHide arms it again.
     */
    private boolean mCanHide;
    private boolean mShowLoader = true;
    private TimerTask mTimerTask;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds this view. The Timer thread only posts messages here, and all window updates run
     * on that thread.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    LogHelper.log("x++++++++" + mWmParams.x);
                    LogHelper.log("y++++++++" + mWmParams.y);
                    LogHelper.log("d++++++++" + ToolUtils.dip2pixel(mContext, 90));
                    LogHelper.log("d1++++++++" + ToolUtils.dip2pixel(mContext, 108));

                    // Gravity is reset to top-left so x and y stay measured from the screen's
                    // top-left corner.
                    mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
                    if (mIsRight) {
                        // Only positions with x >= 0 are moved, so a button already pushed past
                        // the left edge is not shifted again.
                        if (mWmParams.x >= 0) {
                            // In landscape, when the device check passes and y lies between 108dp
                            // and 108dp plus 90dp from the top, the button stays 67dp in from the
                            // right edge. Otherwise only its last 25dp remains on screen.
                            if (ToolUtils.isLandScreen(mContext) && ToolUtils.isOppoAndVivo() && mWmParams.y >= ToolUtils.dip2pixel(mContext, 108) && mWmParams.y <= ToolUtils.dip2pixel(mContext, 90) + ToolUtils.dip2pixel(mContext, 108)) {
                                mWmParams.x = mScreenWidth - ToolUtils.dip2pixel(mContext, 67);
                            } else {
                                mWmParams.x = mScreenWidth - ToolUtils.dip2pixel(mContext, 25);
                            }
                        }
                    } else {
                        // The left side mirrors this: x becomes 12dp inside that landscape band
                        // and -25dp otherwise. The negative value moves the button partly past the
                        // left edge, which FLAG_LAYOUT_NO_LIMITS from init allows.
                        if (mWmParams.x >= 0) {
                            if (ToolUtils.isLandScreen(mContext) && ToolUtils.isOppoAndVivo() && mWmParams.y >= ToolUtils.dip2pixel(mContext, 108) && mWmParams.y <= ToolUtils.dip2pixel(mContext, 90) + ToolUtils.dip2pixel(mContext, 108))
                                mWmParams.x = ToolUtils.dip2pixel(mContext, 12);
                            else
                                mWmParams.x = -ToolUtils.dip2pixel(mContext, 25);
                        }
                    }
                    LogHelper.log("x+++1+++++" + mWmParams.x);

                    // Auto-hidden state: 70% opacity, menu closed and logo shown. A touch-down or
                    // show restores full opacity.
                    mWmParams.alpha = 0.7f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    mLlFloatMenu.setVisibility(View.GONE);
                    mFlFloatLogo.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {

            }

            super.handleMessage(msg);
        }
    };

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    private View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "ne_sh_float_view"), null);
        mFlFloatLogo = view.findViewById(ResourceUtils.getResourceId(context, "ne_float_view"));
        mIvFloatLogo = view.findViewById(ResourceUtils.getResourceId(context, "ne_float_view_icon_imageView"));
        // Chooses the logo background from the numeric LoginInfo.isWestern value. Values 1 and 3
        // use one drawable, 2, 4 and 7 use another, and any other value keeps the layout's own
        // background.
        switch ((int) LoginInfo.isWestern) {
            case 1:
                mIvFloatLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "ne_sh_function_dot"));
                break;
            case 2:
                mIvFloatLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "ne_sh_float_view_bg_as"));
                break;
            case 4:
            case 7:
                mIvFloatLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "ne_sh_float_view_bg_as"));
                break;
            case 3:
                mIvFloatLogo.setBackgroundResource(ResourceUtils.getDrawableId(context, "ne_sh_function_dot"));
                break;
        }
        imLeft = view.findViewById(ResourceUtils.getResourceId(context, "ne_float_view_icon_left"));
        imRight = view.findViewById(ResourceUtils.getResourceId(context, "ne_float_view_icon_right"));
        mLlFloatMenu = view.findViewById(ResourceUtils.getResourceId(context, "ll_menu"));
        mTvAccount = view.findViewById(ResourceUtils.getResourceId(context, "tv_account"));
        // Both menu items close the menu and show the logo again. They differ in the action they
        // run and in whether that action runs before or after the visibility change.
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                mFlFloatLogo.setVisibility(View.VISIBLE);
                openUserCenter();
            }
        });
        mTvFeedback = view.findViewById(ResourceUtils.getResourceId(context, "tv_feedback"));
        mTvFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
                mLlFloatMenu.setVisibility(View.GONE);
                mFlFloatLogo.setVisibility(View.VISIBLE);
            }
        });
        // onTouch always returns false, so the root view still handles the events itself and fires
        // the click listener below after a tap.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDown stays true after a click until the next release or cancel, so the next
                // drag on the right side is offset by 110dp in onTouch.
                isDown = true;
                // A drag sets mDraging, so the click that follows its release does not toggle the
                // menu.
                if (!mDraging) {
                    if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                        mLlFloatMenu.setVisibility(View.GONE);
                        mFlFloatLogo.setVisibility(View.VISIBLE);
                    } else {
                        mLlFloatMenu.setVisibility(View.VISIBLE);
                        mFlFloatLogo.setVisibility(View.GONE);
                        if (mIsRight) {
                            // On the right edge the window moves to 160dp from the right so the
                            // opened menu stays on screen; on the left side x is unchanged. Only
                            // the side image matching the current edge is shown.
                            mWmParams.x = mScreenWidth - ToolUtils.dip2pixel(getContext(), 160);
                            updateView();
                            imLeft.setVisibility(View.GONE);
                            imRight.setVisibility(View.VISIBLE);
                        } else {
                            imRight.setVisibility(View.GONE);
                            imLeft.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        return view;
    }

    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlays, while older
        // releases use TYPE_PHONE. Both need the overlay permission, and without it the addView
        // call below fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        mWmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the app underneath keeps key input. No layout limits, so the window
        // may sit partly off screen, as the auto-hide does with a negative x.
        mWmParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 以屏幕左上角为原点，设置 x、 y 初始值，相对于 gravity
        mWmParams.x = 0;
        mWmParams.y = 0;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The inflated content goes into this FrameLayout first, and then this whole view is added
        // as its own window.
        addView(createView(context));
        mWindowManager.addView(this, mWmParams);
        // The Timer must exist before any timerForHide or show call. The hide here only sets GONE,
        // because mCanHide is still false and the posted message does nothing.
        mTimer = new Timer();
        hide();
    }

    /**
     * 退出登录并广播切换账号
     */
    private void openFeedback() {
        // The broadcast action is "ChangeUser_" followed by IUtils.getMiddleAppid(), so only
        // receivers registered for that exact action get it. The login flags in IUtils and
        // AccountUtil are cleared after sending.
        LoginSettings.getInstance(getContext()).putLogin(false);
        Intent intent = new Intent();
        intent.setAction("ChangeUser_" + IUtils.getMiddleAppid());
        getContext().sendBroadcast(intent);
        IUtils.setLoginFlag(false);
        AccountUtil.setLoginFlag(getContext(), false);
    }

    /**
     * 进入个人中心
     */
    private void openUserCenter() {
        Intent intent = new Intent(getContext(), NeProfileActivity.class).putExtra("user_name", UserInfo.getUserName());
        // FLAG_ACTIVITY_NEW_TASK is needed because the view's context is not required to be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * 根据悬浮窗所在一侧调整菜单布局
     *
     * @param right 是否在屏幕右侧
     */
    private void refreshFloatMenu(boolean right) {
        if (right) {
            // Moves the window 160dp left, the same offset the click handler uses for the menu.
            // The logo is then placed to the right of ll_menu, the account item gets 4dp margins
            // on both sides, and feedback gets 4dp left and 52dp right.
            mWmParams.x -= ToolUtils.dip2pixel(mContext, 160);
            FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            ivLayoutParams.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(ivLayoutParams);
            RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceUtils.getResourceId(getContext(), "ll_menu"));
            mFlFloatLogo.setLayoutParams(flLayoutParams);

            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4, mContext.getResources().getDisplayMetrics());
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    52, mContext.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            tvLayoutParams.rightMargin = leftMargin;
            tvLayoutParams.leftMargin = leftMargin;
            mTvAccount.setLayoutParams(tvLayoutParams);

            LinearLayout.LayoutParams tvLayoutParams1 = (LinearLayout.LayoutParams) mTvFeedback.getLayoutParams();
            tvLayoutParams1.rightMargin = rightMargin;
            tvLayoutParams1.leftMargin = leftMargin;
            mTvFeedback.setLayoutParams(tvLayoutParams1);
        } else {
            // The left side puts the logo at the left, vertically centred, with no margins. The
            // account item gets 52dp left and 6dp right, feedback gets 6dp left and 11dp right,
            // and x is not changed.
            FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            ivLayoutParams.setMargins(0, 0, 0, 0);
            ivLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mIvFloatLogo.setLayoutParams(ivLayoutParams);
            FrameLayout.LayoutParams flLayoutParams = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            flLayoutParams.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(flLayoutParams);

            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            tvLayoutParams.rightMargin = ToolUtils.dip2pixel(getContext(), 6);
            tvLayoutParams.leftMargin = ToolUtils.dip2pixel(getContext(), 52);
            mTvAccount.setLayoutParams(tvLayoutParams);

            LinearLayout.LayoutParams tvLayoutParams1 = (LinearLayout.LayoutParams) mTvFeedback.getLayoutParams();
            tvLayoutParams1.rightMargin = ToolUtils.dip2pixel(getContext(), 11);
            tvLayoutParams1.leftMargin = ToolUtils.dip2pixel(getContext(), 6);
            mTvFeedback.setLayoutParams(tvLayoutParams1);
        }

    }

    private void removeFloatView() {
        // removeView throws if the view is not attached, for example on a second destroy; the
        // exception is printed and ignored.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeTimerTask() {
        // Cancelling stops only future runs of this task, so the Timer itself stays usable for the
        // next schedule.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void timerForHide() {
        // Arms the hide and replaces any existing task, because a TimerTask that was cancelled or
        // already scheduled cannot be scheduled again.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };

        // Only the first tick changes anything, because the handler clears mCanHide. Later ticks
        // keep firing until the task is removed.
        if (mCanHide)
            mTimer.schedule(mTimerTask, 6000, 3000);//6s后开始，每3s循环处理

    }

    private void updateView() {
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * Order: hide first, then remove the window, then stop the task and the Timer, and finally
     * drop queued hide messages. mTimer is null afterwards, so show and a touch release, which
     * both schedule on it, must not follow destroy.
     */
    public void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {
        }
    }

    public void hide() {
        // Sets GONE, then posts a hide message that applies the edge position only if a hide is
        // armed. Finally it cancels the pending task so the timer does not repeat it.
        setVisibility(View.GONE);
        Message message = mTimerHandler.obtainMessage();
        message.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(message);
        removeTimerTask();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.log("x3++++++++" + mWmParams.x);

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // Width and height are re-read because rotation swaps them. Right-side windows move to x =
        // new width - 50dp; otherwise x and y are kept.
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        // Example: after rotating to a width of 2400 pixels, with 50dp at 150 pixels, a right-side
        // button moves to x = 2250. y is copied unclamped even if it now exceeds the new height.
        int posY = mWmParams.y;
        int posX = mWmParams.x;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth - ToolUtils.dip2pixel(getContext(), 50);
                    mWmParams.y = posY;
                } else {
                    mWmParams.x = posX;
                    mWmParams.y = posY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth - ToolUtils.dip2pixel(getContext(), 50);
                    mWmParams.y = posY;
                } else {
                    mWmParams.x = posX;
                    mWmParams.y = posY;
                }
                break;
            default:
                break;
        }

        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels the pending hide task, and release re-arms it through
        // timerForHide, so the button never auto-hides mid-gesture.
        removeTimerTask();
        // 获取相对屏幕的坐标，即 以屏幕左上角为原点
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对 View 的坐标，即 以此 View 左上角为原点
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "ne_sh_float_view_bg_as"));

                // A touch restores full opacity from the 0.7 auto-hide state, and mDraging is
                // reset so a plain tap is treated as a click.
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // 如果移动量大于 3才移动
                if (mDraging || Math.abs(mTouchStartX - mMoveStartX) > 3
                        || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                    mDraging = true;
                    LogHelper.log("isDown++++++++++++" + isDown);
                    LogHelper.log("mIsRight++++++++++++" + mIsRight);
                    // While isDown is still set from an earlier click, right-side drags add 110dp
                    // to x. Otherwise x keeps the grab point under the finger.
                    if (mIsRight && isDown){
                        mWmParams.x = (int) (x - mTouchStartX) + ToolUtils.dip2pixel(getContext(), 110);
                    }else {
                        mWmParams.x = (int) (x - mTouchStartX);
                    }
                    mWmParams.y = (int) (y - mTouchStartY);
                    // y is clamped between 0 and the screen height minus 50dp; x is left unclamped
                    // and is snapped on release. Example: with height 1920 and 50dp at 150 pixels,
                    // raw y 1900 minus start y 20 gives 1880, clamped to 1770.
                    if (mWmParams.y > mScreenHeight - ToolUtils.dip2pixel(getContext(), 50))
                        mWmParams.y = mScreenHeight - ToolUtils.dip2pixel(getContext(), 50);
                    if (mWmParams.y <= 0)
                        mWmParams.y = 0;
                    LogHelper.log("move+++++++x+++++" + mWmParams.x);
                    mWindowManager.updateViewLayout(this, mWmParams);

                    // Dragging always closes the menu and shows the logo.
                    mFlFloatLogo.setVisibility(View.VISIBLE);
                    mLlFloatMenu.setVisibility(View.GONE);
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                // 松手后贴靠到最近的屏幕边缘
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - ToolUtils.dip2pixel(getContext(), 50);
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                LogHelper.log("x+++2+++++" + mWmParams.x);
                LogHelper.log("y+++++2+++" + mWmParams.y);
                mFlFloatLogo.setVisibility(View.VISIBLE);

                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "ne_sh_float_view_bg_as"));

                // Re-arms the auto-hide that was cancelled at the start of this event, then
                // applies the snapped position and clears the start offsets.
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = mTouchStartX = 0;
                break;
            default:
                break;
        }
        // Returning false lets the view's own click handling run, so taps reach the click listener
        // in createView.
        return false;
    }

    public void show() {
        LogHelper.log("showFloatView++++6++++++");
        // Does nothing when already visible, so repeated calls do not restart the hide timer.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            LogHelper.log("showFloatView++++7++++++");
            if (mShowLoader) {
                LogHelper.log("showFloatView++++8++++++");
                mIvFloatLogo.setImageResource(ResourceUtils.getDrawableId(mContext, "ne_sh_float_view_bg_as"));
                // Restores full opacity and arms a fresh auto-hide. The same Timer also posts a
                // one-shot HANDLER_TYPE_CANCEL_ANIM message after 3 s.
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                timerForHide();

                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 3000);

            }

        }
    }
}
