/*
 * Caches Typefaces by index in a static SparseArray shared by every caller. getTypeface is
 * synchronized, so concurrent requests for the same index create it once. Later calls, even with
 * another Context, return that same instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads each of the app's asset fonts once; font N is assets/fonts/fontN.ttf (9 is the title font).
 */
public class FontCache {
    private static final SparseArray<Typeface> cache = new SparseArray<>();

    public static synchronized Typeface getTypeface(Context context, int index) {
        Typeface typeface = cache.get(index);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font" + index + ".ttf");
            cache.put(index, typeface);
        }
        return typeface;
    }
}
