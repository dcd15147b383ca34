/*
 * Draws a grid of square brush previews, each side equal to the view height, and lets a tap pick a
 * brush. brushOrder maps each cell slot to a brush type id. On the first onDraw, updateLayout
 * sizes the cells and resizes the view's layout params to hold every row. Each preview is then
 * drawn with one shared Paint and Path, and the selected cell gets a translucent overlay. A tap
 * maps through indexAt to a slot, stores that slot's type in snapshotView.settings and calls
 * updateControls, which shows or hides the hardness and size controls for that type.
 */
package com.quarerix.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import unnamed.AirBrush;
import unnamed.AirBrushLines;
import unnamed.Brush;
import unnamed.BrushFactory;
import unnamed.BrushSettings;
import unnamed.CloudBrush;
import unnamed.HeartsBrush;
import unnamed.LineBrush;
import unnamed.ColorPicker;

public class BrushSelectorView extends View implements View.OnTouchListener {

    /**
     * Built in updateLayout with radius cellSize / 5 and used only by the blurred preview of type
     * 19.
     */
    BlurMaskFilter        blurFilter;
    /**
     * Display slot to brush type id; each id from 0 to 24 appears once, and slot i is drawn in
     * column i % columns, row i / columns.
     */
    private final int     brushOrder[];

    // View state
    private boolean       needsLayout = true;
    private int           viewHeight;
    /**
     * Side of a square cell, equal to viewHeight; it stays zero until updateLayout runs, which
     * indexAt checks before dividing by it.
     */
    private int           cellSize;
    /**
     * A slot in brushOrder, not a brush type id; it starts at 0, so the first slot is highlighted
     * by default.
     */
    private int           selectedIndex;
    /**
     * Reused for every cell so onDraw does not allocate; it is inset 10 px from the cell edges.
     */
    private final RectF   cellBounds  = new RectF();

    private final Path    path        = new Path();
    /**
     * Shared by every preview; each case sets the style it needs, and onDraw restores the color
     * and mask filter that the overlay and type 19 change.
     */
    private final Paint   paint       = new Paint();
    public BrushSettings  settings;

    /**
     * Holds the settings that taps and updateControls write into; it must be assigned before the
     * first touch.
     */
    public BrushSnapshotView snapshotView;

    /**
     * These controls are toggled by updateControls and must all be non-null before a brush is
     * tapped.
     */
    public ColorPicker    colorPicker;
    public SeekBar        hardnessSeekBar;
    public TextView       hardnessLabel;
    public SeekBar        sizeSeekBar;
    public TextView       sizeLabel;
    public View           separator;

    public BrushSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // configure paint
        paint.setMaskFilter(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.DKGRAY);

        // display order of the brush types
        brushOrder =
                new int[] {0, 1, 20, 21, 2, 24, 3, 4, 5, 6, 7, 22, 8, 9, 10,
                           16, 18, 11, 12, 13, 14, 15, 17, 23, 19};

        // The view listens to its own touches, so onTouch handles taps on cells.
        setOnTouchListener(this);

