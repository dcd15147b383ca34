/*
 * Binds one pack's stickers into a grid. setPack copies the pack's list into shown, the filter
 * replaces shown with matching names, and removeSticker updates both lists. The selection is a
 * single sticker compared by identity; setPack, removal or a second tap clears it. The listener
 * hears every tap, delete and share, so it must be set before the first click. Counts and uris
 * cover the whole pack, not only the filtered grid.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarerix.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stickers of one pack. A tap selects a sticker (again, clears it) unless the screen has no
 * selection (bypassWhatsAppCheck); custom packs' stickers can be deleted and shared.
 */
public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.Holder> implements Filterable {

    public interface Listener {
        void onStickerClicked(Sticker sticker);

        void onDeleteRequested(Sticker sticker);

        void onSelectionCleared(Sticker sticker);

        void onStickerShare(String path);
    }

    private final Activity activity;
    private final boolean bypassWhatsAppCheck;
    private StickerPack pack;
    /**
     * The list the grid displays. It is always a separate list from pack.stickers, so filtering
     * never changes the pack.
     */
    private List<Sticker> shown = new ArrayList<>();
    private Sticker selected;
    private Listener listener;

    public StickersAdapter(Activity activity, boolean bypassWhatsAppCheck) {
        this.activity = activity;
        this.bypassWhatsAppCheck = bypassWhatsAppCheck;
    }

    public void setPack(StickerPack pack) {
        this.pack = pack;
        shown = new ArrayList<>(pack.stickers);
        selected = null;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Sticker getSelectedSticker() {
        return selected;
    }

    /**
     * Counts the whole pack, so a grid filtered down to 3 of 10 stickers still reports 10.
     */
    public int getStickerCount() {
        return pack.stickers.size();
    }

    /**
     * Removing from the pack too keeps the sticker out of later filters, counts and uris. Sticker
     * does not override equals, so removal matches by reference.
     */
    public void removeSticker(Sticker sticker) {
        pack.stickers.remove(sticker);
        shown.remove(sticker);
        if (selected == sticker) {
            selected = null;
        }
        notifyDataSetChanged();
    }

    public List<Uri> getStickerUris() {
        List<Uri> uris = new ArrayList<>();
        for (Sticker sticker : pack.stickers) {
            uris.add(sticker.uri);
        }
        return uris;
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Sticker sticker = shown.get(position);
        Bitmap bitmap = null;
        // Shipped packs open through AssetManager by asset path and file name. Custom packs open
        // their file uri through the ContentResolver. Any failure leaves the bitmap null, so the
        // cell shows no image.
        try (InputStream in = pack.assetPath != null
                ? activity.getAssets().open(pack.assetPath + "/" + sticker.fileName)
                : activity.getContentResolver().openInputStream(sticker.uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.image.setImageBitmap(bitmap);
        // Set on every bind because holders are recycled. Without it, a reused cell would keep
        // another sticker's grey.
        holder.itemView.setBackgroundColor(sticker == selected ? Color.LTGRAY : Color.TRANSPARENT);
        // With selection on: tapping A selects it and reports onStickerClicked; tapping A again
        // clears it and reports onSelectionCleared; tapping B next moves the selection to B. With
        // bypassWhatsAppCheck, selected stays null and every tap reports onStickerClicked.
        holder.itemView.setOnClickListener(v -> {
            if (!bypassWhatsAppCheck && sticker == selected) {
                selected = null;
                listener.onSelectionCleared(sticker);
            } else {
                if (!bypassWhatsAppCheck) {
                    selected = sticker;
                }
                listener.onStickerClicked(sticker);
            }
            // A full refresh redraws both the previous and the new selected cell.
            notifyDataSetChanged();
        });
        holder.delete.setVisibility(pack.custom ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(v -> listener.onDeleteRequested(sticker));
        // Only custom packs have a directory, and their uris come from Uri.fromFile, so getPath
        // yields a usable file path.
        holder.share.setVisibility(pack.directory != null ? View.VISIBLE : View.GONE);
        holder.share.setOnClickListener(v -> listener.onStickerShare(sticker.uri.getPath()));
    }

    /** Keeps the stickers whose file name holds the query. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // A null query becomes "", which every name contains, so the whole pack comes
                // back. Case is ignored, so "CAT" matches "cat_1.png".
                String text = query == null ? "" : query.toString().toLowerCase(Locale.ROOT);
                List<Sticker> matches = new ArrayList<>();
                for (Sticker sticker : pack.stickers) {
                    if (sticker.fileName.toLowerCase(Locale.ROOT).contains(text)) {
                        matches.add(sticker);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                // Filter calls publishResults on the UI thread. A selected sticker filtered out of
                // view stays selected.
                shown = (List<Sticker>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View delete;
        final View share;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.sticker_image);
            delete = itemView.findViewById(R.id.sticker_delete);
            share = itemView.findViewById(R.id.sticker_share);
        }
    }
}
