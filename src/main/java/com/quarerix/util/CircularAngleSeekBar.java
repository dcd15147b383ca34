package com.quarerix.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarerix.R;

/**
 * Round dial whose needle angle (0 to 360 degrees) and progress (0 to maxProgress) are kept in
 * step: progress = angle / 360 * maxProgress.
 */
public class CircularAngleSeekBar extends View {
    /**
     * The degree of the ring of SEEKBAR
     */
    public int angle = 0;
    /**
     * The maximum progress of SEEKBAR
     */
    public int maxProgress = 100;
    /**
     * The current progress of SEEKBAR
     */
    public int progress;
    public int progressPercent;

    public OnProgressChangedListener seekBarChangeListener;

    public boolean angleChanged = false;

    public int ringColor;
    public int fillColor;
    public int needleColor;

    public int ringWidth;
    public int needleWidth;

    public float centerX;
    public float centerY;

    public Paint ringPaint;
    public Paint fillPaint;
    public Paint needlePaint;

    public CircularAngleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The numeric indices below are positions in the CircularAngleSeekBar styleable array and
        // must follow its attribute order.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircularAngleSeekBar, 0, 0);

        try {
            maxProgress = styledAttrs.getInteger(5, 100);
            ringColor = styledAttrs.getColor(1, Color.BLACK);
            fillColor = styledAttrs.getColor(0, Color.TRANSPARENT);
            needleColor = styledAttrs.getColor(3, Color.BLACK);
            ringWidth = styledAttrs.getDimensionPixelSize(2, 5);
            needleWidth = styledAttrs.getDimensionPixelSize(4, 5);
        } catch (Exception e) {
            e.printStackTrace();
        } finally  {
            styledAttrs.recycle();
        }

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(ringWidth);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        needlePaint = new Paint();
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setColor(needleColor);
        needlePaint.setAntiAlias(true);
        needlePaint.setStrokeWidth(needleWidth);

    }

    @Override
    public void onDraw(Canvas canvas) {

        // Despite the names, layoutDiameter holds the view width and layoutRadius holds the
        // height.
        int layoutDiameter = getWidth();
        int layoutRadius = getHeight();
        int diameter;

        // The circle uses the smaller padded side so it fits. For example, 200x120 with 10px
        // padding on every side gives 180 against 100, so the diameter is 100.
        if ((layoutDiameter - this.getPaddingLeft() - this.getPaddingRight())
                > (layoutRadius - this.getPaddingTop() - this.getPaddingBottom())) {
            diameter = layoutRadius - this.getPaddingTop() - this.getPaddingBottom();
        }
        else {
            diameter = layoutDiameter - this.getPaddingLeft() - this.getPaddingRight();
        }


        // The center is the middle of the whole view with padding ignored, so uneven padding moves
        // the circle off the padded area.
        this.centerX = layoutDiameter / 2;
        this.centerY = layoutRadius / 2;


        //draw the ring
        canvas.drawCircle(this.centerX, this.centerY, (float)(diameter / 2), this.fillPaint);
        canvas.drawCircle(this.centerX, this.centerY, (float)(diameter / 2), this.ringPaint);


        //draw the needle
        float endNeedleX = this.centerX + (float)( ( (float)(diameter / 2) ) * (float) Math.cos( ( this.angle * Math.PI ) / 180 ) );
        float endNeedleY = this.centerY + ( (float)(diameter / 2) ) * (float) Math.sin( ( this.angle * Math.PI ) / 180 );

        canvas.drawLine(this.centerX, this.centerY, endNeedleX, endNeedleY, this.needlePaint);


        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Down, move and up all set the angle; other actions such as cancel are ignored. Returning
        // true keeps the rest of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                updateAngleFromTouch(x, y);
                break;

            case MotionEvent.ACTION_UP:

                updateAngleFromTouch(x, y);
                break;

            case MotionEvent.ACTION_MOVE:

                updateAngleFromTouch(x, y);
                break;
        }

        return true;
    }

    private void updateAngleFromTouch(float x, float y) {
        float x2 = x;
        float y2 = y;

        float dx = x2 - this.centerX;
        float dy = y2 - this.centerY;

        double radAngle = Math.atan2(dy, dx);
        double degAngle = Math.toDegrees(radAngle);
        // atan2 returns -180..180; adding 360 and taking the remainder maps this to 0..360, e.g.
        // -90 becomes 270. Rounding can still yield 360, e.g. 359.7.
        degAngle = (float) (degAngle + 360) % 360;

        this.setAngle(Math.round((float)degAngle));

        this.invalidate();

    }

    /**
     * Set the degree of the SeekBar ring
     * @param mAngle int - the degree
     */
    public void setAngle (int mAngle) {
        this.angle = mAngle;

        // Example: angle 90 with maxProgress 200 gives percent 25 and progression 50.
        float percent = ( (float)(this.angle) / (float)(360) ) * (float)100;
        float progression = (percent / (float)100) * (float) this.getMaxProgress();

        this.setProgressPercent((int)Math.round(percent));
        // Tells setProgress that the angle is already current so it does not derive it again.
        this.angleChanged = true;

        this.setProgress(Math.round(progression));
        this.angleChanged = false;
    }

    /**
     * Get the max progress of the SeekBar ring
     * @return int - the max progress
     */
    public int getMaxProgress () { return this.maxProgress; }

    /**
     * Set the max progress of the SeekBar ring
     * @param mMaxProgress int - the max progress
     */
    public void setMaxProgress (int mMaxProgress) { this.maxProgress = mMaxProgress; }

    /**
     * Get the progress of the SeekBar ring
     * @return int - the progress
     */
    public int getProgress () { return this.progress; }

    /**
     * Set the progress of the SeekBar ring
     * @param mProgress int - the progress
     */
    public void setProgress (int mProgress) {
       // The listener fires only when progress actually changes.
       if (this.progress != mProgress) {
           this.progress = mProgress;

           if (!this.angleChanged) {
               // Example: progress 50 of 200 gives 25 percent, then 90 degrees.
               float percent = ((float) this.progress / (float) this.maxProgress) * 100;

               int degreeAngle = (int) ((percent / (float) 100) * (float) 360);

               // Only the needle follows; the requested progress is kept as it is.
               this.angle = degreeAngle;

               // The percent is truncated.
               this.setProgressPercent((int) percent);
           }



           if (this.seekBarChangeListener != null) {
               this.seekBarChangeListener.onProgressChanged(this, this.getProgress());
           }

           this.angleChanged = false;
       }
    }

    /**
     * Get the progress percentage of the SeekBar ring
     * @return int - the progress
     */
    public int getProgressPercent () { return this.progressPercent; }

    /**
     * Set the progress percentage of the SeekBar ring
     * @param mProgressPercent int - the progress
     */
    public void setProgressPercent (int mProgressPercent) {
        this.progressPercent = mProgressPercent;
    }

    /**
     * Get the SeekBar progress change listener
     * @return OnProgressChangedListener - the listener
     */
    public OnProgressChangedListener getSeekBarChangeListener () {
        return this.seekBarChangeListener;
    }

    /**
     * Set the SeekBar progress change listener
     * @param mSeekBarChangeListener OnProgressChangedListener - the seekbar progress change listener
     */
    public void setSeekBarChangeListener (OnProgressChangedListener mSeekBarChangeListener) {
        this.seekBarChangeListener = mSeekBarChangeListener;
    }

    /**
     * On progress change listener for the SeekBar
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(CircularAngleSeekBar seekBar, int progress);
    }
}
