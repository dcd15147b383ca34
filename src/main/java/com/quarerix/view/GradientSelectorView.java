/*
 * Draws a horizontal strip of square color swatches, each as wide as the view is tall, with a
 * delete marker in each one's top-right corner. The list supplies the colors of a multi-color
 * gradient. Tapping a swatch selects it and hands its color to the ColorSelector. Tapping the
 * marker removes the swatch and shrinks the view and its scroll view by one swatch. onDraw caps
 * the scroll view's width from referenceView once per needsResize and pushes the live list to
 * snapshotView. referenceView and scrollView must be set before drawing, touching or reset.
 */
package com.quarerix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.quarerix.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorSelector;
import unnamed.DisplayUtils;

public class GradientSelectorView extends View implements View.OnTouchListener {

	public final Paint paint;

	public float strokeWidth;

	public float cornerRadius;
	public float tinySpacing;

	public float inset;

	public List<Integer> colors;
	public final RectF rect;
	/**
	 * Index of the highlighted swatch, or -1 when none is selected.
	 */
	public int selectedIndex;
	public ColorSelector callback;

	/**
	 * Set by the constructor and by reset, and cleared once onDraw has sized the scroll view, so
	 * the sizing runs on the first draw after each of those.
	 */
	public boolean needsResize;
	public View referenceView;

	public BrushSnapshotView snapshotView;
	public HorizontalScrollView scrollView;

	public GradientSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.paint = new Paint();
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeCap(Paint.Cap.SQUARE);
		this.colors = new ArrayList<>();
		this.selectedIndex = -1;

		this.rect = new RectF();
		this.setOnTouchListener(this);

		this.needsResize = true;

