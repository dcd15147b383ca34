/*
 * Shows brush tips in a grid inside an AlertDialog and reports the tapped tip to a listener. Call
 * configure and setSelectedItem before the view is attached, because the attach callback is what
 * builds the adapter from brushTips, checks selectedIndex and wires clicks. A tap passes the tip
 * value to the listener and dismisses the dialog. Every cell draws its tip in the single
 * brushColor.
 */
package com.quarerix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarerix.R;

public class BrushTipListView extends LinearLayout {

    public GridView gridView;
    public int brushColor;
    public BrushTipSelectionListener listener;
    public AlertDialog dialog;
    public Integer[] brushTips;

    public BrushTipListView(final @NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.brushtip_listview, this, true );

        this.context = context;

        // The grid is set up on attach, not in the constructor, because brushTips, listener and
        // dialog arrive later through configure. Each attach builds a fresh adapter.
        this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                gridView = findViewById(R.id.list_view);
                ArrayAdapter<Integer> adapter = new BrushTipAdapter(context);
                adapter.addAll(brushTips);
                gridView.setAdapter(adapter);

                // selectedIndex is 0 unless setSelectedItem ran before attach. Scrolling to it and
                // checking it keeps the current tip visible and marked.
                gridView.setSelection(selectedIndex);
                gridView.setItemChecked(selectedIndex, true);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        view.setSelected(true);
                        // brushTips[position] matches the cell because the adapter was filled from
                        // the same array in order.
                        BrushTipListView.this.listener.onBrushTipSelected(brushTips[position]);
                        BrushTipListView.this.dialog.dismiss();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Static accessor for the context kept by the constructor. The adapter uses it to inflate
     * cells.
     */
    public static Context getHostContext(BrushTipListView view) {
        return view.context;
    }

    public interface BrushTipSelectionListener {
        void onBrushTipSelected(int brushTip);
    }

    public void setSelectedItem(int position) {
        this.selectedIndex = position;
    }

    public int selectedIndex;

    /**
     * Only stores the values. They take effect when the view is next attached or when cells are
     * redrawn.
     */
    public void configure(AlertDialog dialog, Integer[] brushTips, BrushTipSelectionListener listener, int brushColor) {
        this.dialog = dialog;
        this.listener = listener;
        this.brushTips = brushTips;
        this.brushColor = brushColor;
    }

    public Context context;

    public class BrushTipAdapter extends ArrayAdapter<Integer> {

        public BrushTipAdapter(@NonNull Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(BrushTipListView.getHostContext(BrushTipListView.this));
                convertView = inflater.inflate(R.layout.brush_tip_list_item, group, false);
            }

            // Reads the adapter's own copy of the tip values.
            int brushTip = this.getItem(position);
            BrushTipItem item = convertView.findViewById(R.id.brushTipItem);
            item.setBrushTip(brushTip);
            // The same brushColor is applied to every cell, so all tips preview in one color.
            item.setBrushColor(brushColor);
            return convertView;
        }
    }
}
