/*
 * Chooses one bitmap from the launching intent in onCreate and shows it in the picture view. A
 * data uri takes precedence over the "data" extra. A uri that fails to open or decode leaves no
 * bitmap, even when an extra was present, and a white bitmap is shown instead.
 */
package com.quarerix.main.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.quarerix.R;

import java.io.InputStream;

/**
 * Shows the picture it is opened with: the intent's data uri, else its "data" bitmap, else a
 * blank white one.
 */
public class MainActivity extends Activity {
    public ImageView picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        picture = findViewById(R.id.picture);

        Bitmap bitmap = getIntent().getParcelableExtra("data");
        Uri uri = getIntent().getData();
        if (uri != null) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Clearing here, rather than keeping the extra, makes a failed uri fall through to
                // the blank picture below.
                bitmap = null;
            }
        }
        if (bitmap == null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Sized to the display in pixels, so a 1080 by 1920 screen gets a 1080 by 1920 white
            // bitmap.
            bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
        }
        picture.setImageBitmap(bitmap);
    }
}
