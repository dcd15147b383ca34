/*
 * Drives IntroActivity under Robolectric with native graphics: the slider setup, the New button,
 * and the Open button's whole pick round trip. Pictures are checked end to end by launching
 * MainActivity with the intent IntroActivity started and reading pixels from its ImageView. Small
 * solid-colour bitmaps make one pixel enough to tell where a picture came from. Private slider
 * state is read by field name through ReflectionHelpers.
 */
package com.quarerix.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.daimajia.slider.library.Transformers.FadeTransformer;
import com.quarerix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.FontCache;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntroActivityTest {

    /** FileProvider caches its roots across tests, each of which has its own data dir. */
    @Before
    public void forgetFileProviderRoots() {
        // Clearing before each test makes the first getUriForFile build its roots again from the
        // current test's directories.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * The size only has to cover the pixel (5,5) probed below.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Opens MainActivity the way the intent asks and returns the picture it shows. */
    private static Bitmap shown(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable.
        return ((BitmapDrawable) main.picture.getDrawable()).getBitmap();
    }

    @Test
    public void sliderCyclesTheSamplesUnderTheTitleFont() {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = controller.get();
        assertNotNull(activity.pickerListener);
        // These slider fields are private to the library, so the test reads them by name.
        SliderAdapter adapter = ReflectionHelpers.getField(activity.slider, "mSliderAdapter");
        assertEquals(5, adapter.getCount());
        assertTrue(ReflectionHelpers.getField(activity.slider, "mViewPagerTransformer") instanceof FadeTransformer);
        assertTrue((Boolean) ReflectionHelpers.getField(activity.slider, "mCycling"));
        // Tab pages forward, shift-tab back.
        ViewPagerEx pager = ReflectionHelpers.getField(activity.slider, "mViewPager");
        int page = pager.getCurrentItem();
        // page + 1 can only be reached if the pager does not start on its last page.
        pager.executeKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB));
        assertEquals(page + 1, pager.getCurrentItem());
        pager.executeKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0, KeyEvent.META_SHIFT_ON));
        assertEquals(page, pager.getCurrentItem());
        TextView title = activity.findViewById(R.id.quarerix_text);
        // The two compare equal only when the title was given FontCache's cached instance for
        // index 9.
        assertEquals(FontCache.getTypeface(activity, 9), title.getTypeface());
        // Stopping the activity must turn cycling off, which the next assert checks.
        controller.stop();
        assertFalse((Boolean) ReflectionHelpers.getField(activity.slider, "mCycling"));
    }

    @Test
    public void newOpensABlankPicture() {
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        activity.newButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // MainActivity paints white only when the intent gives it no picture, so a white corner
        // shows the click started it without one.
        assertEquals(Color.WHITE, shown(started).getPixel(0, 0));
    }

    @Test
    public void openPicksAnImageForMainActivity() throws Exception {
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        IntroActivity activity = controller.get();
        activity.openButton.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        // EXTRA_OUTPUT must carry a target for the camera, which the recreate case below relies
        // on.
        assertNotNull(pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // A picked file: MainActivity gets its uri and shows it.
        File picked = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            solid(Color.RED).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries a uri, which must be forwarded unchanged as the started intent's
        // data; MainActivity decodes it as red.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), started.getData());
        assertEquals(Color.RED, shown(started).getPixel(5, 5));

        // A camera thumbnail: MainActivity gets the bitmap.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("data", solid(Color.BLUE)));
        started = shadowOf(activity).getNextStartedActivity();
        assertNull(started.getData());
        assertEquals(Color.BLUE, shown(started).getPixel(5, 5));

        // A camera that wrote the temp file while the system recreated this screen: its uri.
        File temp = new File(activity.pendingFilePath);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            solid(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(temp), started.getData());

        // Cancelled: a blank picture.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getData());
        assertFalse(started.hasExtra("data"));
        assertEquals(Color.WHITE, shown(started).getPixel(5, 5));
    }
}