		this.cornerRadius = DisplayUtils.dpToPx(5);
		this.tinySpacing = DisplayUtils.dpToPx(1);
		this.inset = DisplayUtils.dpToPx(2);
		this.strokeWidth = DisplayUtils.dpToPx(3) * 0.5f;

	}

	/**
	 * Zeroes both widths and requests layout, so the strip collapses until colors are added again.
	 * scrollView must already be set.
	 */
	public void reset() {
		this.needsResize = true;
		this.colors.clear();
		this.colors = new ArrayList<>();
		this.selectedIndex = -1;
		this.getLayoutParams().width = 0;
		this.requestLayout();
		this.scrollView.getLayoutParams().width = 0;
		this.scrollView.requestLayout();
	}

	/**
	 * Puts color in place of the selected swatch at the same index. When selectedIndex equals the
	 * list size, nothing is removed and the color is appended. A failed insert is printed and
	 * otherwise ignored.
	 */
	public void replaceCurrentColor(int color) {
		if (this.selectedIndex < colors.size()) {
			colors.remove(this.selectedIndex);
		}

		try {
			colors.add(this.selectedIndex, color);
		} catch (Exception exn) {
			exn.printStackTrace();
		}
	}

	public List<Integer> getMultiColors() {
		// Returns the live list, so callers see and can change the same swatches this view draws.
		return colors;
	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		if (this.needsResize) {
			int height = this.getHeight();

			// One swatch less than fits across referenceView. For example, a reference width of
			// 1000 with a height of 100 gives 10 - 1 = 9 swatches and a maxWidth of 900. A
			// 1200-wide strip then gets a 900-wide scroll view, while an 800-wide strip gets an
			// 800-wide one.
			int maxColors = ((int) (this.referenceView.getWidth() / (float) height)) - 1;

			int width;

			int maxWidth = height * maxColors;

			if (this.getWidth() > maxWidth) {
				width = maxWidth;
			} else {
				width = this.getWidth();
			}

			this.scrollView.getLayoutParams().width = width;
			this.scrollView.requestLayout();
			this.needsResize = false;
		}

		int height = this.getHeight();
		// horizontal center of the swatch being drawn
		int centerX = height / 2;

		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(this.getResources().getColor(R.color.holo_blue));

		// The highlight is a rounded square inset on all sides, drawn first so the swatch covers
		// its middle and only a rim shows.
		if (this.selectedIndex != -1) {
			int xVal = this.selectedIndex * height;
			this.rect.left = xVal + this.inset;
			this.rect.top = this.inset;
			this.rect.right = xVal + height - this.inset;
			this.rect.bottom = height - this.inset;
			canvas.drawRoundRect(this.rect, this.cornerRadius,
					this.cornerRadius, this.paint);
		}

		this.rect.top = this.cornerRadius;
		this.rect.bottom = (float) height - this.cornerRadius;

		for (int color : colors) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeWidth(this.strokeWidth);
			this.paint.setColor(getResources().getColor(
					R.color.translucent_dark_gray));
			// The swatch square is inset by cornerRadius inside its height-by-height cell. The
			// same rect is stroked for the outline and then filled with the color.
			this.rect.left = centerX - height / 2 + this.cornerRadius;
			this.rect.top = this.cornerRadius;
			this.rect.right = height / 2 + centerX - this.cornerRadius;
			this.rect.bottom = (float) height - this.cornerRadius;
			canvas.drawRoundRect(this.rect, this.cornerRadius,
					this.cornerRadius, this.paint);

			this.paint.setStyle(Paint.Style.FILL);
			this.rect.left = centerX - height / 2 + this.cornerRadius;
			this.rect.top = this.cornerRadius;
			this.rect.right = height / 2 + centerX - this.cornerRadius;
			this.rect.bottom = (float) height - this.cornerRadius;

			this.paint.setColor(color);

			canvas.drawRoundRect(this.rect, this.cornerRadius,
					this.cornerRadius, this.paint);

			// delete marker in the top right corner of the swatch
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			int doubleHeight = height * 2;
			this.paint.setStrokeWidth((float) (doubleHeight / 5));
			this.paint.setColor(getResources().getColor(R.color.dark_gray));
			// With a ROUND cap, the point becomes a disc 2h/5 across, centred h/5 in from the
			// cell's right and top. For h = 100 that is a disc 40 wide at centerX + 30, y 20.
			canvas.drawPoint(height / 2 + centerX - height / 5, height / 5, this.paint);

			// The white cross sits inside that disc. Because height / 8 uses integer division, h =
			// 100 gives 12, so the strokes run between (centerX + 22, 12) and (centerX + 38, 28).
			float crossInset = height / 8;
			this.paint.setStrokeWidth(this.strokeWidth);
			// Alpha 200 makes the cross slightly translucent, and the alpha goes back to 255 before
			// the next swatch.
			this.paint.setColor(Color.WHITE);
			this.paint.setAlpha(200);

			canvas.drawLine(height / 2 + centerX - doubleHeight / 5 + crossInset, crossInset,
					height / 2 + centerX - crossInset, doubleHeight / 5 - crossInset,
					this.paint);
			canvas.drawLine(height / 2 + centerX - crossInset, crossInset,
					height / 2 + centerX - doubleHeight / 5 + crossInset, doubleHeight / 5 - crossInset,
					this.paint);

			// centerX moves one cell to the right, so the next swatch is drawn height pixels
			// further along.
			centerX += height;
			this.paint.setAlpha(255);

		}

		// The snapshot is given the live list on every draw, so it follows additions and removals.
		if (this.snapshotView != null) {
			this.snapshotView.setMultiColors(this.colors);
			this.snapshotView.invalidate();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int hit;
		try {
			// Every action other than ACTION_DOWN is ignored.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hit = this.hitTest(event.getX(), event.getY());
				// Together with the check below, this splits hitTest's result: 0 returns false, a
				// positive value selects a swatch, and a negative value falls through to removal.
				if (hit >= 0) {

					if (hit <= 0) {

						return false;
					}

					// 0 = nothing hit, < 0 = remove, > 0 = select color

					this.selectedIndex = (hit - 1);

					// A missing callback, or an index past the end of colors, throws here. The
					// exception is swallowed and the view still redraws.
					try {
						this.callback.setSelectedColor(
								this.colors.get(this.selectedIndex));

						this.callback.notifyColorChanged();
					} catch (Exception ignored) {
					}

					invalidate();

					return true;
				}

				int height = this.getHeight();
				// For any negative hit, -hit - 1 is the index of the swatch whose marker was
				// tapped. An index past the end of the list makes remove throw, and the touch is
				// then not consumed.
				if (-hit - 1 >= 0) {
					try {
						this.colors.remove(-hit - 1);
					} catch (IndexOutOfBoundsException ignored) {
						return false;
					}

					// The strip loses exactly one swatch width.
					this.getLayoutParams().width -= height;

					this.requestLayout();

					// This is the same cap as maxColors in onDraw. The scroll view shrinks only
					// while the strip fits within that cap and the scroll view is at least one
					// swatch wide.
					int tail = (int) ((float) this.referenceView.getWidth() / this.getHeight()) - 1;

					if (this.scrollView != null
							&& this.getWidth() <= height * tail
							&& this.scrollView.getLayoutParams().width >= height) {
						this.scrollView.getLayoutParams().width = this.scrollView
								.getLayoutParams().width - height;

						this.scrollView.requestLayout();
					}

					// Removing index 0 selects the new first swatch, or resets the view if the
					// list is now empty. Otherwise the swatch before the removed one is selected.
					// For example, hit -3 removes index 2 and selects index 1.
					if (-hit <= 1) {
						if (colors.size() <= 0) {
							this.selectedIndex = -1;
							this.reset();
						} else {
							this.selectedIndex = 0;
						}
					} else {
						this.selectedIndex = (-hit - 1 - 1);
					}

					this.invalidate();

					return true;
				}
			}
		} catch (Exception ignored) {
			return false;
		}

		return false;
	}

	// Returns -(index + 1) when the delete marker of a swatch is hit,
	// index + 1 when the swatch itself is hit and 0 otherwise.
	private int hitTest(float x, float y) {
		int height = this.getHeight();
		int clickIndex = (int) (x / ((float) (height)));
		float pixelX = clickIndex * height;
		float subPixelX = x - pixelX;
		float cy = height * 3 / 5.0f;

		// The marker zone is a cell's right part (subPixelX >= 3h/5) and top part (y <= 3h/5). For
		// h = 100, x = 270 and y = 20 give cell 2 with subPixelX 70, so the result is -3. x = 210
		// gives subPixelX 10 and the result 3. Taps within 5 px of a cell's left edge or right
		// edge, or of the top, return 0.
		if (subPixelX < cy || y > cy) {
			if (subPixelX < 5) {
				return 0;
			}
			if (subPixelX <= this.getHeight() - 5 && y >= 5 && y <= height) {
				return clickIndex + 1;
			}

			return 0;
		}

		return -(clickIndex + 1);
	}

	/**
	 * A null array is ignored. Colors are appended in order, and each append selects the new
	 * swatch, so the last one ends up selected.
	 */
	public void setInitialMultiColors(int[] initialMultiColors) {
		if (initialMultiColors == null) {
			return;
		}

		for (int color : initialMultiColors) {
			this.appendColor(color);
		}
	}

	public void appendColor(int color) {
		// Setting selectedIndex to the old size before adding makes it point at the new swatch.
		// Width and needsResize are left unchanged.
		selectedIndex = colors.size();
		colors.add(color);

	}
}
