/*
 * Builds the loading overlay for a webview dialog: a full-size container holding a translucent
 * black strip along the bottom and a LoadingAnimationView centred horizontally and pushed partly
 * below the bottom edge. Every size comes from the static helpers, which scale one entry of
 * Android15Utils.getScreenSize by a fraction and pick the entry by the current orientation. The
 * container and both children get fixed ids from Constants, and one enter animation is shared by
 * the two children.
 */
package com.quadavio.webviewPlugin.akWeb;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.quadavio.webviewPlugin.akWeb.base.Constants;
import com.quadavio.webviewPlugin.akWeb.utils.Android15Utils;
import com.quadavio.webviewPlugin.akWeb.utils.LoadingAnimationView;

public class WebviewLayout extends RelativeLayout {
    public WebviewLayout(Context context) {
        super(context);
        // Looks up the enter animation by resource name in this app's package, so that anim
        // resource must exist at runtime; getIdentifier yields 0 when it is missing, and
        // loadAnimation then throws.
        int dialogEnterId = getContext().getResources().getIdentifier("hg_wv_dialog_enter", "anim", getContext().getPackageName());
        Animation animation = AnimationUtils.loadAnimation(getContext(),dialogEnterId);
        // fillAfter keeps the views at the animation's end state instead of letting them snap back
        // when it finishes.
        animation.setFillAfter(true);
        // This full-size inner container holds both overlay pieces. The local variable shadows the
        // RelativeLayout class name, so the params type below is written with its full package
        // name.
        RelativeLayout RelativeLayout = new RelativeLayout(context);
        android.widget.RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.setLayoutParams(layoutParams);
        RelativeLayout.setId(Constants.WEB_VIEW_LAYOUT);
        this.addView(RelativeLayout);
        RelativeLayout relayoutBG = new RelativeLayout(context);
        relayoutBG.setBackgroundColor(Color.parseColor("#000000"));
        // mutate() gives this view its own copy of the color drawable before the alpha is set. 180
        // of 255 is about 70% opaque.
        relayoutBG.getBackground().mutate().setAlpha(180);
        LayoutParams layoutP = null;
        // The strip height is 16% of index 0 of the screen size in portrait and of index 1
        // otherwise, the same choice getTargetMove makes. For example, 1080 * 0.16 = 172.8, which
        // truncates to 172 px.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getWidth(context, 0.16));
        }else {
            layoutP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getHeight(context, 0.16));
        }
        relayoutBG.setLayoutParams(layoutP);
        relayoutBG.setId(Constants.WEB_VIEW_ANIMATION_BG);
        // The rule is added after setLayoutParams but still applies, because the view holds this
        // same params object.
        layoutP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The same Animation instance is attached to both the strip and the spinner, so the two
        // move on one shared timeline.
        relayoutBG.setAnimation(animation);
        RelativeLayout.addView(relayoutBG);
        LoadingAnimationView webViewAnimationView = new LoadingAnimationView(context);
        // The square side is 28% of the orientation-chosen screen dimension; with 1080 px that is
        // 302.4, truncated to 302.
        LayoutParams animationP = new LayoutParams(getTargetMove(context, 0.28), getTargetMove(context, 0.28));
        webViewAnimationView.setLayoutParams(animationP);
        webViewAnimationView.setId(Constants.WEB_VIEW_ANIMATION_CONTENT);
        animationP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        animationP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A negative bottom margin of 6% (1080 * 0.06 = 64.8, so 64 px) pushes the spinner that
        // far below the container's bottom edge.
        animationP.setMargins(0, 0, 0, -getTargetMove(context, 0.06));
        webViewAnimationView.setAnimation(animation);
        RelativeLayout.addView(webViewAnimationView);
    }

    /**
     * Returns getWidth in portrait and getHeight in any other orientation, with the same percent.
     */
    public static int getTargetMove(Context context, double percent) {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return getWidth(context, percent);
        }else {
            return getHeight(context, percent);
        }     
    }
    /**
     * Scales index 0 of the screen size; the int cast truncates toward zero, so fractions of a
     * pixel are dropped.
     */
    public static int getWidth(Context context, double percent) {
        int[] screenSizeArr = Android15Utils.getScreenSize(context);
        int dialogWidth = (int) (screenSizeArr[0] * percent);
        return dialogWidth;
    }
    
    /**
     * Same as getWidth but applied to index 1 of the screen size.
     */
    public static int getHeight(Context context, double percent) {
        int[] screenSizeArr = Android15Utils.getScreenSize(context);
        int dialogHeight = (int) (screenSizeArr[1] * percent);
        return dialogHeight;
    }
}
