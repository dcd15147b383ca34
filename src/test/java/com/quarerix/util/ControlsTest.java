/*
 * Checks the app's custom controls built straight from code: the dial, the labelled seekbar, the
 * image and toggle buttons, the square and ratio image views and the colour grid. Views get their
 * attributes from Robolectric's attribute set builder. They are then measured and laid out at
 * exact sizes and driven by synthetic touch events, so the numbers asserted follow from those
 * sizes. Each test has a fresh plain Activity as context, and tests that need dialogs or a window
 * set the view as its content.
 */
package com.quarerix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quarerix.R;
import com.quarerix.view.BoxColorSelectorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A plain Activity serves as context and as the window for any dialogs the controls open.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void layout(View view, int width, int height) {
        // Exact specs force the given size, so touch coordinates map onto known geometry.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant and no meta keys are set; each call sends
        // one event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dialFollowsTouchAndProgress() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maxProgress, "200").build();
        CircularAngleSeekBar dial = new CircularAngleSeekBar(activity, attrs);
        List<Integer> reported = new ArrayList<>();
        dial.setSeekBarChangeListener((bar, progress) -> reported.add(progress));
        layout(dial, 200, 200);
        dial.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        // Straight below the centre is 90 degrees, a quarter of the way round.
        touch(dial, MotionEvent.ACTION_DOWN, 100, 180);
        // The dial is 200 square, so its centre is (100, 100) and the touch is 80 pixels straight
        // below; 90 of 360 degrees is 50 of 200 steps, or 25 percent.
        assertEquals(90, dial.angle);
        assertEquals(50, dial.getProgress());
        assertEquals(25, dial.getProgressPercent());
        // The up event at the same point leaves the value as it was; only one report, 50, came
        // from the touch.
        touch(dial, MotionEvent.ACTION_UP, 100, 180);

        dial.setProgress(100);
        // Progress 100 of 200 maps back to 180 degrees and 50 percent, and progress set in code is
        // reported too.
        assertEquals(180, dial.angle);
        assertEquals(50, dial.getProgressPercent());
        assertEquals(List.of(50, 100), reported);

        // With more steps than degrees, a small progress stays as asked and is told once.
        dial.setMaxProgress(1000);
        // Progress 1 of 1000 is under one degree, yet getProgress still returns 1 and the listener
        // hears it once.
        dial.setProgress(1);
        assertEquals(1, dial.getProgress());
        assertEquals(List.of(50, 100, 1), reported);
    }

    @Test
    public void seekbarShowsLabelReportsDragsAndAppliesTypedValue() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "Size")
                .addAttribute(R.attr.maxProgress, "50")
                .addAttribute(R.attr.minHeight, "30px")
                .addAttribute(R.attr.minWidth, "200px").build();
        MySeekbar seekbar = new MySeekbar(activity, attrs);
        // The minHeight and minWidth attributes are passed on to the inner SeekBar as its minimum
        // size in pixels.
        assertEquals(30, seekbar.seekBar.getMinimumHeight());
        assertEquals(200, seekbar.seekBar.getMinimumWidth());
        activity.setContentView(seekbar);
        List<String> changes = new ArrayList<>();
        // The value is set before any callback exists; the first report, 10/false, shows it is run
        // through the callback once one is set.
        seekbar.setValue(10);
        seekbar.setCallback(new MySeekbar.IntegerCallback() {
            @Override
            public Integer fromProgress(int progress) {
                // Values are twice the progress, so the bar's range of 0 to 50 covers values 0 to
                // 100.
                return progress * 2;
            }

            @Override
            public int toProgress(Integer value) {
                return value / 2;
            }

            @Override
            public void onValueChanged(Integer value, boolean fromUser) {
                changes.add(value + "/" + fromUser);
            }
        });
        // The label attribute is shown followed by " : ".
        assertEquals("Size : ", seekbar.labelView.getText().toString());
        assertEquals(50, seekbar.seekBar.getMax());
        assertEquals(5, seekbar.getProgress());
        assertEquals("10", seekbar.progressValueView.getText().toString());

        // The track is made 1000 pixels wide between the paddings, so a tap 400 pixels in lands at
        // 40 percent of 50, which is progress 20 and value 40.
        layout(seekbar.seekBar, 1000 + seekbar.seekBar.getPaddingLeft() + seekbar.seekBar.getPaddingRight(), 40);
        float x = seekbar.seekBar.getPaddingLeft() + 400;
        touch(seekbar.seekBar, MotionEvent.ACTION_DOWN, x, 20);
        touch(seekbar.seekBar, MotionEvent.ACTION_UP, x, 20);
        // A touch counts as from the user, giving the report 40/true.
        assertEquals(20, seekbar.getProgress());
        assertEquals(40, seekbar.getValue());
        assertEquals("40", seekbar.progressValueView.getText().toString());

        seekbar.enableEditing("Size");
        // Enabling editing shows the edit button, while the value text is what opens the dialog.
        assertEquals(View.VISIBLE, seekbar.editButton.getVisibility());
        seekbar.textButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edit_text_size);
        // The dialog opens holding the current value.
        assertEquals("40", text.getText().toString());
        text.setText("30");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A typed 30 becomes progress 15 through toProgress and is reported as not from the user.
        assertEquals(30, seekbar.getValue());
        assertEquals(15, seekbar.getProgress());
        assertEquals(List.of("10/false", "40/true", "30/false"), changes);

        // A value past the bar's end is clamped alike in the bar, the field, the text and the report.
        seekbar.textButton.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_size)).setText("250");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 250 maps to progress 125, past the maximum of 50, so the bar stops at 50 and the value,
        // text and report all read 100, the value of progress 50.
        assertEquals(50, seekbar.getProgress());
        assertEquals(100, seekbar.getValue());
        assertEquals("100", seekbar.progressValueView.getText().toString());
        assertEquals(List.of("10/false", "40/true", "30/false", "100/false"), changes);
    }

    @Test
    public void imageButtonToastsItsDescriptionOnLongPress() {
        MyImageButton button = new MyImageButton(activity, Robolectric.buildAttributeSet().build());
        button.setContentDescription("Brush");
        // performLongClick returns true, so the long press is consumed after the toast.
        assertTrue(button.performLongClick());
        assertEquals("Brush", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toggleButtonsReadCheckedAndFlipOnClick() {
        AttributeSet checked = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.checked, "true").build();
        for (MyToggleImageButton button : new MyToggleImageButton[]{
                new MyToggleImageButton(activity, checked), new MySquareToggleImageButton(activity, checked)}) {
            assertTrue(button.isChecked());
            List<Boolean> told = new ArrayList<>();
            // Each click flips the state and tells the listener the new one, so the listener hears
            // false and then true.
            button.setOnCheckedChangeListener((b, isChecked) -> told.add(isChecked));
            button.performClick();
            assertFalse(button.isChecked());
            button.performClick();
            assertEquals(List.of(false, true), told);
        }
        // Without the attribute a toggle starts unchecked.
        assertFalse(new MyToggleImageButton(activity, Robolectric.buildAttributeSet().build()).isChecked());
    }

    @Test
    public void squareViewsMeasureSquare() {
        AttributeSet none = Robolectric.buildAttributeSet().build();
        for (View view : new View[]{new SquareImageView(activity), new MySquareImageButton(activity, none),
                new MySquareToggleImageButton(activity, none)}) {
            // Given 100 wide by 300 high, each square view measures 100 by 100, using its width
            // for both sides.
            layout(view, 100, 300);
            assertEquals(100, view.getMeasuredWidth());
            assertEquals(100, view.getMeasuredHeight());
        }
    }

    @Test
    public void aspectRatioViewHeightFollowsRatio() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratio, "2").build();
        CustomAspectRatioImageView view = new CustomAspectRatioImageView(activity, attrs);
        view.setPadding(10, 5, 10, 5);
        // Width is fixed at 220 and height left open; 220 minus 20 of side padding leaves 200,
        // ratio 2 gives an inner height of 100, and 10 of top and bottom padding makes 110.
        view.measure(View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(220, view.getMeasuredWidth());
        assertEquals(110, view.getMeasuredHeight());
    }

    @Test
    public void colourGridReportsTappedColourAndFillsSlotZero() {
        // The view builds its own grid, and a null attribute set is accepted here.
        BoxColorSelectorView selector = new BoxColorSelectorView(activity, null);
        activity.setContentView(selector);
        List<Integer> picked = new ArrayList<>();
        selector.setCallback(picked::add);
        GridView grid = selector.findViewById(R.id.grid_view);
        // Tapping position 6 reports that slot's colour to the callback and makes it the selected
        // one.
        grid.performItemClick(null, 6, 6);
        assertEquals(List.of(0xffffff00), picked);
        assertEquals(0xffffff00, selector.getSelectedColor());

        // Setting a colour in code puts it in adapter slot 0 but does not call the callback.
        selector.setSelectedColor(0xff123456);
        assertEquals(0xff123456, selector.getSelectedColor());
        assertEquals(Integer.valueOf(0xff123456), selector.adapter.getItem(0));
        // notifyColorChanged reports the current selection, here the colour just set.
        selector.notifyColorChanged();
        assertEquals(List.of(0xffffff00, 0xff123456), picked);
    }
}
