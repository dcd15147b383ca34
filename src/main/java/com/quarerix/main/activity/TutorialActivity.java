/*
 * Shows the tutorial layout, then finds its YouTube player view and calls m() on it; the layout
 * must be set first for the lookup to succeed.
 */
package com.quarerix.main.activity;

import android.os.Bundle;

import com.quarerix.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import unnamed.BaseCompatActivity;

public class TutorialActivity extends BaseCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.m();
    }
}
