/*
 * Shows a paged intro with a dot indicator on first use and otherwise goes straight to
 * MainActivity. A SharedPreferences flag, true until the Get Started button sets it false, decides
 * which happens.
 */
package com.quarerix.tour;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.quarerix.R;
import com.quarerix.main.activity.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

import unnamed.BaseActivity;
import unnamed.StoryPagerAdapter;

public class SplashActivity extends BaseActivity {

    private CirclePageIndicator circleIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashlayout);
        final ViewPager storyPager = findViewById(R.id.storyPager);
        StoryPagerAdapter storyAdapter = new StoryPagerAdapter(getSupportFragmentManager(),
                this);

        storyPager.setAdapter(storyAdapter);
        // Keeps up to three pages on each side of the current page alive.
        storyPager.setOffscreenPageLimit(3);

        circleIndicator = findViewById(R.id.circleIndicator);
        circleIndicator.setViewPager(storyPager);

        // The intro and the button both read and write the same private preferences file.
        final SharedPreferences prefs = getSharedPreferences("com.quarerix", Context.MODE_PRIVATE);

        // A missing key reads as true, so a fresh install shows the intro.
        boolean firstTime = prefs.getBoolean("first.time.use", true);

        // finish() does not return from onCreate, so the rest of the setup still runs on the
        // finishing activity.
        if (!firstTime) {
            // Launch MainActivity
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);

            // close this activity
            finish();
        }

        Button getStarted = findViewById(R.id.btnGetStarted);
        getStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("first.time.use", false);
                // apply() writes to disk asynchronously, so starting MainActivity right away does
                // not wait for the write.
                editor.apply();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                SplashActivity.this.startActivity(intent);
                finish();
            }
        });

        storyPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The indicator is moved to the selected page in both branches, so it is already on
            // the right dot when it reappears.
            @Override
            public void onPageSelected(int position) {
                // hide indicator on the page at index 2
                if (position == 2) {
                    circleIndicator.setVisibility(View.GONE);
                    circleIndicator.setCurrentItem(position);
                } else {
                    circleIndicator.setVisibility(View.VISIBLE);
                    circleIndicator.setCurrentItem(position);
                }
            }
        });
    }
}
