/*
 * Drives the crop screen under Robolectric with native graphics, so real PNG and JPEG files can be
 * decoded, cropped and re-encoded. Each test writes a red 200 by 100 source image to the app's
 * files directory and starts the activity with that file URI as its intent data. It then waits
 * until the cropper reports a loaded image before clicking any buttons. The cropper works on
 * background threads, so every step that reloads the image goes through waitFor, which polls while
 * draining the main looper. The tests cover aspect ratios, the undo and redo history, the proceed
 * and back results and how file extensions are found.
 */
package com.quarerix.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;
import com.quarerix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCropImageActivityTest {

    /** FileProvider caches its roots across tests, each of which has its own data dir. */
    @Before
    public void forgetFileProviderRoots() {
        // Clearing the static map makes the next getUriForFile call resolve the provider paths
        // against the current test's directories.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Quality 100 is passed for both formats; the fixed 200-pixel width is what later tests
     * compare against the loaded and cropped sizes.
     */
    private static Uri source(String name, Bitmap.CompressFormat format) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The cropper loads and crops on background threads and reports on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives the work up to 500 rounds of 10 ms, about five seconds, running queued main-looper
        // messages after each sleep so results posted from background threads are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking again after the loop turns a timeout into a test failure instead of a silent
        // return.
        assertTrue(done.getAsBoolean());
    }

    /**
     * setup() runs the activity through create, start and resume; a non-null whole-image rectangle
     * is taken as the sign that the bitmap has finished loading.
     */
    private static MyCropImageActivity open(Uri uri) throws InterruptedException {
        MyCropImageActivity activity = Robolectric.buildActivity(MyCropImageActivity.class,
                new Intent().setData(uri)).setup().get();
        waitFor(() -> activity.cropImageView.getWholeImageRect() != null);
        return activity;
    }

    /** Undo and redo reload the image and apply the rest of the state once it has loaded. */
    private static void reload(MyCropImageActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // Waiting on the rectangle matters because the flip and rotation checks that follow only
        // hold once the reloaded image has had the saved state applied.
        waitFor(() -> activity.cropImageView.getWholeImageRect() != null);
    }

    private static void assertRatio(CropImageView view, int width, int height) {
        // Checks both that the ratio is fixed and the exact width and height pair, so 16:9 and
        // 9:16 are told apart.
        assertTrue(view.isFixAspectRatio());
        assertEquals(new Pair<>(width, height), view.getAspectRatio());
    }

    private static void customRatio(MyCropImageActivity activity, String width, String height) {
        // The custom radio opens a dialog, and the newest shown dialog is taken to be that one.
        activity.findViewById(R.id.aspectratio_custom).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ar_width)).setText(width);
        ((EditText) dialog.findViewById(R.id.ar_height)).setText(height);
        // Idling after the positive button lets anything the dialog handler posts run before the
        // caller asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheImageAndFixesRatios() throws Exception {
        Uri uri = source("source.png", Bitmap.CompressFormat.PNG);
        MyCropImageActivity activity = open(uri);
        CropImageView view = activity.cropImageView;
        assertEquals(uri, view.getImageUri());
        // The full source width of 200 shows the image was decoded at its real size.
        assertEquals(200, view.getWholeImageRect().width());
        // The compress format is taken from the source, here PNG.
        assertEquals(Bitmap.CompressFormat.PNG, activity.compressFormat);

        activity.findViewById(R.id.aspectratio_1_1).performClick();
        assertRatio(view, 1, 1);
        activity.findViewById(R.id.aspectratio_16_9).performClick();
        assertRatio(view, 16, 9);
        // The free choice unfixes the ratio rather than setting a new pair.
        activity.findViewById(R.id.aspectratio_free).performClick();
        assertFalse(view.isFixAspectRatio());

        // Choosing 4:3 first shows that a custom ratio of 3:2 replaces whatever fixed ratio was
        // applied before.
        activity.findViewById(R.id.aspectratio_4_3).performClick();
        customRatio(activity, "3", "2");
        assertRatio(view, 3, 2);
        // After a valid entry the custom radio stays recorded as the selection.
        assertEquals(R.id.aspectratio_custom, activity.selectedAspectRatioId);

        // A zero or empty field puts back the last applied ratio's radio.
        for (String width : new String[]{"0", ""}) {
            // Each round first applies 9:16, so the rejected entry has a known ratio to fall back
            // to.
            activity.findViewById(R.id.aspectratio_9_16).performClick();
            customRatio(activity, width, "5");
            // A width of 0 and an empty width are both refused, so the group goes back to the 9:16
            // radio and the view keeps 9:16.
            assertEquals(R.id.aspectratio_9_16, activity.aspectRatioGroup.getCheckedRadioButtonId());
            assertRatio(view, 9, 16);
        }
    }

    @Test
    public void editsCanBeUndoneAndRedone() throws Exception {
        Uri uri = source("edit.png", Bitmap.CompressFormat.PNG);
        MyCropImageActivity activity = open(uri);
        CropImageView view = activity.cropImageView;

        // Undo with an empty history does nothing.
        activity.findViewById(R.id.undo).performClick();
        // No edit has been recorded yet, so the view keeps its unflipped state and the source URI.
        assertFalse(view.isFlippedVertically());
        assertEquals(uri, view.getImageUri());

        activity.findViewById(R.id.flipver).performClick();
        assertTrue(view.isFlippedVertically());
        activity.findViewById(R.id.fliphor).performClick();
        assertTrue(view.isFlippedHorizontally());
        // Undo removes only the last step, the horizontal flip, and the vertical flip survives the
        // reload.
        reload(activity, R.id.undo);
        assertTrue(view.isFlippedVertically());
        assertFalse(view.isFlippedHorizontally());
        // Redo puts back the horizontal flip that undo took away.
        reload(activity, R.id.redo);
        assertTrue(view.isFlippedHorizontally());

        // Two right turns of 90 give 180; each turn is its own history step, so one undo goes back
        // to 90.
        activity.findViewById(R.id.rotateRight).performClick();
        activity.findViewById(R.id.rotateRight).performClick();
        assertEquals(180, view.getRotatedDegrees());
        reload(activity, R.id.undo);
        assertEquals(90, view.getRotatedDegrees());
        reload(activity, R.id.redo);
        assertEquals(180, view.getRotatedDegrees());
        // A left turn subtracts 90 from the current 180.
        activity.findViewById(R.id.rotateLeft).performClick();
        assertEquals(90, view.getRotatedDegrees());

        activity.findViewById(R.id.crop).performClick();
        // The crop runs in the background and swaps the view to a new file, so the wait needs both
        // a changed URI and a loaded image.
        waitFor(() -> !uri.equals(view.getImageUri()) && view.getWholeImageRect() != null);
        File cropped = new File(view.getImageUri().getPath());
        // The cropped file is written to the app's files directory with a cropped_ prefix and is
        // not empty.
        assertEquals(activity.getFilesDir(), cropped.getParentFile());
        assertTrue(cropped.getName().startsWith("cropped_") && cropped.length() > 0);

        // Undoing the crop returns to the source URI together with the 90-degree turn and both
        // flips that were in force just before the crop.
        reload(activity, R.id.undo);
        assertEquals(uri, view.getImageUri());
        assertEquals(90, view.getRotatedDegrees());
        assertTrue(view.isFlippedVertically() && view.isFlippedHorizontally());
    }

    @Test
    public void proceedReturnsTheCropInTheSourceFormat() throws Exception {
        Uri uri = source("photo.jpg", Bitmap.CompressFormat.JPEG);
        MyCropImageActivity activity = open(uri);
        // Proceed crops in the background and finishes the activity, so the test waits on
        // isFinishing.
        activity.findViewById(R.id.proceed).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getResultUri reads the URI out of the result intent; it must be the provider content URI
        // for cropped.jpg in the cache directory.
        Uri result = MyCropImageActivity.getResultUri(shadowOf(activity).getResultIntent());
        assertEquals("content://com.quarerix.provider/cache/cropped.jpg", result.toString());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the header, giving the MIME type and width without loading
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(activity.getCacheDir(), "cropped.jpg").getPath(), options);
        // A JPEG source yields a JPEG result, and the untouched crop window keeps the full
        // 200-pixel width.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(200, options.outWidth);
    }

    @Test
    public void backReturnsTheSourceAndResetRecreates() throws Exception {
        Uri uri = source("back.png", Bitmap.CompressFormat.PNG);
        ActivityController<MyCropImageActivity> controller = Robolectric.buildActivity(
                MyCropImageActivity.class, new Intent().setData(uri)).setup();
        MyCropImageActivity activity = controller.get();
        // Choosing 1:1 before reset shows that reset drops the chosen ratio.
        activity.findViewById(R.id.aspectratio_1_1).performClick();
        activity.findViewById(R.id.reset).performClick();
        // Reset recreates the activity; once the main looper has run, controller.get() returns a
        // different instance.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(activity, controller.get());

        activity = controller.get();
        // The recreated screen starts on the free ratio.
        assertEquals(R.id.aspectratio_free, activity.aspectRatioGroup.getCheckedRadioButtonId());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Leaving with back still reports success and hands back the unchanged source URI.
        assertEquals(uri, MyCropImageActivity.getResultUri(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void fileExtensionComesFromTheTypeOrThePath() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri png = source("typed.png", Bitmap.CompressFormat.PNG);
        // Both a provider content URI and a plain file URI are checked, so both ways of finding
        // the extension are run.
        Uri content = FileProvider.getUriForFile(context, "com.quarerix.provider", new File(png.getPath()));
        assertEquals("png", MyCropImageActivity.getFileExtension(context, content));
        assertEquals("jpg", MyCropImageActivity.getFileExtension(context, Uri.parse("file:///x/a.jpg")));
        // A null URI gives a null extension rather than throwing.
        assertNull(MyCropImageActivity.getFileExtension(context, null));
    }
}
