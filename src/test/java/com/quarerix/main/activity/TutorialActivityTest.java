/*
 * Starts the tutorial screen and checks that, once setup has run, its player container holds
 * exactly one child view.
 */
package com.quarerix.main.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.quarerix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void showsThePlayerPlaceholder() {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ViewGroup player = activity.findViewById(R.id.youtube_player_view);
        assertEquals(1, player.getChildCount());
    }
}
