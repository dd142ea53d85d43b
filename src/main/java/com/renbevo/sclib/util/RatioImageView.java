/*
 * Lets ImageView measure first, then replaces the height with the measured width times
 * aspectRatio, so the height from the layout never applies.
 */
package com.renbevo.sclib.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height is its measured width times the aspect ratio (1 square, 0.5625 16:9).
 */
public class RatioImageView extends ImageView {

    /**
     * A default of 1.0 keeps the view square until setAspectRatio is called.
     */
    private double aspectRatio = 1.0;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Forces a new measure pass so the ratio takes effect right away.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The cast truncates: a width of 1080 at 0.5625 gives 607.5, so the height is 607.
        setMeasuredDimension(width, (int) (width * aspectRatio));
    }
}
