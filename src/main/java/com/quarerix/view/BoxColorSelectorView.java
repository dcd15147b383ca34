/*
 * Shows a fixed palette as a single-choice grid of tinted oval swatches and reports picks through
 * a ColorSelector callback. The constructor inflates the grid, fills a ColorAdapter from the
 * colors array and checks slot 0. Taps forward the tapped color and check that cell.
 * setSelectedColor writes a new color into slot 0, rebuilds the adapter and checks slot 0 again.
 * getSelectedColor maps the grid's checked position back into colors.
 */
package com.quarerix.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarerix.R;

import unnamed.ColorSelector;
import androidx.annotation.Nullable;

public class BoxColorSelectorView extends LinearLayout implements ColorSelector {
    public GridView gridView;
    public ColorAdapter adapter;
    public BoxColorSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boxcolorselector_gridview, this, true );
        this.gridView = findViewById(R.id.grid_view);
        this.gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);

        adapter = new ColorAdapter(context);
        adapter.addAll(this.colors);
        gridView.setAdapter(adapter);
        gridView.setItemChecked(0, true); // item 0 holds the custom color
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (BoxColorSelectorView.this.callback != null)
                {
                    // The position indexes colors directly because the adapter was filled from
                    // colors in the same order, so grid cells and array slots line up.
                    BoxColorSelectorView.this.callback.onColorSelected(BoxColorSelectorView.this.colors[position]);
                }

                gridView.setItemChecked(position, true);
            }
        });


    }

    @Override
    public void notifyColorChanged() {
        if (this.callback != null)
        {
            this.callback.onColorSelected(this.getSelectedColor());
        }
    }

    @Override
    public int getSelectedColor() {
        int index = this.gridView.getCheckedItemPosition();

        // A checked position of -1 (nothing checked) or 0 both fall through to colors[0], so any
        // out-of-range position yields the custom slot. For example, position 3 returns colors[3].
        if (index > 0 && index < this.colors.length)
        {
            return this.colors[index].intValue();
        }

        return this.colors[0].intValue();
    }

    @Override
    public void setCallback(ColorSelector.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setSelectedColor(int color) {
        this.colors[0] = Integer.valueOf(color);
        // ArrayAdapter.addAll adds elements to the adapter's own list, so writing colors[0] alone
        // would not change what is shown. Clearing and refilling makes the grid show the new slot
        // 0.
        this.adapter.clear();
        this.adapter.addAll(this.colors);
        this.adapter.notifyDataSetChanged();

        gridView.setItemChecked(0, true);
        gridView.setSelection(0);
    }

    public Context context;
    public ColorSelector.Callback callback;

    /**
     * Slot 0 is overwritten by setSelectedColor, and the rest stay fixed. The click listener,
     * getSelectedColor and ColorAdapter.getView all index this same array.
     */
    public Integer[] colors = { 0xff000000, 0xffffffff, 0xffcccccc, 0xff888888, 0xff444444,
            0xff000000,
            0xffffff00, 0xffffd700, 0xffff8c00, 0xffdc143c, 0xffff0000, 0xffb22222,
            0xffadff2f, 0xff00ff00, 0xff228b22, 0xff006400,
            0xff00ffff, 0xff20b2aa, 0xff008080, 0xff87cefa, 0xff00bfff, 0xff1e90ff,
            0xff0000ff, 0xff000080, 0xffe6e6fa, 0xffff1493,
            0xffff00ff, 0xff9370db, 0xff9400d3, 0xff800080, 0xffffebcd, 0xfff5deb3,
            0xffdeb887, 0xffdaa520, 0xffd2691e, 0xff8b4513
    };

    /**
     * Draws each cell by tinting a white oval with the matching palette color.
     */
    public class ColorAdapter extends ArrayAdapter<Integer> {
        public ColorAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            // A recycled cell is reused as it is, and only its image is replaced below.
            if (null == convertView) {
                LayoutInflater inflater = LayoutInflater.from(BoxColorSelectorView.this.context);
                convertView = inflater.inflate(R.layout.grid_item_boxcolor, group, false);
            }

            ImageView view = convertView.findViewById(R.id.color_item);
            Drawable drawable = BoxColorSelectorView.this.context.getResources().getDrawable(R.drawable.oval_white);
            // The tint is read from the outer colors array rather than getItem, which matches only
            // because setSelectedColor rebuilds the adapter after each change. MULTIPLY over white
            // leaves exactly the swatch color.
            drawable.setColorFilter(colors[position], PorterDuff.Mode.MULTIPLY);
            view.setImageDrawable(drawable);

            return convertView;
        }
    }
}
