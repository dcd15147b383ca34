/*
 * Checks the first-run story and the later skip to the main screen, both keyed on the boolean
 * first.time.use in the com.quarerix preferences. On first launch a three-page pager is shown with
 * a circle indicator. The Get Started button stores false, starts MainActivity and finishes. Once
 * false is stored, SplashActivity starts MainActivity and finishes during setup.
 */
package com.quarerix.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quarerix.R;
import com.quarerix.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstLaunchShowsTheStoryUntilGetStarted() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.storyPager);
        View indicator = activity.findViewById(R.id.circleIndicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertFalse(activity.isFinishing());

        // The indicator hides on the last page, index 2, and comes back when paging back to index
        // 1.
        pager.setCurrentItem(2);
        assertEquals(View.GONE, indicator.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, indicator.getVisibility());

        activity.findViewById(R.id.btnGetStarted).performClick();
        // The read uses true as its default, so the test fails unless the button really stored
        // false.
        assertFalse(activity.getSharedPreferences("com.quarerix", Context.MODE_PRIVATE)
                .getBoolean("first.time.use", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.quarerix", Context.MODE_PRIVATE)
                .edit().putBoolean("first.time.use", false).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
