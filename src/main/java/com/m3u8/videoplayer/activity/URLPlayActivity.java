/*
 * Applies the saved night-mode theme before inflating the screen. On every start it builds a
 * SimpleExoPlayer, attaches it to the view, and prepares a source for the intent's URI, chosen by
 * content type and fed by the download manager's data source factory. onStop detaches and releases
 * it, so each return to the screen builds a new player and starts the stream from the beginning.
 */
package com.m3u8.videoplayer.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.common.AppConstants;
import com.m3u8.videoplayer.download.DownloadManagerProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.m3u8.videoplayer.R;

/**
 * Plays the network stream given as the intent's data. The player lives from onStart to onStop.
 */
public class URLPlayActivity extends AppConstants {
    public PlayerView playerView;
    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle bundle) {
        // Same "setting" file, key and default as the video row popup, so night mode is on until
        // turned off.
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        if (sharedPreferences.getBoolean("night_mode", true)) {
            // The theme has to be set before setContentView, or the views inflate with the
            // manifest theme.
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(bundle);
        setContentView(R.layout.activity_url_play);
        playerView = (PlayerView) findViewById(R.id.player_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // An error is only shown as a long toast; the player stays as it is until onStop
                // releases it.
                Toast.makeText(URLPlayActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        playerView.setPlayer(player);
        // The intent must carry a URI as its data, since getData is passed on unchecked.
        player.setMediaSource(buildMediaSource(getIntent().getData()));
        player.prepare();
        // Playback starts as soon as enough is buffered.
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is detached before release, so it stops using the player being released.
        playerView.setPlayer(null);
        player.release();
        // Cleared so that no reference to the released instance remains; onStart builds a fresh
        // one.
        player = null;
    }

    /**
     * Chooses the source by the address's content type, as the video player does.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DataSource.Factory dataSourceFactory = DownloadManagerProvider.getInstance(getApplicationContext()).buildDataSourceFactory();
        MediaItem mediaItem = MediaItem.fromUri(uri);
        // inferContentType looks at the path's ending: for example, .m3u8 gives HLS and .mpd gives
        // DASH, while an unrecognised ending gives TYPE_OTHER and a progressive source.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);
            default:
                // Any type outside the four cases throws, so onStart fails with this exception.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
}
