/*
 * Immutable pair that ImagePicker.getPickedImage fills on at most one side: a uri, a thumbnail
 * bitmap, or neither.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What an image pick gave back: a uri, or else a bitmap.
 */
public class PickResult {
    private final Uri uri;
    private final Bitmap data;

    public PickResult(Uri uri, Bitmap data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getData() {
        return data;
    }
}
