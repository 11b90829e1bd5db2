/*
 * A loading indicator that shows two centred images with one of two animations. If the host app
 * supplies the custom loading layout with both image ids, the images are sized from the longer
 * screen side. The "max" image is then turned 90 degrees per redraw by a timer that forces a
 * redraw every 200 ms. Otherwise two fallback images tilted 45 degrees are added, and the top one
 * pulses by growing while fading. The timer is cancelled on detach and recreated on reattach.
 */
package com.quadavio.webviewPlugin.akWeb.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadavio.webviewPlugin.akWeb.WebviewLayout;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingAnimationView extends RelativeLayout {
    ImageView imBasic;
    ImageView imMax;
    private Timer timer;
    /**
     * True only when the custom layout was used. onAttachedToWindow uses it to decide whether to
     * restart the timer.
     */
    private boolean useRotateAnim;

    public LoadingAnimationView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int maxMove = WebviewLayout.getTargetMove(context,0.06);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Looked up by name in the host app's resources. A result of 0 means no such layout
        // exists, and the fallback images are used.
        int layoutId = context.getResources().getIdentifier("hg_wv_loading_layout_ef", "layout", context.getPackageName());
        boolean needShowDefaultLoading = true;
        if (layoutId != 0) {
            // ViewGroups skip onDraw by default, and the rotation only advances inside onDraw.
            setWillNotDraw(false);
            try {
                View view = inflater.inflate(layoutId,null);
                int basicId = view.getResources().getIdentifier("hg_wv_load_ak_base", "id", context.getPackageName());
                int maxId = view.getResources().getIdentifier("hg_wv_load_ak_max", "id", context.getPackageName());
                // Both ids are required. If either is 0, imBasic stays null and the later
                // setLayoutParams throws. The catch then leaves needShowDefaultLoading true, so
                // the fallback images are built.
                if (basicId != 0 && maxId != 0) {
                    imBasic = view.findViewById(basicId);
                }

                // Example: a longer side of 2400 px gives imBasic 451 x 175 (2400*0.188, then
                // /2.57) and imMax 175 x 175 (2400*0.073).
                int maxSize = Math.max(Android15Utils.getScreenSize(context)[0], Android15Utils.getScreenSize(context)[1]);
                int imBasicWidth = (int) (maxSize * 0.188);
                int imBasicHeight = (int) (imBasicWidth / 2.57);
                LayoutParams imBasicLayoutParams = new LayoutParams(imBasicWidth, imBasicHeight);
                imBasicLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imBasic.setLayoutParams(imBasicLayoutParams);

                imMax = view.findViewById(maxId);
                int imMaxSize = (int) (maxSize * 0.073);
                LayoutParams imMaxLayoutParams = new LayoutParams(imMaxSize, imMaxSize);
                imMaxLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imMax.setLayoutParams(imMaxLayoutParams);

                // -1 is MATCH_PARENT in both directions, so the inflated layout fills this view.
                LayoutParams lp = new LayoutParams(-1, -1);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.setLayoutParams(lp);
                addView(view);
                // Reached only when inflation, lookup and sizing all succeeded.
                needShowDefaultLoading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (needShowDefaultLoading) {
            // Both fallback images use the same drawable, size and 45-degree tilt, stacked at the
            // centre. Only imMax is animated.
            imBasic = new ImageView(context);
            imBasic.setRotation(45);
            LayoutParams lp0 = new LayoutParams(maxMove, maxMove);
            lp0.addRule(RelativeLayout.CENTER_IN_PARENT);
            imBasic.setBackgroundResource(context.getResources().getIdentifier(
                    "hg_wv_cust", "drawable", context.getPackageName()
            ));
            addView(imBasic, lp0);

            imMax = new ImageView(context);
            imMax.setRotation(45);
            LayoutParams lp = new LayoutParams(maxMove, maxMove);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imMax.setBackgroundResource(context.getResources().getIdentifier(
                    "hg_wv_cust", "drawable", context.getPackageName()
            ));
            addView(imMax, lp);
        }
        if (!needShowDefaultLoading) {
            setRotateAnim();
        } else {
            setScaleAnim();
        }
    }

    /**
     * Runs on the timer's own thread, so it uses postInvalidate rather than invalidate. With 90
     * degrees per redraw, imMax completes a turn every four ticks, about 800 ms.
     */
    private void setRotateAnim() {
        useRotateAnim = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                postInvalidate();
            }
        }, 0, 200);
    }

    private void setScaleAnim() {
        AnimationSet animationSet = new AnimationSet(true);
        // Scales from 1x to 3.5x around the image centre while alpha goes from 1 to 0. Both repeat
        // forever, and the set's duration gives each cycle 667 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 3.5f, 1, 3.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(-1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(-1);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(667);
        imMax.startAnimation(animationSet);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replaces a timer cancelled by an earlier detach. The null check avoids starting a second
        // timer on the first attach, because initView already started one.
        if (useRotateAnim && timer == null) {
            setRotateAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer thread so no more redraws are requested for a detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation is truncated to int, then increased by 90 and wrapped to 0 once it reaches
        // 360, so the sequence 0, 90, 180, 270 repeats.
        int maxRotate = (int) imMax.getRotation();
        maxRotate = maxRotate + 90;
        if (maxRotate >= 360) {
            maxRotate = 0;
        }
        imMax.setRotation(maxRotate);
    }

}