        // Previews of types 2 and 24 read the points of these shared instances, so they are
        // configured before any drawing.
        AirBrush.instance.configure(10);
        AirBrushLines.instance.configure(6);
    }

    /**
     * Selects the slot whose type equals position; for example, position 24 selects slot 5. If no
     * slot matches, selectedIndex keeps its old value, and no redraw is requested.
     */
    public void setCurrentPosition(int position) {
        final int n = brushOrder.length;

        for (int i = 0; i < n; i++) {
            if (brushOrder[i] == position) {
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Cell grid. Cells are square, sized by the view's height.
     */
    private void updateLayout() {
        final int width = this.getWidth();
        viewHeight = this.getHeight();
        cellSize = viewHeight;
        // Only whole cells count: width 530 with cellSize 100 gives 5 columns, and 25 brushes then
        // need ceil(25 / 5) = 5 rows.
        final int columns = width / cellSize;
        final int rows =
                (int) Math.ceil((double) brushOrder.length / (double) columns);

        // Size the view so it holds all rows of cells.
        this.getLayoutParams().width = columns * cellSize;
        this.getLayoutParams().height = rows * viewHeight;
        // Changing the params alone does not resize the view; requestLayout schedules the layout
        // pass that applies them.
        this.requestLayout();

        // The blur radius scales with the cell, for example 20 px for a 100 px cell.
        blurFilter = new BlurMaskFilter(cellSize / 5, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Width and height are read on the first draw, not in the constructor, where the view has
        // not yet been laid out.
        if (needsLayout) {
            updateLayout();
            needsLayout = false;
        }

        final int width = this.getWidth();
        // cellx and celly track the current cell's center, starting half a cell in from the
        // top-left corner.
        int cellx = cellSize / 2;
        int celly = viewHeight / 2;
        // The preview extent is the cell height less 10 px, so shapes stay inside the cell.
        final int cellsz = viewHeight - 10;

        // The color is reset to black every frame because the selection overlay leaves translucent
        // blue in the shared paint.
        paint.setColor(Color.BLACK);
        paint.setMaskFilter(null);
        for (int brushType : brushOrder) {

            Brush brush = BrushFactory.forShape(brushType);

            // The cell rectangle is inset 10 px per side; with cellSize 100 and center (150, 50),
            // it spans 110 to 190 horizontally and 10 to 90 vertically.
            float left= cellx - cellSize / 2 + 10;
            float top = celly - viewHeight / 2 + 10;
            float right = cellx + cellSize / 2 - 10;
            float bottom = celly + viewHeight / 2 - 10;

            cellBounds.left = left;
            cellBounds.top = top;
            cellBounds.right = right;
            cellBounds.bottom = bottom;

            switch (brushType) {
                // Types 0 and 1 are the same half-cell-wide stroke, differing only in round versus
                // square caps.
                case 0:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cellSize / 2);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawLine(cellBounds.left + cellSize / 4, celly,
                            cellBounds.right - cellSize / 4, celly, paint);
                    break;

                case 1:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cellSize / 2);
                    paint.setStrokeCap(Paint.Cap.SQUARE);
                    canvas.drawLine(cellBounds.left + cellSize / 4, celly,
                            cellBounds.right - cellSize / 4, celly, paint);

                    break;

                case 2:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    path.reset();
                    final AirBrush airBrush = AirBrush.instance;


                    // Each x yields two dabs that share x offset points[x] and take y offsets
                    // points[x+1] and points[x+2], scaled by half the preview around the center;
                    // stopping two short of the end keeps x+2 in range.
                    for (int x = 0; x < airBrush.points.length - 2; x++) {

                        path.moveTo(cellx + airBrush.points[x] * cellsz
                                / 2f, celly + airBrush.points[x + 1]
                                * cellsz / 2f);
                        // A 1 px segment, so each stroked dab shows as a dot.
                        path.rLineTo(1, 1);

                        path.moveTo(cellx + airBrush.points[x] * cellsz
                                / 2f, celly + airBrush.points[x + 2]
                                * cellsz / 2f);
                        path.rLineTo(1, 1);
                    }

                    canvas.drawPath(path, paint);
                    break;

                // Filled shapes that the brush itself draws, centered at full preview size.
                case 3:
                case 4:
                case 7:
                case 12:
                case 13:
                    paint.setStyle(Paint.Style.FILL);
                    path.reset();
                    brush.draw(path, cellx, celly, 0, 0, cellsz, 0);
                    canvas.drawPath(path, paint);

                    break;
                case 5:
                case 6:
                case 10:
                    paint.setStyle(Paint.Style.STROKE);
                    path.reset();
                    paint.setStrokeWidth(3);

                    // Outline brushes are drawn at 80% size: a cellsz of 90 gives 72.
                    brush.draw(path, cellx, celly, 0, 0, (int) (cellsz*0.8f), 0);

                    canvas.drawPath(path, paint);
                    break;

                case 8:
                case 9:
                    paint.setStyle(Paint.Style.STROKE);
                    path.reset();
                    paint.setStrokeWidth(2);
                    // These brushes take start and end points; the stroke spans the preview width
                    // along the center line.
                    brush.draw(path, cellx- cellsz/2, celly, cellx+ cellsz/2, celly, cellsz, 0);
                    canvas.drawPath(path, paint);
                    break;

                case 15:

                    paint.setStyle(Paint.Style.STROKE);
                    path.reset();

                    paint.setStrokeWidth(3);
                    // Two strokes into the same path, split at one fifth of the preview right of
                    // center.
                    brush.draw(path, cellx- cellsz/2, celly, cellx+ cellsz/5, celly, cellsz, 0);
                    brush.draw(path,  cellx+ cellsz/5, celly, cellx+ cellsz/2, celly, cellsz, 0);
                    canvas.drawPath(path, paint);
                    break;

                case 16:
                case 18:
                    paint.setStyle(Paint.Style.STROKE);
                    path.reset();

                    paint.setStrokeWidth(3);
                    // Both strokes run right to left just below the top of the preview and meet
                    // one tenth of the preview right of center.
                    brush.draw(path, cellx + cellsz / 10, celly - cellsz / 2 + 1f,
                            cellx - cellsz / 2, celly - cellsz / 2 + 1f, cellsz - 2, 0);
                    brush.draw(path, cellx + cellsz / 2, celly - cellsz / 2 + 1f,
                            cellx + cellsz / 10, celly - cellsz / 2 + 1f, cellsz - 2, 0);
                    canvas.drawPath(path, paint);
                    break;

                case 17:
                case 23:
                    paint.setStyle(Paint.Style.FILL);
                    path.reset();
                    brush.draw(path, cellx- cellsz/2, celly, cellx+ cellsz/5, celly, cellsz, 0);
                    brush.draw(path,  cellx+ cellsz/5, celly, cellx+ cellsz/2, celly, cellsz, 0);
                    canvas.drawPath(path, paint);

                    break;
                case 22:
                    paint.setStyle(Paint.Style.STROKE);
                    path.reset();
                    paint.setStrokeWidth(cellsz / 8);
                    // This preview always uses LineBrush, whatever the factory returned, with
                    // stroke width and brush size both one eighth of the preview.
                    LineBrush.instance.draw(path, cellx- cellsz/2, celly, cellx+ cellsz/5, celly, cellsz/8, 0);
                    LineBrush.instance.draw(path,  cellx+ cellsz/5, celly, cellx+ cellsz/2, celly, cellsz/8, 0);

                    canvas.drawPath(path, paint);
                    break;

                case 11:
                    paint.setStyle(Paint.Style.FILL);
                    path.reset();
                    CloudBrush cloudBrush = (CloudBrush) CloudBrush.instance;

                    // Two cloud shapes, the first shifted 10 px left, with last arguments 0 and 3.
                    path.addPath(cloudBrush.createPath(cellx-10f, celly, cellsz, 0));
                    path.addPath(cloudBrush.createPath(cellx, celly, cellsz, 3));

                    canvas.drawPath(path, paint);
                    break;

                case 14:
                    paint.setStyle(Paint.Style.FILL);
                    path.reset();
                    HeartsBrush heartBrush = (HeartsBrush) HeartsBrush.instance;

                    path.addPath(heartBrush.createPath(cellx, celly, cellsz, 0));
                    canvas.drawPath(path, paint);

                    break;
                case 24:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(3);
                    path.reset();
                    final AirBrushLines airBrushLines = AirBrushLines.instance;


                    for (int x = 0; x < airBrushLines.points.length - 2; x++) {

                        path.moveTo(cellx + airBrushLines.points[x] * cellsz
                                / 2f, celly + airBrushLines.points[x + 1]
                                * cellsz / 2f);
                        // Each dab is a line one eighth of a cell long at angle 6.283 × points[x],
                        // roughly a full turn per unit; the second dab uses half that angle.
                        path.rLineTo((float) (cellSize/8)*(float) Math.sin(6.283 * airBrushLines.points[x]),
                                (float) (cellSize/8)*(float) Math.cos(6.283 * airBrushLines.points[x]));

                        path.moveTo(cellx + airBrushLines.points[x] * cellsz
                                / 2f, celly + airBrushLines.points[x + 2]
                                * cellsz / 2f);
                        path.rLineTo((float) (cellSize/8)*(float) Math.sin(6.283 * airBrushLines.points[x] / 2),
                                (float) (cellSize/8)*(float) Math.cos(6.283 * airBrushLines.points[x] / 2));
                    }

                    canvas.drawPath(path, paint);
                    break;
                case 19:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cellSize / 2);
                    // The blur applies only to this preview and is cleared after each cell.
                    paint.setMaskFilter(blurFilter);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    // Two abutting segments that cover the same span as types 0 and 1.
                    canvas.drawLine(cellBounds.left + cellSize / 4, celly,
                            cellBounds.left + cellSize / 2, celly, paint);
                    canvas.drawLine(cellBounds.left + cellSize / 2, celly,
                            cellBounds.right - cellSize / 4, celly, paint);
                    break;

                case 20:
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(cellSize / 6);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawLine(cellBounds.left + cellSize / 12, celly - cellSize / 10,
                            cellBounds.right - cellSize / 12, celly - cellSize / 10, paint);
                    // The second line is drawn at about half opacity; alpha goes back to 255 so
                    // later previews draw opaque.
                    paint.setAlpha(125);
                    canvas.drawLine(cellBounds.left + cellSize / 12, celly + cellSize / 10,
                            cellBounds.right - cellSize / 12, celly + cellSize / 10, paint);
                    paint.setAlpha(255);
                    break;

                case 21:
                    // four lines of fading opacity
                    paint.setStyle(Paint.Style.STROKE);
                    // The lines sit an eighth of a cell apart, starting above center, with alpha
                    // 255, 125, 70 and 50.
                    paint.setStrokeWidth(cellSize / 8);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    canvas.drawLine(cellBounds.left + cellSize / 16, celly - cellSize / 8 - cellSize / 20,
                            cellBounds.right - cellSize / 16, celly - cellSize / 8 - cellSize / 20, paint);
                    paint.setAlpha(125);
                    canvas.drawLine(cellBounds.left + cellSize / 16, celly - cellSize / 20,
                            cellBounds.right - cellSize / 16, celly - cellSize / 20, paint);
                    paint.setAlpha(70);
                    canvas.drawLine(cellBounds.left + cellSize / 16, celly + cellSize / 8 - cellSize / 20,
                            cellBounds.right - cellSize / 16, celly + cellSize / 8 - cellSize / 20, paint);
                    paint.setAlpha(50);
                    canvas.drawLine(cellBounds.left + cellSize / 16, celly + cellSize / 4 - cellSize / 20,
                            cellBounds.right - cellSize / 16, celly + cellSize / 4 - cellSize / 20, paint);
                    paint.setAlpha(255);
                    break;
                default:
                    break;
            }

            // Update positions
            if (cellx >= width - cellSize) {
                // Wrap when the center is in the last whole column: width 500 and cellSize 100
                // give centers 50 to 450, and 450 >= 400 moves to the next row.
                cellx = cellSize / 2;
                celly += viewHeight;
            } else {
                cellx += cellSize;
            }
            // Cleared after every cell so the type 19 blur never carries into the next preview.
            paint.setMaskFilter(null);
        }
        if (selectedIndex != -1) {
            paint.setColor(Color.argb(100, 51, 181, 229));
            paint.setStyle(Paint.Style.FILL);

            // Uses the same whole-column count as updateLayout, so the overlay lines up with the
            // drawn cells.
            final int numColumns = width / cellSize;
            // With 5 columns, slot 7 lands in column 2, row 1, which is (200, 100) for 100 px
            // cells.
            final int x = (selectedIndex % numColumns) * cellSize;
            final int y = (selectedIndex / numColumns) * viewHeight;
            canvas.drawRect(x + 2, y + 2, x + cellSize - 2, y + viewHeight - 2,
                    paint);
        }
    }

    /**
     * Map from pixel space to grid space.
     */
    private int indexAt(float tx, float ty) {
        // A touch can arrive before the first draw has laid out the grid; laying out here avoids
        // dividing by a zero cellSize.
        if (cellSize == 0 || viewHeight == 0) {
            updateLayout();
        }
        final int cols = this.getWidth() / cellSize;
        final int x = (int) (tx / cellSize);
        final int y = (int) (ty / viewHeight);

        // Row-major slot: a touch at (230, 140) with 100 px cells and 5 columns gives 1 * 5 + 2 =
        // 7.
        return y * cols + x;
    }

    /**
     * Only ACTION_DOWN selects; returning true for every event keeps the whole gesture coming to
     * this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                final float x = event.getX();
                final float y = event.getY();
                final int touchMarker = indexAt(x, y);

                // Taps on empty cells past the last brush are ignored.
                if (touchMarker < brushOrder.length) {

                    selectedIndex = touchMarker;
                    invalidate();
                    // The type id, not the slot, goes into the shared settings, and updateControls
                    // then reads it.
                    snapshotView.settings.type = brushOrder[selectedIndex];
                    updateControls();
                }
                break;
        }
        return true;
    }

    /**
     * Returns the brush type id of the highlighted slot, the inverse of setCurrentPosition.
     */
    public int getCurrentBrush() {
        return brushOrder[selectedIndex];
    }

    /**
     * Shows only the controls that apply to the current type, copies their progress into the
     * settings and zeroes the value that does not apply.
     */
    public void updateControls() {
        switch (snapshotView.settings.type) {
            // These types use size instead of hardness.
            case 0:
            case 1:
            case 20:
            case 21:
                hardnessSeekBar.setVisibility(View.GONE);
                hardnessLabel.setVisibility(View.GONE);
                snapshotView.settings.hardness = 0;

                sizeSeekBar.setVisibility(View.VISIBLE);
                sizeLabel.setVisibility(View.VISIBLE);
                snapshotView.settings.size = sizeSeekBar.getProgress();

                separator.setVisibility(View.VISIBLE);
                colorPicker.setColor(snapshotView.settings.color);
                break;

            // Type 19 shows no size, hardness or separator, and sets the picker color to 0.
            case 19:
                hardnessSeekBar.setVisibility(View.GONE);
                hardnessLabel.setVisibility(View.GONE);

                sizeSeekBar.setVisibility(View.GONE);
                sizeLabel.setVisibility(View.GONE);

                separator.setVisibility(View.GONE);
                colorPicker.setColor(0);
                break;

            // Every other type uses hardness and has no size.
            default:
                hardnessSeekBar.setVisibility(View.VISIBLE);
                hardnessLabel.setVisibility(View.VISIBLE);
                snapshotView.settings.hardness = hardnessSeekBar.getProgress();

                sizeSeekBar.setVisibility(View.GONE);
                sizeLabel.setVisibility(View.GONE);
                snapshotView.settings.size = 0;

                separator.setVisibility(View.VISIBLE);
                colorPicker.setColor(snapshotView.settings.color);
                break;
        }
    }
}
