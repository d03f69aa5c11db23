/*
 * Plays one YouTube video full screen, using the id passed in the "v_id" extra. It loads the video
 * as soon as the player view reports ready. It preloads the first interstitial when connectivity
 * or ad data arrives, and routes the back button through that interstitial, while the on-screen
 * back icon finishes the activity directly.
 */
package com.m3u8.videoplayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ads.listener.AdListener;
import app.common.AppConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import com.m3u8.videoplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.concurrent.Callable;

public class YoutubePlayerActivity extends AppConstants implements AdListener {

    public YouTubePlayerView youTubePlayerView;
    private ImageView iv_back;
    public String v_id;

    public void onCreate(Bundle savedInstanceState) {
        if (getSharedPreferences("setting", MODE_PRIVATE).getBoolean("night_mode", true)) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        // Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
        getWindow().setFlags(1024, 1024);

        Intent intent = getIntent();
        String String_file = intent.getStringExtra("name");
        this.v_id = intent.getStringExtra("v_id");


        this.iv_back = (ImageView) findViewById(R.id.iv_back);
        this.iv_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                YoutubePlayerActivity.this.finish();
                YoutubePlayerActivity.this.overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
            }
        });

        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the view as a lifecycle observer lets the player follow the activity's
        // lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        // Start the video as soon as the player is ready
        youTubePlayerView.addYouTubePlayerListener(new com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // The load starts at 0 seconds, using the id read from the intent in onCreate.
                youTubePlayer.loadVideo(v_id, 0.0F);
            }
        });


    }

    @Override
    public void onInternetConnected() {
        loadInterstitial1();
    }

    @Override
    public void onInternetDisconnected() {

    }

    @Override
    public void onAdDataDownloaded() {
        loadInterstitial1();
    }

    /**
     * The real back navigation and its animation run inside the Callable given to
     * showInter1AdonClosed.
     */
    public void onBackPressed() {
        showInter1AdonClosed(new Callable() {
            public Object call() throws Exception {
                YoutubePlayerActivity.super.onBackPressed();
                overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
                return null;
            }
        });
    }

}
