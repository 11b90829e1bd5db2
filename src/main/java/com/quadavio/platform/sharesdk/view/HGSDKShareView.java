/*
 * Builds a full-screen share overlay: a clear top area that closes the host fragment when tapped,
 * and a bottom bar with a dark gradient holding a centred, horizontally scrolling row of platform
 * icons plus a download icon on the right. The constructor first works out a reference width from
 * the screen size, and every size in the layout is a fraction of it. Each icon reports taps to the
 * BaseFragment through clickShare with a type code and a position, so the fragment both closes the
 * overlay and handles the share.
 */
package com.quadavio.platform.sharesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadavio.platform.sharesdk.fragment.BaseFragment;
import com.quadavio.platform.sharesdk.util.AnimationManager;

import java.util.ArrayList;

public class HGSDKShareView extends LinearLayout{
    /**
     * Reference length for all sizes, the longer screen side capped so it is at most 1.77 times
     * the shorter side.
     */
    private int defaultWidth;
    private final BaseFragment baseFragment;
    private final ArrayList<String> platformStr;
    public HGSDKShareView(Context context, ArrayList<String> platformStr, BaseFragment baseFragment) {
        super(context);
        this.platformStr=platformStr;
        this.baseFragment=baseFragment;
        // Taking max and min makes the result the same in portrait and landscape.
        this.defaultWidth= Math.max(context.getResources().getDisplayMetrics().widthPixels,context.getResources().getDisplayMetrics().heightPixels);
        int min= Math.min(context.getResources().getDisplayMetrics().widthPixels,context.getResources().getDisplayMetrics().heightPixels);
        double multi=defaultWidth*1.0/min;
        // Example: a 2400x1080 screen gives multi 2.22, so 2400 loses (int)(0.452*1080)=488 and
        // becomes 1912; a 1920x1080 screen also ends at 1912.
        if(multi>1.77){
            defaultWidth-=(int)((multi-1.77)*min);
        }
        // Must run after defaultWidth is set, because every size in the layout is derived from it.
        _init(context);
    }
    private  void _init(Context context){
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setLayoutParams(new LayoutParams(-1,-1));
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.BOTTOM);
        // Tapping this area outside the bar dismisses the overlay through the fragment.
        RelativeLayout emptyView=new RelativeLayout(context);
        RelativeLayout.LayoutParams emptyViewP=new RelativeLayout.LayoutParams(-1,-1);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFragment.close();
            }
        });
        emptyView.setLayoutParams(emptyViewP);
        addView(emptyView);
        //按钮界面
        RelativeLayout viewGroup=new RelativeLayout(context);
        viewGroup.setAnimation(AnimationManager.getInstance().getAlphaAnimation(480L));
        // The bar's height is a tenth of the reference width, about 191 px when defaultWidth is
        // 1912.
        LayoutParams viewGroupP=new LayoutParams(-1,(int)(defaultWidth*0.1));
        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // 204 of 255 keeps the black end of the gradient about 80% opaque.
        gradientDrawable.setAlpha(204);
        gradientDrawable.setColors(new int[]{Color.BLACK,Color.TRANSPARENT});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        viewGroup.setBackground(gradientDrawable);
        viewGroup.setGravity(Gravity.END);
        viewGroup.setLayoutParams(viewGroupP);
        //滑动界面
        RelativeLayout shareContent=new RelativeLayout(context);
        // The scroll area is 80% of the reference width and centred, which leaves room at the
        // right edge for the download cell, at 10%.
        RelativeLayout.LayoutParams shareContent_p=new RelativeLayout.LayoutParams((int) (defaultWidth*0.8),LayoutParams.MATCH_PARENT);
        shareContent_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        shareContent.setLayoutParams(shareContent_p);
        HorizontalScrollView contentScrollView=new HorizontalScrollView(context);
        contentScrollView.setHorizontalFadingEdgeEnabled(true);
        RelativeLayout.LayoutParams contentScrollViewP=new RelativeLayout.LayoutParams(-2,LayoutParams.MATCH_PARENT);
        contentScrollViewP.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentScrollView.setLayoutParams(contentScrollViewP);
        contentScrollView.setHorizontalScrollBarEnabled(false);
        //滑动内容界面
        LinearLayout block=new LinearLayout(context);
        block.setLayoutParams(new LayoutParams((int)(defaultWidth*0.7),LayoutParams.MATCH_PARENT));
        block.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable gradientDrawable1=new GradientDrawable();
        gradientDrawable1.setColor(Color.TRANSPARENT);
        // The transparent divider only adds a gap of 3% of the reference width between icons;
        // SHOW_DIVIDER_MIDDLE keeps it off the outer edges.
        gradientDrawable1.setSize((int) (defaultWidth*0.03), LayoutParams.MATCH_PARENT);
        block.setDividerDrawable(gradientDrawable1);
        block.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        block.setGravity(Gravity.CENTER);
        ImageView tmp;
        // All platform icons share this one square params object, 6% of the reference width per
        // side.
        LinearLayout.LayoutParams  tmpP=new LinearLayout.LayoutParams ((int) (defaultWidth*0.06),(int) (defaultWidth*0.06));
        tmpP.gravity=Gravity.CENTER;
        // Names other than the three matched below are skipped with no icon, so the order and
        // count of icons follow the recognised entries only.
        for (String s : platformStr) {
            Log.d("HGSHARE", "s" + s);
            switch (s) {
                case "facebook":
                    // The icon is built before it is added to block; this is fine because its
                    // position is looked up only when it is tapped.
                    tmp = getShareIcon(context, "hg_platform_shar_facebook", 11, tmpP,block);
                    block.addView(tmp);
                    break;
                case "twitter":
                    tmp = getShareIcon(context, "hg_platform_shar_twitter", 10, tmpP,block);
                    block.addView(tmp);
                    break;
                case "instagram":
                    tmp = getShareIcon(context, "hg_platform_shar_ins", 12, tmpP,block);
                    block.addView(tmp);
                    break;
            }
        }
        contentScrollView.addView(block);
        ImageView leftDark=new ImageView(context);
        RelativeLayout.LayoutParams leftDarkP=new RelativeLayout.LayoutParams((int) (defaultWidth*0.1),LayoutParams.MATCH_PARENT);

        leftDarkP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftDark.setLayoutParams(leftDarkP);
        leftDark.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Color.BLACK,Color.TRANSPARENT}));
        leftDark.setAlpha(0.3f);
        shareContent.addView(contentScrollView);
        viewGroup.addView(shareContent);
        //下载分享界面
        RelativeLayout download_content=new RelativeLayout(context);
        RelativeLayout.LayoutParams download_contentP=new RelativeLayout.LayoutParams((int) (defaultWidth*0.1),LayoutParams.MATCH_PARENT);
        download_contentP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        download_content.setLayoutParams(download_contentP);

        RelativeLayout.LayoutParams tmp_p=new RelativeLayout.LayoutParams((int) (defaultWidth*0.06),(int) (defaultWidth*0.06));
        tmp_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Uses the overload without a block, so this icon always reports position -1 and type 0.
        tmp=getShareIcon(context,"hg_platform_shar_download",0,tmp_p);
        download_content.addView(tmp);
        viewGroup.addView(download_content);

        // The icon row and download cell each start their own 480 ms animation, while the bar as a
        // whole got the alpha one above.
        block.startAnimation(AnimationManager.getInstance().getTranslateAnimation(480L));
        download_content.startAnimation(AnimationManager.getInstance().getTranslateAnimation(480L));
        this.addView(viewGroup);
    }
    /**
     * Creates a platform icon whose click passes its type code and its current index among block's
     * children. Dividers are drawn rather than added as children, so the index counts icons only,
     * for example 1 for the second recognised platform.
     */
    private ImageView getShareIcon(Context context,String resName, int type, ViewGroup.MarginLayoutParams imgLP, final LinearLayout block){
        ImageView shareIcon=new ImageView(context);
        // The drawable is resolved by name from the app's mipmap resources at run time, so a
        // resource with exactly this name must exist in the app.
        int dataID=context.getResources().getIdentifier(resName,"mipmap",context.getPackageName());
        shareIcon.setBackgroundResource(dataID);
        shareIcon.setLayoutParams(imgLP);
        shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFragment.clickShare(type,block.indexOfChild(shareIcon));
            }
        });
        return shareIcon;
    }

    /**
     * Same as the other overload, but for icons outside the scroll row: the click always sends -1
     * as the position.
     */
    private ImageView getShareIcon(Context context,String resName, final int type, ViewGroup.MarginLayoutParams tmpP){
        ImageView tmp=new ImageView(context);
        int dataID=context.getResources().getIdentifier(resName,"mipmap",context.getPackageName());
        tmp.setBackgroundResource(dataID);
        tmp.setLayoutParams(tmpP);
        tmp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                baseFragment.clickShare(type,-1);
            }
        });
        return tmp;
    }
}
