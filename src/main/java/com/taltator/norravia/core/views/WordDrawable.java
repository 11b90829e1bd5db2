package com.taltator.norravia.core.views;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Stand-in art, not the SDK's own: the project ships no images for its buttons, so a button that shows by its image
 * alone shows a solid shape (read like an XML shape) with the word of its android:text on it. Inflated from
 * res/drawable-v24 and res/mipmap-v24 as &lt;drawable class="com.taltator.norravia.core.views.WordDrawable"&gt;
 * (Android 7 and up); res/drawable and res/mipmap hold the same shapes without the word.
 */
public class WordDrawable extends GradientDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence word;

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        TypedArray a = r.obtainAttributes(attrs, new int[]{android.R.attr.text});
        word = a.getText(0);
        a.recycle();
        super.inflate(r, parser, attrs, theme);
        int fill = getColor() == null ? Color.GRAY : getColor().getDefaultColor();
        paint.setColor(Color.luminance(fill) > 0.4f ? Color.BLACK : Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (word == null || bounds.isEmpty()) {
            return;
        }
        paint.setTextSize(bounds.height() * 0.4f);
        float width = paint.measureText(word, 0, word.length());
        if (width > bounds.width() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * bounds.width() * 0.9f / width);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (word == null || bounds.isEmpty()) {
            return;
        }
        canvas.drawText(word, 0, word.length(), bounds.exactCenterX(),
                bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public ConstantState getConstantState() {
        // each view inflates its own, so the word is never lost to a plain GradientDrawable from the cache
        return null;
    }
}
