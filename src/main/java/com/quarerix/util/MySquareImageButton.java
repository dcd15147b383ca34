/*
 * Image button that makes itself square by passing the smaller int of its two measure specs as
 * both the width and the height spec.
 */
package com.quarerix.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class MySquareImageButton extends MyImageButton {
	
	public MySquareImageButton(Context context) {
		super(context);
	}

	/**
	 * Only defers to the parent's drawing.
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

	public MySquareImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MySquareImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
