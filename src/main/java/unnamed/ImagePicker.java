/*
 * Supports a pick round trip. getTempFile names one fixed file in the cache dir. createPickIntent
 * deletes that file and offers its FileProvider uri as the camera output. When the result arrives,
 * getPickedImage checks the returned intent and that file's path. The caller keeps the temp path
 * between the two calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Asks for an image from the gallery, or from a camera that writes it into a temp file.
 */
public class ImagePicker {

    public static File getTempFile(Context context) {
        return new File(context.getCacheDir(), "picked_image.jpg");
    }

    public static Intent createPickIntent(Context context, File tempFile) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Deleting first means a leftover from an earlier pick reads as length 0, so
        // getPickedImage only takes a file written for this request.
        tempFile.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, "com.quarerix.provider", tempFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * The returned uri wins; else the temp file when the camera wrote it; else the camera's
     * "data" thumbnail.
     */
    public static PickResult getPickedImage(Context context, Intent data, String tempPath) {
        if (data != null && data.getData() != null) {
            return new PickResult(data.getData(), null);
        }
        File tempFile = new File(tempPath);
        // length() is 0 for a file that does not exist, so a camera that wrote nothing falls
        // through to the thumbnail.
        if (tempFile.length() > 0) {
            return new PickResult(Uri.fromFile(tempFile), null);
        }
        Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        return new PickResult(null, bitmap);
    }
}
