/*
 * Lets the user crop, rotate and flip the image named by the starting Intent's data URI, with undo
 * and redo, and hands a URI back under the "resultUri" extra. onCreate picks the save format from
 * the file extension and wires the aspect-ratio radios and the custom-ratio dialog. onResume
 * builds the CropImageView and loads the source whenever none exists, and onStop discards it. Each
 * edit button snapshots the view into undoHistory first. An interim crop is written to a temp file
 * and reloaded as the new image, while proceed writes to a cache file whose URI is returned. Undo
 * and redo store pendingState and reload its image, and onSetImageUriComplete applies the rest
 * once loading ends.
 */
package com.quarerix.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImageView;
import com.crashlytics.android.Crashlytics;
import com.quarerix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.BaseActivity;
import unnamed.CropState;
import unnamed.CropStateHistory;

/**
 * onClick dispatches on the clicked view's id, so any view whose clicks reach it with one of the
 * listed ids triggers that action; ids it does not list are ignored.
 */
public class MyCropImageActivity extends BaseActivity implements CropImageView.OnCropImageCompleteListener, CropImageView.OnSetImageUriCompleteListener, View.OnClickListener {

    /**
     * Holds the CropImageView, which is added in onResume and removed again on stop, finish and
     * destroy.
     */
    public FrameLayout cropImageWrapper;
    /**
     * Null between onStop and the next onResume. Handlers that touch it in that window throw, and
     * their try blocks catch the exception.
     */
    public CropImageView cropImageView;
    /**
     * Snapshots taken before each edit. Undo pops from here after pushing the current state onto
     * redoHistory.
     */
    public CropStateHistory undoHistory;
    /**
     * Cleared by every new edit, so redo can only replay states that were left through undo.
     */
    public CropStateHistory redoHistory;
    // The state that undo or redo restores, applied once its image has loaded.
    public CropState pendingState;

    /**
     * Taken from the Intent's data. It is returned unchanged on back press and reloaded when a
     * crop yields no URI.
     */
    public Uri sourceUri;
    /**
     * Set only by proceed. onCropImageComplete compares the result URI with it to tell a final
     * save from an interim crop.
     */
    public Uri outputUri;
    /**
     * Can be null when no extension is found. String concatenation then puts "null" into file
     * names, e.g. "cropped.null".
     */
    public String fileExtension;
    /**
     * Fixed once in onCreate and used for every crop and save.
     */
    public Bitmap.CompressFormat compressFormat;

    public RadioGroup aspectRatioGroup;
    /**
     * Id of the ratio last actually applied. The custom dialog reverts the radios to it when input
     * is cancelled or invalid.
     */
    public int selectedAspectRatioId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        undoHistory = new CropStateHistory();
        redoHistory = new CropStateHistory();

