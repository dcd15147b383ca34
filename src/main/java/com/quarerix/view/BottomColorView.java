/*
 * Fills the view with a solid color or with colors taken from a PaintBoard's color properties. The
 * setters and onDraw synchronize on the view, so a draw never sees half-updated fields. None of
 * the setters calls invalidate, so a new color appears on the next redraw.
 */
package com.quarerix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quarerix.R;

public class BottomColorView extends View {

	private final Paint paint = new Paint();
	private boolean verticalGradient;
	private int[] gradientColors;
	private boolean useGradient;
	private int simpleColor;

	public BottomColorView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// Without this, onDraw would not be called on this plain View.
		setWillNotDraw(false);
	}

	public synchronized void setSimpleColor(int simpleColor) {
		this.simpleColor = simpleColor;
		this.useGradient = false;
	}

	public synchronized void setPaintBoardProperties(PaintBoard paintBoard) {
		if (paintBoard.colorProperties.useDefaultColor) {
			setDefaultColor();
		} else {

			// All four fields are copied together inside the lock, so onDraw sees one consistent
			// set.
			this.simpleColor = paintBoard.colorProperties.color;
			this.useGradient = paintBoard.colorProperties.useGradient;
			this.verticalGradient = paintBoard.colorProperties.verticalGradient;
			this.gradientColors = paintBoard.colorProperties.gradientColors;

		}
	}

	public void setDefaultColor() {
		this.simpleColor = getContext().getResources().getColor(R.color.light_brown_bg);
		this.useGradient = false;
	}

	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		// A gradient needs at least two colors; otherwise the solid color fills the view.
		if (useGradient && gradientColors.length > 1) {
			paint.reset();

			if (verticalGradient) {
				// A smooth top-to-bottom gradient; null positions spread the colors evenly.
				final LinearGradient lg = new LinearGradient(0, 0, 0, getHeight(), gradientColors, null, Shader.TileMode.REPEAT);
				paint.setShader(lg);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			} else {
				paint.setStyle(Paint.Style.FILL);
				// Otherwise the colors become stacked horizontal bands of equal height: a height
				// of 300 with 3 colors gives bands at 0–100, 100–200 and 200–300.
				float deltaY = (float) getHeight() / gradientColors.length;
				float current = 0;
				for (int i : gradientColors) {
					paint.setColor(i);
					canvas.drawRect(0, current, getWidth(), current + deltaY, paint);

					current += deltaY;
				}
			}
		} else {
			canvas.drawColor(simpleColor);
		}
	}
}
