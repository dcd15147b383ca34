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

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircularAngleSeekBar, 0, 0);

        try {
            maxProgress = styledAttrs.getInteger(R.styleable.CircularAngleSeekBar_maxProgress, 100);
            ringColor = styledAttrs.getColor(R.styleable.CircularAngleSeekBar_ringColor, Color.BLACK);
            fillColor = styledAttrs.getColor(R.styleable.CircularAngleSeekBar_fillColor, Color.TRANSPARENT);
            needleColor = styledAttrs.getColor(R.styleable.CircularAngleSeekBar_needleColor, Color.BLACK);
            ringWidth = styledAttrs.getDimensionPixelSize(R.styleable.CircularAngleSeekBar_ringWidth, 5);
            needleWidth = styledAttrs.getDimensionPixelSize(R.styleable.CircularAngleSeekBar_needleWidth, 5);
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

        int layoutWidth = getWidth();
        int layoutHeight = getHeight();
        int diameter;

        // The circle uses the smaller padded side so it fits. For example, 200x120 with 10px
        // padding on every side gives 180 against 100, so the diameter is 100.
        if ((layoutWidth - this.getPaddingLeft() - this.getPaddingRight())
                > (layoutHeight - this.getPaddingTop() - this.getPaddingBottom())) {
            diameter = layoutHeight - this.getPaddingTop() - this.getPaddingBottom();
        }
        else {
            diameter = layoutWidth - this.getPaddingLeft() - this.getPaddingRight();
        }


        // The center is the middle of the whole view with padding ignored, so uneven padding moves
        // the circle off the padded area.
        this.centerX = layoutWidth / 2;
        this.centerY = layoutHeight / 2;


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
        float dx = x - this.centerX;
        float dy = y - this.centerY;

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
     * @param angle int - the degree
     */
    public void setAngle (int angle) {
        this.angle = angle;

        // Example: angle 90 with maxProgress 200 gives percent 25 and progression 50.
        float percent = ( (float)(this.angle) / (float)(360) ) * (float)100;
        float progression = (percent / (float)100) * (float) this.getMaxProgress();

        this.setProgressPercent(Math.round(percent));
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
     * @param maxProgress int - the max progress
     */
    public void setMaxProgress (int maxProgress) { this.maxProgress = maxProgress; }

    /**
     * Get the progress of the SeekBar ring
     * @return int - the progress
     */
    public int getProgress () { return this.progress; }

    /**
     * Set the progress of the SeekBar ring
     * @param progress int - the progress
     */
    public void setProgress (int progress) {
       // The listener fires only when progress actually changes.
       if (this.progress != progress) {
           this.progress = progress;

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
     * @param progressPercent int - the progress
     */
    public void setProgressPercent (int progressPercent) {
        this.progressPercent = progressPercent;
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
     * @param seekBarChangeListener OnProgressChangedListener - the seekbar progress change listener
     */
    public void setSeekBarChangeListener (OnProgressChangedListener seekBarChangeListener) {
        this.seekBarChangeListener = seekBarChangeListener;
    }

    /**
     * On progress change listener for the SeekBar
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(CircularAngleSeekBar seekBar, int progress);
    }
}
