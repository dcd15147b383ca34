// Stand-in for the YouTube player view: the videos' server can't be had here, so the player
// shows a plain placeholder.
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        // Builds no player, unlike the library's view, and the placeholder appears only once m is
        // called.
        super(context, attrs);
    }

    /** Shows the placeholder where the video would play. */
    public void m() {
        setBackgroundColor(Color.BLACK);
        TextView text = new TextView(getContext());
        text.setText("Video");
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
