/*
 * An ImageView that sets its own measured height from its measured width, using a width-to-height
 * ratio read from the layout attribute or changed later through setRatio.
 */
package com.quarerix.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import com.quarerix.R;

public class CustomAspectRatioImageView extends ImageView {

    public float ratio;

    public CustomAspectRatioImageView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        final TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.CustomAspectRatioImageView, 0, 0);
        // A view without the ratio attribute gets 1.0, which gives a square content area.
        this.ratio = a.getFloat(R.styleable.CustomAspectRatioImageView_ratio, 1.0f);
        if (a != null) {
            try {
                a.recycle();
            } catch (Exception exception) {
            }
        }
    }

    // Height follows the measured width divided by the ratio, padding excluded from the content.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            int width = this.getMeasuredWidth();
            // The height comes from the content width, not the full width. For example, width 300,
            // left and right padding 10 and ratio 2 give 280 / 2 = 140, plus the top and bottom
            // padding.
            setMeasuredDimension(width, (int) ((width - this.getPaddingLeft() - this.getPaddingRight()) / this.ratio) + this.getPaddingTop() + this.getPaddingBottom());
        } catch (Exception exception) {
        }
    }

    public void setRatio(float ratio) {
        // Only the next measure pass uses the new value, because nothing here requests a new
        // layout.
        this.ratio = ratio;
    }
}
