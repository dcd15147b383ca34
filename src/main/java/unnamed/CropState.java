/*
 * Copies a CropImageView's image uri, crop rectangle, flip flags and rotation into final fields
 * when it is constructed. Later changes to the view do not update a snapshot that was already
 * taken. CropStateHistory keeps these snapshots as a stack.
 */
package unnamed;

import android.graphics.Rect;
import android.net.Uri;

import com.canhub.cropper.CropImageView;

/**
 * A snapshot of a crop view's image, crop window, flips and rotation.
 */
public class CropState {
    public final Uri imageUri;
    public final Rect cropRect;
    public final boolean flippedHorizontally;
    public final boolean flippedVertically;
    public final int rotatedDegrees;

    public CropState(CropImageView view) {
        imageUri = view.getImageUri();
        cropRect = view.getCropRect();
        flippedHorizontally = view.isFlippedHorizontally();
        flippedVertically = view.isFlippedVertically();
        rotatedDegrees = view.getRotatedDegrees();
    }
}
