/*
 * Toggle variant of the square image button: it measures with whichever of the two packed spec
 * ints is smaller for both dimensions, so the result is square, and it otherwise behaves as
 * MyToggleImageButton.
 */
package com.quarerix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class MySquareToggleImageButton extends MyToggleImageButton {

    public MySquareToggleImageButton(Context context) {
        super(context);
    }

    /**
     * Adds nothing to the parent's drawing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        if(widthMeasureSpec < heightMeasureSpec)
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        else
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public MySquareToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MySquareToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
