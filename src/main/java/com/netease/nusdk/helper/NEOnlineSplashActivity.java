/*
 * Shows a full-screen run of drawable images one after another, fading each in and out, and then
 * hands control to the subclass through onSplashStop. onCreate finds the images by numbered
 * resource names and builds a frame that holds a hidden layout with a single image view. onResume
 * starts the chain at index 0. Each animation's end hides the layout, clears the busy flag and
 * starts the next index, until the list runs out. Subclasses supply the background colour and
 * decide what happens when the splash ends.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class NEOnlineSplashActivity extends Activity {
    private List<Integer> resources = new ArrayList<Integer>();
    private FrameLayout frameLayout;
    private RelativeLayout layout;
    private ImageView imageView;
    private boolean inAnimation = false;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Looks up names ending in 0, 1, 2 and so on, and stops at the first name with no
        // drawable, since getIdentifier returns 0 for it. For example, images 0, 1 and 3 give a
        // list of two, because 2 is missing.
        for (int i = 0;; i++) {
            int d = getResources().getIdentifier("sfonlie_splash_image_" + i, "drawable",
                    getPackageName());
            if (d != 0) {
                resources.add(d);
            } else {
                break;
            }
        }

        this.frameLayout = new FrameLayout(this);
        this.frameLayout.setBackgroundColor(getBackgroundColor());

        this.layout = new RelativeLayout(this);
        this.layout.setBackgroundColor(getBackgroundColor());
        // The layout starts hidden so nothing shows before the first animation; startAnimationFrom
        // makes it visible once an animation is running.
        this.layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        this.imageView = new ImageView(this);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams imageparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        this.layout.addView(imageView, imageparams);
        FrameLayout.LayoutParams layoutLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        this.frameLayout.addView(this.layout, layoutLayoutParams);

        setContentView(this.frameLayout, layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnimationFrom(0);
    }

    private void startAnimationFrom(final int index) {
        // An index past the end of the list ends the splash. This includes an empty list, where
        // onSplashStop runs straight from onResume.
        if (resources.size() <= index) {
            onSplashStop();
            return;
        }

        // Keeps a resume during a running animation from starting a second, overlapping chain.
        if (inAnimation)
            return;

        inAnimation = true;

        imageView.setImageResource(resources.get(index));
        Animation animation = getAnimation();
        animation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-out ends at alpha 0, but the view would show at full opacity again once
                // the animation stops applying, so it is hidden before the next image starts.
                layout.setVisibility(View.INVISIBLE);
                inAnimation = false;
                startAnimationFrom(index + 1);
            }
        });
        layout.startAnimation(animation);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Each image fades in over 500 ms, stays fully shown until 1500 ms, then fades out by 2000 ms.
     * The set is built with false so each child animation keeps its own interpolator.
     */
    private Animation getAnimation() {
        long ShowDuration = 500;
        long ClearDuration = 500;
        long StopDuration = 1500;

        AlphaAnimation AnimA = new AlphaAnimation(0, 1);
        DecelerateInterpolator dil = new DecelerateInterpolator();
        AnimA.setInterpolator(dil);
        AnimA.setDuration(ShowDuration);

        AlphaAnimation AnimB = new AlphaAnimation(1, 0);
        AccelerateInterpolator acl = new AccelerateInterpolator();
        AnimB.setInterpolator(acl);
        AnimB.setStartOffset(StopDuration);
        AnimB.setDuration(ClearDuration);

        AnimationSet animat = new AnimationSet(false);
        animat.addAnimation(AnimA);
        animat.addAnimation(AnimB);

        return animat;
    }
}
