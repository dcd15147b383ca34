/*
 * Wraps a SeekBar with a label, a value text and an optional edit button, and converts between the
 * bar's integer progress and a value of any type through a ValueCallback. setCallback pushes the
 * current value onto the bar, then listens for user drags and turns each progress into a value,
 * its text and an onValueChanged call with fromUser true. enableEditing lets a tap on the text
 * open a numeric dialog whose entry goes through the same callback with fromUser false. The value
 * field is shared by both paths and by getValue and setValue, so setValue must come before
 * setCallback for the bar to start at that value.
 */
package com.quarerix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarerix.R;

import androidx.annotation.Nullable;

public class MySeekbar extends LinearLayout {  
    public SeekBar seekBar;  
    public Context context;
    public TextView labelView;
    public TextView progressValueView;
    public View editButton;
    public View textButton;
  
    public int minWidth;  
    public int minHeight;
    public int maxProgress;
    public String labelText;
    /**
     * Current value in the callback's type; it stays null until setValue, a drag or a dialog entry
     * stores one.
     */
    public Object value;
    public ValueCallback callback;

    /**
     * toText formats a value for the value view, fromProgress and toProgress map between a value
     * and the bar position, and onValueChanged reports each new value with whether it came from a
     * drag.
     */
    public interface ValueCallback<T> {
        String toText(T value);
        T fromProgress(int progress);
        int toProgress(T value);
        void onValueChanged(T value, boolean fromUser);
    }

    /**
     * Identity mapping for Integer values, so progress equals the value and a subclass only has to
     * supply onValueChanged; the value must be non-null because toProgress unboxes it.
     */
    public abstract static class IntegerCallback implements ValueCallback<Integer> {
        public String toText(Integer value) {
            return String.valueOf(value);
        }

        public Integer fromProgress(int progress) {
            return progress;
        }

        public int toProgress(Integer value) {
            return value;
        }
    }
  
    public MySeekbar(Context context) {  
        this(context, null);  
    }  
  
    public MySeekbar(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekbar(final Context context, @Nullable AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
  
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot true, so the views found below are children of this layout
        // and exist before the attributes are applied to them.
        li.inflate(R.layout.custom_seekbar, this, true);

        seekBar = findViewById(R.id.progress_bar);
        textButton = findViewById(R.id.text);
        labelView = findViewById(R.id.label);
        progressValueView = findViewById(R.id.progress_value_text);
        editButton = findViewById(R.id.edit_button);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MySeekbar, 0, 0);
        try{
            maxProgress = a.getInteger(R.styleable.MySeekbar_maxProgress, 100);
            minWidth = a.getDimensionPixelSize(R.styleable.MySeekbar_minWidth,
                    context.getResources().getDimensionPixelSize(R.dimen.seekbar_minWidth));
            // The default minimum height is 10 dp converted to pixels for the display density, for
            // example 20 px at density 2.
            minHeight = a.getDimensionPixelSize(R.styleable.MySeekbar_minHeight,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
            labelText = a.getString(R.styleable.MySeekbar_label);
            // The " : " separator is added only when a label is set, so an absent label leaves the
            // label view empty.
            if(!TextUtils.isEmpty(labelText)){
                labelText += " : ";
            }
        } catch(Exception e){
            e.printStackTrace();
        } finally{
            a.recycle();
        }
  
        seekBar.setMax(maxProgress);
        seekBar.setMinimumWidth(minWidth);
        seekBar.setMinimumHeight(minHeight);
  
        labelView.setText(labelText);
    }

    /**
     * Only reveals the edit button and wires the text view's click; the dialog calls getValue at
     * click time, so a value must be set by then.
     */
    public void enableEditing(final String title) {
        editButton.setVisibility(VISIBLE);
        textButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater factory = LayoutInflater.from(context);
                final View textEntryView = factory.inflate(R.layout.edit_text_size_view, null);
                final EditText text = textEntryView.findViewById(R.id.edit_text_size);
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] FilterArray = new InputFilter[1];
                // Three characters under TYPE_CLASS_NUMBER allow whole entries from 0 to 999, with
                // no sign or decimal point.
                FilterArray[0] = new InputFilter.LengthFilter(3);
                text.setFilters(FilterArray);
                text.setEms(3);
                text.setText(String.valueOf(getValue()));
                text.setGravity(Gravity.CENTER);
                builder.setTitle(title).setView(textEntryView).
                        setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                Number value = null;

                                // An empty or unparsable entry throws NumberFormatException, which
                                // is swallowed, so the dialog closes with nothing changed.
                                try {
                                    // The parser follows the runtime type of the current value,
                                    // Integer or Float; any other type leaves value null and the
                                    // entry is dropped.
                                    Class<?> valueClass = getValue().getClass();

                                    if (valueClass == Integer.class) {
                                        value = Integer.parseInt(text.getText().toString());
                                    } else if (valueClass == Float.class) {
                                        value = Float.parseFloat(text.getText().toString());
                                    }

                                    if (callback != null && value != null) {
                                        // SeekBar clamps progress to its max, and the clamped
                                        // value is what is stored, shown and reported. With max
                                        // 100, typing 250 moves the bar to 100 and keeps
                                        // fromProgress(100).
                                        seekBar.setProgress(callback.toProgress(value));
                                        MySeekbar.this.value = callback.fromProgress(seekBar.getProgress());
                                        progressValueView.setText(callback.toText(MySeekbar.this.value));
                                        // Reported with fromUser false even though the user typed
                                        // the entry, the same flag the initial report in
                                        // setCallback uses.
                                        callback.onValueChanged
                                                (MySeekbar.this.value, false);
                                    }
                                } catch (NumberFormatException ignored) {
                                }
                            }
                        }).setNegativeButton(R.string.cancel_lowercase, null);
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    public Object getValue () {
        return this.value;
    }

    public void setValue (Object value) {
        this.value = value;
    }

    public int getProgress () { return seekBar.getProgress(); }

    public void setLabelText (String labelText) {
        this.labelText = labelText;
        labelView.setText((labelText + " : "));
    }

    public void setCallback(ValueCallback cb) {
        this.callback = cb;
        if (callback != null) {
            // The value text is built from value itself, while the report uses fromProgress of the
            // clamped bar position: with max 100 and value 150, the text reads 150 and
            // onValueChanged receives 100.
            int progress = callback.toProgress(value);
            seekBar.setProgress(progress);
            progressValueView.setText(callback.toText(value));
            callback.onValueChanged(callback.fromProgress(seekBar.getProgress()), false);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic changes, including those from the edit dialog, arrive with
                    // fromUser false and are ignored here, so each change is reported once.
                    if (callback != null && fromUser) {
                        Object value = callback.fromProgress(progress);
                        String progressText = callback.toText(value);
                        progressValueView.setText(progressText);
                        MySeekbar.this.value = value;
                        callback.onValueChanged(value, true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }
}
