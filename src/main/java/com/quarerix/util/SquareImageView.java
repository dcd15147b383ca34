/*
 * The height spec plays no part in sizing, so any height the parent offers is ignored.
 */
package com.quarerix.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that measures itself square, using the width spec for both dimensions.
 *
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) { super(context); }
    public SquareImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 200 px, the view measures 200 by 200.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
