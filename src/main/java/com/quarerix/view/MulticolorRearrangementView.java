/*
 * A LinearLayout that shows a list of colors in a five-column grid where the user can drag
 * swatches to reorder them, reverse the whole order, or remove swatches while at least two remain.
 * setDialogAndColors must be called before the view is attached, because the grid, adapter and
 * drag helper are built in the attach listener from the colors field. The adapter holds the same
 * list object as this view, so every reverse, move and removal edits the list that getColors later
 * reads. A press on a swatch goes from the holder's touch listener through the DragStartListener
 * to DragHelper.startDrag, and the adapter is handed to DragCallback.
 */
package com.quarerix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarerix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DragCallback;
import unnamed.DragHelper;
import unnamed.DragStartListener;
import unnamed.MotionEventHelper;
import unnamed.OverlayViewHolder;
import unnamed.ReorderableAdapter;

public class MulticolorRearrangementView extends LinearLayout {

    /**
     * Working copy of the colors, shared by reference with the ColorAdapter built on attach.
     */
    public List<Integer> colors;
    public RecyclerView recyclerView;
    public View reverseButton;
    public AlertDialog dialog;

    public MulticolorRearrangementView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.multicolor_rearrangement_view, this, true);
        // Setup runs on attach rather than here because colors is only known after
        // setDialogAndColors; each new attach builds a fresh adapter and drag helper over the same
        // list.
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                recyclerView = findViewById(R.id.grid_view);
                recyclerView.setLayoutManager(new GridLayoutManager(context, 5));


                final ColorAdapter adapter = new ColorAdapter(context, colors);
                recyclerView.setAdapter(adapter);
                final DragCallback callback = new DragCallback(adapter);
                final DragHelper touchHelper = new DragHelper(callback);
                touchHelper.attachTo(recyclerView);
                // The adapter has no access to touchHelper, so this listener closes over it and
                // lets each row start a drag.
                adapter.setDragStartListener(new DragStartListener() {

                    @Override
                    public void onStartDrag(RecyclerView.ViewHolder viewHolder)  {
                        touchHelper.startDrag(viewHolder);
                    }
                });

                reverseButton = findViewById(R.id.reverse);
                reverseButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverses the shared list in place; every position changes, so the whole
                        // grid is refreshed rather than single items.
                        Collections.reverse(colors);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setDialogAndColors(AlertDialog dialog, List<Integer> colors) {
        this.dialog = dialog;
        // Copying keeps the caller's list unchanged by the edits made in the grid.
        this.colors = new ArrayList<>(colors);
    }

    /**
     * Unboxes the current order into a new array, for example a list reversed from [A, B, C]
     * returns [C, B, A].
     */
    public int[] getColors() {
        final int[] colors = new int[this.colors.size()];
        int counter = 0;
        for (int col : this.colors) {
            colors[counter++] = col;
        }
        return colors;
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> implements
            ReorderableAdapter {
        public List<Integer> colors;
        public Context context;
        public DragStartListener dragStartListener;

        /**
         * Set by moveItem and never reset in this class, so it records whether any move happened
         * since the adapter was created.
         */
        public boolean hasMoved = false;

        public ColorAdapter(Context context, List<Integer> colors) {
            this.context = context;
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.grid_item_colorview_rearrange, parent, false);
            return new ColorViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, final int position) {
            Drawable d = context.getResources().getDrawable(R.drawable.rounded_rect_white);
            // MULTIPLY over a white drawable yields the swatch color itself.
            d.setColorFilter(colors.get(position), PorterDuff.Mode.MULTIPLY);
            holder.colorImage.setImageDrawable(d);
            // Drag starts on ACTION_DOWN; returning false leaves the event unconsumed so other
            // touch handling still receives it.
            holder.touchTarget.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventHelper.getAction(event) ==
                            MotionEvent.ACTION_DOWN) {
                        dragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            holder.removeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least two colors have to remain
                    if (colors.size() > 2) {
                        // getAdapterPosition is used instead of the bound position, which can be
                        // out of date after drags.
                        removeItem(holder.getAdapterPosition());
                    } else {
                        try {
                            final String message = context.getString(R.string.multicolor_rearrangement_cannot_remove_color);
                            int[] location = new int[2];
                            holder.rootView.getLocationOnScreen(location);

                            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                            // The toast is placed using the row's vertical screen position minus
                            // 128 pixels; any failure building or showing it is swallowed so the
                            // click never crashes.
                            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, location[1] - 128);
                            toast.show();
                        } catch (Exception ignore) {
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public void setDragStartListener(DragStartListener dragStartListener) {
            this.dragStartListener = dragStartListener;
        }

        @Override
        public void removeItem(int position) {
            colors.remove(position);
            // A full refresh rebinds every row, so the click listeners capture holders at their
            // new positions.
            notifyDataSetChanged();
        }

        @Override
        public void moveItem(int fromPosition, int toPosition) {
            // Adjacent swaps shift the items in between by one, matching notifyItemMoved: moving 0
            // to 2 in [A, B, C] gives [B, A, C], then [B, C, A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(colors, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(colors, i, i - 1);
                }
            }

            notifyItemMoved(fromPosition, toPosition);
            hasMoved = true;
        }
    }

    /**
     * Holds the views of one grid cell; the color image also serves as the touch target for
     * starting a drag.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder implements
            OverlayViewHolder {

        public final View rootView;
        public final ImageView colorImage;
        public final View touchTarget;
        public final View removeButton;
        public final TextView label;
        public final View overlay;

        public ColorViewHolder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.colorImage = rootView.findViewById(R.id.color_item);
            this.removeButton = rootView.findViewById(R.id.remove_color);
            this.overlay = rootView.findViewById(R.id.overlay);
            this.label = rootView.findViewById(R.id.minimizeMaximize);

            touchTarget = colorImage;
        }
        /**
         * The overlay and the remove button are shown alternately, so the remove button is hidden
         * whenever the overlay is visible.
         */
        @Override
        public void hideOverlay() {
            overlay.setVisibility(INVISIBLE);
            removeButton.setVisibility(VISIBLE);
        }

        @Override
        public void showOverlay() {
            overlay.setVisibility(VISIBLE);
            removeButton.setVisibility(INVISIBLE);
        }
    }

}
