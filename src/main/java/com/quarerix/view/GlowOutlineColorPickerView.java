/*
 * A color picker view whose selection-change hook does nothing and whose isInside reports false
 * for every point.
 */
package com.quarerix.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.ColorPickerView;

public class GlowOutlineColorPickerView extends ColorPickerView {

    public GlowOutlineColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSelectionChanged() {
    }

    @Override
    public boolean isInside(float x, float y) {
        return false;
    }
}
