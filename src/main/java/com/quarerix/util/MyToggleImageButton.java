/*
 * An image button that works as a checkable toggle, keeping its checked state in the view's
 * selected flag. A click flips that state before the base click handling runs. Each setChecked
 * call passes the new value to the listener if one is set, and the XML checked attribute seeds the
 * state when the view is built.
 */
package com.quarerix.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.quarerix.R;

public class MyToggleImageButton extends MyImageButton implements Checkable {

    public OnCheckedChangeListener listener;

    public MyToggleImageButton(final Context context) {
        super(context);
    }

    public MyToggleImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Applies the XML checked attribute, default false; the listener is still null here, so no
        // callback fires.
        setChecked(attrs);
    }

    public MyToggleImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setChecked(attrs);
    }

    private void setChecked(final AttributeSet attrs) {
        final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.MyToggleImageButton);
        final boolean checked = array.getBoolean(R.styleable.MyToggleImageButton_checked, false);
        setChecked(checked);
        array.recycle();
    }

    @Override
    public boolean isChecked() {
        // There is no separate checked field, so any setSelected call also changes the checked
        // state.
        return isSelected();
    }

    @Override
    public boolean performClick() {
        // Toggling first means click listeners run by the base class already see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(final boolean checked) {
        setSelected(checked);
        // Fires on every call, even when the value is unchanged.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(MyToggleImageButton button, boolean isChecked);

    }

}
