/*
 * Builds fresh Android view animations for views entering and leaving the screen, handed out
 * through one shared instance. Each getter makes a new AnimationSet that shares its interpolator
 * with its children. The duration and the accelerate-decelerate curve set on the set therefore
 * govern every step inside it. fillAfter keeps the view on the last frame once the animation ends.
 */
package com.quadavio.platform.sharesdk.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationManager {
    /**
     * Created when the class loads, so getInstance never returns null; the synchronized getter
     * only returns this field.
     */
    private static final AnimationManager s_Instance=new AnimationManager();
    public static synchronized AnimationManager getInstance(){
        return s_Instance;
    }
    public AnimationSet getAlphaAnimation(long duration){
        AnimationSet animationSet=new AnimationSet(true);
        AlphaAnimation alphaAnimation=new AlphaAnimation(0f,1f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillAfter(true);
        return animationSet;
    }
    public AnimationSet getTranslateAnimation(long duration){
        AnimationSet animationSet=new AnimationSet(true);
        // Values are absolute pixels: the view starts 100 px below its laid-out position and
        // slides up into it, with no sideways movement.
        TranslateAnimation translateAnimation=new TranslateAnimation(0,0,100f,0);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillAfter(true);
        return animationSet;
    }
    public AnimationSet getViewEnterAnimation(long duration){
        AnimationSet animationSet=new AnimationSet(true);
        TranslateAnimation translateAnimation=new TranslateAnimation(0,0,100f,0);
        AlphaAnimation alphaAnimation=new AlphaAnimation(0f,1f);
        // The fade-in and the same 100 px upward slide run together over the one duration, since
        // both sit in the same set.
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillAfter(true);
        return animationSet;
    }

    public AnimationSet getViewOutAnimation(long duration){
        AnimationSet animationSet=new AnimationSet(true);
        // Fades from opaque to transparent; with fillAfter the view stays invisible after the
        // animation, though its visibility flag is not changed here.
        AlphaAnimation alphaAnimation=new AlphaAnimation(1f,0f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(duration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setFillAfter(true);
        return animationSet;
    }

}
