/*
 * Builds a button from an inflated layout holding an image and a text view. In init it applies the
 * ImgButton styled attributes: text, pixel text size, color, image, image size, horizontal image
 * margins and gravity. The public setters can change the same properties later. The margin setters
 * edit the image's current layout params, so they rely on those params being
 * LinearLayout.LayoutParams.
 */
package com.taltator.norravia.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;

public class ImgButton extends LinearLayout {
    /**
     * These values match the gravity attribute read in init, and any other value leaves gravity
     * unchanged.
     */
    public static final int IMGBUTTON_CENTER = 0x00;
    public static final int IMGBUTTON_LEFT = 0x01;
    private ImageView mImageView;
    private TextView mTextView;

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_btn_with_img, this);
        mImageView = (ImageView) findViewById(R.id.view_img_btn_img);
        mTextView = (TextView) findViewById(R.id.view_img_btn_tx);
        // Defaults apply when an attribute is absent: text size 14 px and color -1, which as ARGB
        // is opaque white. The array must be recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImgButton);
        //text
        setText(typedArray.getString(R.styleable.ImgButton_text));

        //text size
        setTextSize(typedArray.getDimension(R.styleable.ImgButton_textSize, 14));

        //text color
        setTextColor(typedArray.getColor(R.styleable.ImgButton_textColor, -1));

        // A resource id of 0 means no imgSrc was given, which selects the branch that hides the
        // image.
        int imgSrc = typedArray.getResourceId(R.styleable.ImgButton_imgSrc, 0);
        setImage(imgSrc);
        if (imgSrc != 0) {
            float imgWidth = typedArray.getDimension(R.styleable.ImgButton_imgWidth, 0);
            float imgHeight = typedArray.getDimension(R.styleable.ImgButton_imgHeight, 0);
            float imgLeft = typedArray.getDimension(R.styleable.ImgButton_imgLeft, 0);
            float imgRight = typedArray.getDimension(R.styleable.ImgButton_imgRight, 0);
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
            // Sizes missing from the attributes default to 0, and the casts truncate, so 24.7 px
            // becomes 24.
            imgParams.width = (int) imgWidth;
            imgParams.height = (int) imgHeight;
            // Only the left and right margins come from attributes, and the top and bottom margins
            // are reset to 0.
            imgParams.setMargins((int) imgLeft, 0, (int) imgRight, 0);
            setImageParams(imgParams);
        } else {
            // GONE removes the image from layout, so the text is positioned alone.
            mImageView.setVisibility(View.GONE);
        }
        setImgButtonGravity(typedArray.getInt(R.styleable.ImgButton_gravity, IMGBUTTON_CENTER));
        typedArray.recycle();
    }

    public void setImage(int res) {
        mImageView.setImageResource(res);
    }

    /**
     * The value is in pixels, and the other three margins are kept from the current params.
     */
    public void setImageLeft(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        params.setMargins(margin, params.topMargin, params.rightMargin, params.bottomMargin);
        setImageParams(params);
    }

    public void setImageParams(ViewGroup.LayoutParams params) {
        mImageView.setLayoutParams(params);
    }

    /**
     * Like setImageLeft, but it replaces only the right margin in pixels.
     */
    public void setImageRight(int margin) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        params.setMargins(params.leftMargin, params.topMargin, margin, params.bottomMargin);
        setImageParams(params);
    }

    public void setImgButtonGravity(int gravity) {
        switch (gravity) {
            case IMGBUTTON_CENTER:
                setGravity(Gravity.CENTER);
                break;
            case IMGBUTTON_LEFT:
                setGravity(Gravity.CENTER_VERTICAL);
                // The left mode also clears all padding, while center mode leaves padding as it
                // was.
                setPadding(0, 0, 0, 0);
                break;
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    public void setTextSize(float size) {
        // Sizes are raw pixels, not sp, which matches the pixel dimension read in init.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
