/*
 * Image button that keeps its image inside its bounds and, when long-pressed, shows its content
 * description as a short toast placed near its own screen position.
 */
package com.quarerix.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

public class MyImageButton extends ImageButton implements View.OnLongClickListener {
    public MyImageButton(Context context) {
        super(context);
    }

    @Override
    public boolean onLongClick(View view) {

        String description = (String) getContentDescription();
        if (!TextUtils.isEmpty(description)) {

            int[] screenPos = new int[2];
            getLocationOnScreen(screenPos);

            Toast toast = Toast.makeText(getContext(), description, Toast.LENGTH_SHORT);
            // The x offset moves left 12 pixels per pair of characters, using integer division: a
            // 10-character description at screen x 300 gives 300 - 5 * 12 = 240, and y sits 128
            // pixels above the button.
            toast.setGravity(Gravity.TOP|Gravity.START, screenPos[0] - description.length() / 2 * 12, screenPos[1] - 128);
            toast.show();
        }
        // Returns true in every case, so the long press is consumed even when there is no
        // description.
        return true;
    }

    private void setupView() {
        setAdjustViewBounds(true);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
        setOnLongClickListener(this);
        setupView();
    }
}
