/*
 * Adapts BaseColorPickerView to ColorSelector: while the user drags, changed colors go to the
 * callback as previews, and notifyColorChanged sends the current color as the final choice.
 */
package com.quarerix.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BaseColorPickerView;
import unnamed.ColorSelector;

public class ColorPickerView extends BaseColorPickerView implements ColorSelector {
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyColorChanged() {
        if(this.callback != null) {
            this.callback.onColorSelected(this.color);
        }

    }

    @Override
    public void setCallback(ColorSelector.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setSelectedColor(int newColor) {
        super.setSelectedColor(newColor);
        this.invalidate();
    }

    @Override
    public boolean onColorPicked(float x, float y) {
        if(this.callback != null && this.updateColorAt(x, y)) {
            this.callback.onColorPreview(this.color);
        }

        return false;
    }

    public ColorSelector.Callback callback;
}
