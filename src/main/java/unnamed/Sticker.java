/*
 * Pairs a sticker's file name, used for sorting and searching, with the uri that opens it.
 */
package unnamed;

import android.net.Uri;

/**
 * One sticker image of a pack.
 */
public class Sticker {
    public final String fileName;
    public final Uri uri;

    public Sticker(String fileName, Uri uri) {
        this.fileName = fileName;
        this.uri = uri;
    }
}