        sourceUri = getIntent().getData();
        // Calling equalsIgnoreCase on the literal tolerates a null extension. "png" maps to PNG,
        // "webp" to WEBP, and anything else, null included, maps to JPEG.
        fileExtension = MyCropImageActivity.getFileExtension(this, sourceUri);
        if ("png".equalsIgnoreCase(fileExtension)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if ("webp".equalsIgnoreCase(fileExtension)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        cropImageWrapper = findViewById(R.id.cropImageViewWrapper);

        aspectRatioGroup = findViewById(R.id.aspectratio_group);
        // The radios keep no saved choice, so reset starts with "free" like a first open.
        aspectRatioGroup.setSaveFromParentEnabled(false);
        // Checked before the listener is attached, so this initial check runs no case and touches
        // no view.
        aspectRatioGroup.check(R.id.aspectratio_free);
        selectedAspectRatioId = R.id.aspectratio_free;
        // Each case sets the view's ratio first and records the id only afterwards, so a throw
        // leaves selectedAspectRatioId at the last applied ratio. The custom radio has no case
        // here because its own click listener handles it.
        aspectRatioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch(checkedId) {
                    case R.id.aspectratio_free:
                        try {
                            cropImageView.setFixedAspectRatio(false);
                            selectedAspectRatioId = R.id.aspectratio_free;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        break;
                    case R.id.aspectratio_1_1:
                        try {
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(1, 1);
                            selectedAspectRatioId = R.id.aspectratio_1_1;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        break;
                    case R.id.aspectratio_3_4:
                        try {
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(3, 4);
                            selectedAspectRatioId = R.id.aspectratio_3_4;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        break;
                    case R.id.aspectratio_4_3:
                        try {
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(4, 3);
                            selectedAspectRatioId = R.id.aspectratio_4_3;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        break;
                    case R.id.aspectratio_9_16:
                        try {
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(9, 16);
                            selectedAspectRatioId = R.id.aspectratio_9_16;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        break;
                    case R.id.aspectratio_16_9:
                        try {
                            cropImageView.setFixedAspectRatio(true);
                            cropImageView.setAspectRatio(16, 9);
                            selectedAspectRatioId = R.id.aspectratio_16_9;
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });

        // Caps each field at two digits. Combined with the greater-than-zero check, each side of a
        // custom ratio falls in 1..99.
        final InputFilter LENGTH_FILTER = new InputFilter.LengthFilter(2);


        findViewById(R.id.aspectratio_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(MyCropImageActivity.this);
                    LayoutInflater inflater = LayoutInflater.from(MyCropImageActivity.this);
                    final View aspectRatioDialogView = inflater.inflate(R.layout.edit_aspect_ratio_view, null);
                    final EditText aspectRatioWidth = aspectRatioDialogView.findViewById(R.id.ar_width);
                    final EditText aspectRatioHeight = aspectRatioDialogView.findViewById(R.id.ar_height);

                    aspectRatioWidth.setInputType(InputType.TYPE_CLASS_NUMBER);
                    aspectRatioHeight.setInputType(InputType.TYPE_CLASS_NUMBER);
                    aspectRatioWidth.setFilters(new InputFilter[]{ LENGTH_FILTER });
                    aspectRatioHeight.setFilters(new InputFilter[]{ LENGTH_FILTER });
                    aspectRatioWidth.setEms(2);
                    aspectRatioHeight.setEms(2);

                    // Prefills both fields with the view's current ratio, so the dialog opens
                    // showing, e.g., 16 and 9 after the 16:9 radio.
                    Pair<Integer, Integer> associatedAspectRatio = cropImageView.getAspectRatio();
                    if (associatedAspectRatio != null) {
                        if (associatedAspectRatio.first != null) aspectRatioWidth.setText(String.valueOf(associatedAspectRatio.first));
                        if (associatedAspectRatio.second != null) aspectRatioHeight.setText(String.valueOf(associatedAspectRatio.second));
                    }

                    aspectRatioWidth.setGravity(Gravity.CENTER);
                    aspectRatioHeight.setGravity(Gravity.CENTER);

                    alert.setTitle("Custom Aspect Ratio")
                            .setView(aspectRatioDialogView)
                            .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // An empty field makes parseInt throw
                                        // NumberFormatException. A zero is turned into the same
                                        // exception below, so both reach one revert path; e.g.
                                        // width "4" with height "" reverts.
                                        int arWidth = Integer.parseInt(aspectRatioWidth.getText().toString());
                                        int arHeight = Integer.parseInt(aspectRatioHeight.getText().toString());

                                        if (arWidth > 0 && arHeight > 0) {
                                            cropImageView.setFixedAspectRatio(true);
                                            cropImageView.setAspectRatio(arWidth, arHeight);
                                            selectedAspectRatioId = R.id.aspectratio_custom;
                                        } else {
                                            throw new NumberFormatException();
                                        }
                                    } catch (NumberFormatException nfe) {
                                        // If a custom ratio was already in force, the radios stay
                                        // on custom. Otherwise the previously applied radio is
                                        // checked again, which reruns its case and reapplies that
                                        // ratio.
                                        if (selectedAspectRatioId != R.id.aspectratio_custom) aspectRatioGroup.check(selectedAspectRatioId);
                                    }

                                }
                            })
                            .setNegativeButton(R.string.cancel_lowercase, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling, or dismissing with back below, reverts the same
                                    // way as invalid input does.
                                    if (selectedAspectRatioId != R.id.aspectratio_custom) aspectRatioGroup.check(selectedAspectRatioId);
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    if (selectedAspectRatioId != R.id.aspectratio_custom) aspectRatioGroup.check(selectedAspectRatioId);
                                }
                            });

                    AlertDialog ratioDialog = alert.create();
                    ratioDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Builds a view only when none exists, i.e. on first resume or after onStop cleared it. A
        // pause without a stop keeps the current view and its edits.
        if (cropImageView == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent so that only the inner CropImageView is attached to the
            // wrapper.
            View cropView = inflater.inflate(R.layout.crop_image_view_layout, null);
            cropImageView = cropView.findViewById(R.id.cropImageView);

            // Set the cropping and loading listeners to this activity
            cropImageView.setOnCropImageCompleteListener(this);
            cropImageView.setOnSetImageUriCompleteListener(this);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The view must be attached before loading so that its load and crop callbacks reach
            // this activity's handlers.
            cropImageWrapper.addView(cropImageView, params);

            // Set the source URI
            cropImageView.setImageUriAsync(sourceUri);
            // The new view has a free ratio, so the radios show it too.
            aspectRatioGroup.check(R.id.aspectratio_free);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Clearing the reference is what makes the next onResume build and load a fresh view.
        cropImageView = null;
        cropImageWrapper.removeAllViews();
        cropImageWrapper.removeAllViewsInLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cropImageWrapper.removeAllViews();
        cropImageWrapper.removeAllViewsInLayout();
    }

    @Override
    public void finish() {
        super.finish();

        // Clears the view as onStop does, so late handlers find no view and their loads are
        // dropped.
        cropImageView = null;
        cropImageWrapper.removeAllViews();
        cropImageWrapper.removeAllViewsInLayout();
    }

    @Override
    public void onBackPressed() {
        // Back returns the source URI as the result, so the caller receives the unedited image
        // under the same key a save uses.
        Intent result = getIntent();
        result.putExtra("resultUri", sourceUri);
        setResult(Activity.RESULT_OK, result);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        try {
            // Every edit pushes a snapshot of the view onto undoHistory before changing it and
            // clears redoHistory, which keeps redo limited to undone steps.
            switch (view.getId()) {
                case R.id.flipver:
                    undoHistory.push(new CropState(cropImageView));
                    redoHistory.clear();
                    cropImageView.flipImageVertically();
                    break;
                case R.id.fliphor:
                    undoHistory.push(new CropState(cropImageView));
                    redoHistory.clear();
                    cropImageView.flipImageHorizontally();
                    break;
                case R.id.rotateLeft:
                    undoHistory.push(new CropState(cropImageView));
                    redoHistory.clear();
                    cropImageView.rotateImage(-90);
                    break;
                case R.id.rotateRight:
                    undoHistory.push(new CropState(cropImageView));
                    redoHistory.clear();
                    cropImageView.rotateImage(90);
                    break;
                case R.id.crop:
                    undoHistory.push(new CropState(cropImageView));
                    redoHistory.clear();
                    // Writes the selected region at quality 90 to a new temp file.
                    // onCropImageComplete then loads that file as the image being edited.
                    cropImageView.croppedImageAsync(compressFormat, 90, 0, 0, CropImageView.RequestSizeOptions.NONE, createTempImageUri());
                    break;
                case R.id.undo:
                    // A null pop leaves the view and both histories untouched. Otherwise the
                    // current state goes onto the opposite history first, so the step can be
                    // reversed again.
                    CropState undoState = undoHistory.pop();
                    if (undoState != null) {
                        redoHistory.push(new CropState(cropImageView));
                        restoreState(undoState);
                    }
                    break;
                case R.id.redo:
                    CropState redoState = redoHistory.pop();
                    if (redoState != null) {
                        undoHistory.push(new CropState(cropImageView));
                        restoreState(redoState);
                    }
                    break;
                case R.id.proceed:
                case R.id.proceed2:
                    // Rotation and flips are read before resetCropRect() and set again after it, so the saved
                    // output keeps the orientation the user sees.
                    int rot = cropImageView.getRotatedDegrees();
                    boolean flipH = cropImageView.isFlippedHorizontally();
                    boolean flipV = cropImageView.isFlippedVertically();

                    // The crop window is reset before saving, so proceed does not reuse the
                    // selection currently on screen.
                    cropImageView.resetCropRect();
                    cropImageView.setRotatedDegrees(rot);
                    cropImageView.setFlippedHorizontally(flipH);
                    cropImageView.setFlippedVertically(flipV);

                    outputUri = getOutputUri();
                    // Saves to the fixed cache file behind the FileProvider URI, so each proceed
                    // overwrites the previous output.
                    cropImageView.croppedImageAsync(compressFormat, 90, 0, 0, CropImageView.RequestSizeOptions.NONE, outputUri);
                    break;
                case R.id.reset:
                    // recreate builds a new activity instance, which reloads the source with a
                    // free ratio, and whose onCreate makes fresh histories as well.
                    recreate();
                    undoHistory.clear();
                    redoHistory.clear();
                    break;
            }
        } catch (Exception e) {
            // Any failure in a button action is logged and then handled as a back press, which
            // returns the source URI and closes the screen.
            Crashlytics.logException(e);
            e.printStackTrace();
            onBackPressed();
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // A null URI reloads the source. A URI equal to outputUri finishes with it as the result.
        // Any other URI, such as a temp file from the crop button, is loaded as the new image.
        Uri resultUri = result.getUriContent();
        if (resultUri == null) {
            loadImage(sourceUri);
        } else if (resultUri.equals(outputUri)) {
            Intent finishIntent = getIntent();
            finishIntent.putExtra("resultUri", resultUri);
            setResult(Activity.RESULT_OK, finishIntent);
            finish();
        } else {
            loadImage(resultUri);
        }
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // A plain load has no state to apply. Rotating a free-ratio image can swap the flips, so
        // they are set last.
        if (pendingState == null) return;
        try {
            // A null crop rect in the state leaves the crop window as the fresh load set it.
            if (pendingState.cropRect != null) {
                cropImageView.setCropRect(pendingState.cropRect);
            }
            cropImageView.setRotatedDegrees(pendingState.rotatedDegrees);
            cropImageView.setFlippedHorizontally(pendingState.flippedHorizontally);
            cropImageView.setFlippedVertically(pendingState.flippedVertically);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        // Cleared even after a failure, so a later plain load never reapplies an old state.
        pendingState = null;
    }

    /**
     * Static entry point used by SaveCroppedImageTask. It returns the canonical path on success
     * and null on failure.
     */
    public static String saveBitmap(MyCropImageActivity act, File targetFile, Bitmap.CompressFormat format, Bitmap bitmap) {
        return act.compressToFile(targetFile, format, bitmap);
    }

    /**
     * Returns "" when the canonical path cannot be resolved but the write still succeeds. Callers
     * must therefore treat only null as failure.
     */
    private String compressToFile(File destFile, Bitmap.CompressFormat compressFormat, Bitmap bitmap) {
        String fileCanonicalPath = "";
        try {
            fileCanonicalPath = destFile.getCanonicalPath();
        } catch (Exception e) {}

        OutputStream outputStream = null;
        try {
            try {
                // Failures while preparing directories or permissions are only logged. If the file
                // truly cannot be opened, the FileOutputStream below throws, and the method fails
                // there.
                destFile.getParentFile().mkdirs();
                destFile.createNewFile();
                if(!destFile.canRead() || !destFile.canWrite()) {
                    try {
                        destFile.setReadable(true);
                        destFile.setWritable(true);
                    } catch(Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

            outputStream = new FileOutputStream(destFile);
            // Quality 100 is passed for every format. PNG ignores it because it is lossless. A
            // failed compression is a failed write.
            if (!bitmap.compress(compressFormat, 100, outputStream)) throw new IOException("Bitmap not compressed");
        } catch (Throwable throwable) {
            // When the parent directory is listable and non-empty, its file count is logged with
            // the original throwable as cause. Otherwise the throwable is logged alone.
            try {
                if (bitmap != null) {
                    int fileCount = 0;
                    try {
                        fileCount = destFile.getParentFile().listFiles().length;
                    } catch (Throwable listError) { Crashlytics.logException(listError); }

                    if (fileCount > 0) {
                        Crashlytics.logException(new RuntimeException(fileCount + "files in dir", throwable));
                    } else {
                        Crashlytics.logException(throwable);
                    }
                }
            } finally {
                // Closes the stream on the failure path too before returning null. Close errors
                // are swallowed so they cannot hide the original failure.
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (IOException ignored) {}
            }

            return null;
        }


        try {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException e) {}


        return fileCanonicalPath;
    }

    /**
     * Each call creates a new file named "cropped_" plus a random part and the source's extension
     * in the app's files directory. It returns null if the file cannot be created.
     */
    public Uri createTempImageUri() {
        try {
            File tempImageFile = File.createTempFile("cropped_", "." + fileExtension, getFilesDir());
            Uri returnUri = Uri.fromFile(tempImageFile);
            tempImageFile.deleteOnExit();
            return returnUri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Uri getOutputUri() {
        // The same name is used on every call, so every save targets one cache file.
        File croppedImage = new File(getCacheDir(), "cropped" + "." + fileExtension);
        return FileProvider.getUriForFile(this, "com.quarerix.provider",croppedImage);
    }

    /**
     * Does nothing while no view exists, so a load requested between onStop and the next onResume
     * is dropped.
     */
    private void loadImage(Uri imageUri) {
        if (cropImageView != null) {
            cropImageView.setImageUriAsync(imageUri);
        }
    }

    /**
     * Setting pendingState before loading is required. Setting it after could let the load's
     * callback run first and miss the state.
     */
    private void restoreState(CropState state) {
        // Loading clears the view's rotation and crop window; onSetImageUriComplete applies the
        // rest of the state once the image is in.
        pendingState = state;
        loadImage(state.imageUri);
    }

    /**
     * For content URIs, the extension comes from the MIME type the resolver reports, e.g.
     * image/png gives "png". For other schemes it comes from the path. Any exception, such as a
     * null URI or scheme, yields null.
     */
    public static String getFileExtension(Context c, Uri u) {
        try {
            if (u.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                ContentResolver cr = c.getContentResolver();
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                return mime.getExtensionFromMimeType(cr.getType(u));
            } else {
                return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(u.getPath())).toString());
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the URI that a save or a back press put into the returned Intent.
     */
    public static Uri getResultUri(Intent data) {
        return data.getParcelableExtra("resultUri");
    }

    /**
     * Crops on a background thread, writes the bitmap to a new temp file through saveBitmap, and
     * then loads that file into the view.
     */
    public class SaveCroppedImageTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {

            // Zero width and height with NONE request the crop at its natural size, matching the
            // asynchronous crops above.
            Bitmap croppedBitmap = cropImageView.getCroppedImage(0, 0, CropImageView.RequestSizeOptions.NONE);

            try {
                File tempImageFile = File.createTempFile("cropped_", "." + fileExtension, getFilesDir());

                saveBitmap(MyCropImageActivity.this, tempImageFile, compressFormat, croppedBitmap);

                cropImageView.setImageUriAsync(Uri.fromFile(tempImageFile));
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
