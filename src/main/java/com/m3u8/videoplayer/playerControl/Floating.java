/*
 * Plays a list of videos in a small window added through WindowManager from a service, using one
 * ExoPlayer. onStartCommand builds the window and reads the item list, start index and start
 * offset from the intent. It queues every item into the player in list order and sizes the view
 * from sizeMode. onDestroy removes the window and releases the player. launchFullScreen passes the
 * item playing now and its offset to a full-screen activity, stores the offset, then stops the
 * service, so it reads the player before onDestroy releases it. The button and drag listeners each
 * receive this service instance.
 */
package com.m3u8.videoplayer.playerControl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.SimpleExoPlayer;
import app.data.PlayerDbHelper;
import app.floating.listener.FloatingDragListener;
import app.floating.listener.FloatingHideListener;
import app.floating.listener.FloatingPlaylistListener;
import app.floating.listener.FloatingCloseListener;
import app.floating.listener.FloatingVideoListListener;
import app.floating.listener.FloatingResizeNextListener;
import app.floating.listener.FloatingResizePrevListener;

import com.google.android.exoplayer2.ui.PlayerView;
import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.common.VideoPath;
import com.m3u8.videoplayer.model.Model_images;

import com.google.android.exoplayer2.MediaItem;

import java.util.List;

public class Floating extends Service {
    /**
     * A copy of url, made only in launchFullScreen before the file name is cut from it.
     */
    public String currentUrl;
    public ImageButton decreaseSizeButton;
    public String fileName;
    public String from;
    public ImageButton increaseSizeButton;
    public View mFloatingView;
    /**
     * Size step read in onStartCommand: 1, 2 or 3 picks the player view's dimensions, and any
     * other value is reset to 1.
     */
    public int sizeMode = 1;
    /**
     * Receives the current item's playback offset when launchFullScreen leaves the window.
     */
    public PlayerDbHelper mPositionStore;
    public WindowManager mWindowManager;
    public SimpleExoPlayer player;
    public PlayerView simpleExoPlayerView;
    /**
     * Url of the start item after onStartCommand, then of the item playing when launchFullScreen
     * runs.
     */
    public String url;
    public int folderPos;
    /**
     * Index into the intent's list. The player's window index matches it because each list item
     * becomes one source, in list order.
     */
    public int position;
    public String videoName;
    public int windowType;

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs after dismiss or launchFullScreen calls stopSelf. Playback is stopped before release,
     * and the view is removed only if a start added one.
     */
    public void onDestroy() {
        super.onDestroy();
        this.player.setPlayWhenReady(false);
        this.player.release();
        if (this.mFloatingView != null) {
            this.mWindowManager.removeView(this.mFloatingView);
        }
    }

    public void dismiss() {
        stopSelf();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start replaces the window and player that a previous start left shown.
        if (this.mFloatingView != null) {
            this.mWindowManager.removeView(this.mFloatingView);
            this.player.release();
        }
        // A new store is made on every start.
        this.mPositionStore = new PlayerDbHelper(getApplicationContext());
        this.mFloatingView = LayoutInflater.from(this).inflate(R.layout.popup_window, (ViewGroup) null);
        // The window type depends on platform level: 26 and above get one value, older levels
        // another, and the chosen value goes into the layout params below.
        if (Build.VERSION.SDK_INT >= 26) {
            this.windowType = 2038;
        } else {
            this.windowType = 2002;
        }
        // Wraps content in both directions. The same params instance is later handed to the drag
        // listener, so that listener holds the params the window was added with.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, windowType, 8, -3);
        layoutParams.gravity = 17;
        layoutParams.x = 0;
        // Offsets the window 100 px in y from where its gravity places it.
        layoutParams.y = 100;
        this.mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.mWindowManager.addView(this.mFloatingView, layoutParams);
        this.mFloatingView.findViewById(R.id.player_view).setOnTouchListener(new FloatingDragListener(this, layoutParams));
        // When the extras are missing, the start index and the offset below both default to 0.
        this.position = intent.getIntExtra("position", 0);
        this.folderPos = intent.getIntExtra("FOLDER_POS", 0);
        // isFrom must be present, because equals is called on it and a null value throws. "Recent"
        // reads a parcelable list of Model_images and uses each url field; any other value reads a
        // serializable list of VideoPath and uses each path field.
        this.from = intent.getStringExtra("isFrom");
        if (this.from.equals("Recent")) {
            List<Model_images> recentItems = intent.getExtras().getParcelableArrayList("list");
            long startPosition = intent.getLongExtra("current", 0);
            this.simpleExoPlayerView = this.mFloatingView.findViewById(R.id.player_view);
            this.player = new SimpleExoPlayer.Builder(this).build();
            DefaultDataSourceFactory upstreamDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.google.android.exoplayer2"));
            // One progressive source per list item, in list order, so source i becomes window i of
            // the player.
            MediaSource[] mediaSourceArray = new MediaSource[recentItems.size()];
            for (int i3 = 0; i3 < recentItems.size(); i3++) {
                //use upstream factory
                mediaSourceArray[i3] = new ProgressiveMediaSource.Factory(upstreamDataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(recentItems.get(i3).url)));
            }
            // Throws if the list is empty or position lies outside it, before any source is
            // prepared.
            this.url = recentItems.get(this.position).url;
            // A single source is used alone. Two or more are joined, so the player can move
            // between them and report the index that launchFullScreen reads.
            MediaSource concatenatingMediaSource = (mediaSourceArray.length == 1 ? mediaSourceArray[0] : new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSourceArray));
            this.simpleExoPlayerView.setPlayer(this.player);
            // Prepare resets position and state, and the seek afterwards sets the start item and
            // offset. For example, position 2 with current 45000 starts the third item at 45 s.
            this.player.prepare(concatenatingMediaSource, true, true);
            this.player.setPlayWhenReady(true);
            this.player.seekTo(this.position, startPosition);
            this.simpleExoPlayerView.setResizeMode(0);
            ImageButton imageButton = (ImageButton) this.mFloatingView.findViewById(R.id.close);
            imageButton.setOnClickListener(new FloatingHideListener(this));
            ImageButton imageButton2 = (ImageButton) this.mFloatingView.findViewById(R.id.full);
            // The full button gets the same list the player was built from, so its indices match
            // the player's windows.
            imageButton2.setOnClickListener(new FloatingPlaylistListener(this, recentItems));
        } else {
            List<VideoPath> videoPaths = (List<VideoPath>) intent.getSerializableExtra("list");
            long startPosition = intent.getLongExtra("current", 0);
            this.simpleExoPlayerView = this.mFloatingView.findViewById(R.id.player_view);
            this.player = new SimpleExoPlayer.Builder(this).build();
            DefaultDataSourceFactory upstreamDataSourceFactory2 = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "com.google.android.exoplayer2"));
            MediaSource[] mediaSourceArray2 = new MediaSource[videoPaths.size()];
            for (int j = 0; j < videoPaths.size(); j++) {
                //use upstream factory
                mediaSourceArray2[j] = new ProgressiveMediaSource.Factory(upstreamDataSourceFactory2, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoPaths.get(j).path)));
            }
            this.url = videoPaths.get(this.position).path;
            MediaSource concatenatingMediaSource2 = (mediaSourceArray2.length == 1 ? mediaSourceArray2[0] : new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSourceArray2));
            this.simpleExoPlayerView.setPlayer(this.player);
            this.player.prepare(concatenatingMediaSource2, true, true);
            this.player.setPlayWhenReady(true);
            this.player.seekTo(this.position, startPosition);
            this.simpleExoPlayerView.setResizeMode(0);
            ImageButton imageButton5 = (ImageButton) this.mFloatingView.findViewById(R.id.close);
            // This path attaches a different close listener than the Recent path does.
            imageButton5.setOnClickListener(new FloatingCloseListener(this));
            ImageButton imageButton6 = (ImageButton) this.mFloatingView.findViewById(R.id.full);
            imageButton6.setOnClickListener(new FloatingVideoListListener(this, videoPaths));
        }
        // For a 1080x1920 screen, mode 1 gives 810x320, mode 2 gives 720x384 and mode 3 gives
        // 1080x480, with integer division truncating. Mode 1 gives the decrease button visibility
        // 4 and mode 3 does the same to the increase button, while each other button and both
        // buttons in mode 2 get 0.
        this.increaseSizeButton = (ImageButton) this.mFloatingView.findViewById(R.id.exo_increase_size);
        this.decreaseSizeButton = (ImageButton) this.mFloatingView.findViewById(R.id.exo_decrease_size);
        // The screen size is read once per start from the application's display metrics.
        DisplayMetrics displayMetrics = getApplication().getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        if (this.sizeMode == 1) {
            this.decreaseSizeButton.setVisibility(4);
            this.increaseSizeButton.setVisibility(0);
            ViewGroup.LayoutParams layoutParams2 = this.simpleExoPlayerView.getLayoutParams();
            layoutParams2.width = (screenWidth * 3) / 4;
            layoutParams2.height = screenHeight / 6;
            this.simpleExoPlayerView.setLayoutParams(layoutParams2);
        } else if (this.sizeMode == 2) {
            this.decreaseSizeButton.setVisibility(0);
            this.increaseSizeButton.setVisibility(0);
            ViewGroup.LayoutParams layoutParams3 = this.simpleExoPlayerView.getLayoutParams();
            layoutParams3.width = (screenWidth * 2) / 3;
            layoutParams3.height = screenHeight / 5;
            this.simpleExoPlayerView.setLayoutParams(layoutParams3);
        } else if (this.sizeMode == 3) {
            this.decreaseSizeButton.setVisibility(0);
            this.increaseSizeButton.setVisibility(4);
            ViewGroup.LayoutParams layoutParams4 = this.simpleExoPlayerView.getLayoutParams();
            layoutParams4.width = screenWidth;
            layoutParams4.height = screenHeight / 4;
            this.simpleExoPlayerView.setLayoutParams(layoutParams4);
        } else {
            // An out-of-range mode is reset to 1 here, but the view keeps the sizes from the
            // inflated layout for this start.
            this.sizeMode = 1;
        }
        ((ImageButton)this.mFloatingView.findViewById(R.id.exo_increase_size)).setOnClickListener(new FloatingResizeNextListener(this, screenWidth, screenHeight));
        ((ImageButton)this.mFloatingView.findViewById(R.id.exo_decrease_size)).setOnClickListener(new FloatingResizePrevListener(this));
        // Not sticky: a service the system killed is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Reads the playing item and its offset from the player, stores the offset under that item's
     * url, and starts the activity with them. stopSelf comes last because onDestroy releases the
     * player that these reads use.
     */
    public void launchFullScreen() {
        Boolean prefer = false;
        Intent intent = new Intent(getApplicationContext(), PhoneVideoPlayerWithOrientationActivity.class);
        Bundle bundle = new Bundle();
        // The item playing now, which may not be the one the window started on.
        this.position = this.player.getCurrentWindowIndex();
        this.url = this.player.getCurrentMediaItem().playbackProperties.uri.toString();
        bundle.putInt("pos", this.position);
        this.currentUrl = this.url;
        // fileName is the text after the last '/', or the whole url if there is none. videoName
        // runs up to its last '.', or is the whole fileName without one. "/v/clip.part1.mp4" gives
        // "clip.part1.mp4" and "clip.part1".
        this.fileName = this.currentUrl.substring(this.currentUrl.lastIndexOf("/") + 1);
        this.videoName = this.fileName.contains(".") ? this.fileName.substring(0, this.fileName.lastIndexOf(".")) : this.fileName;
        bundle.putString("img", "");
        bundle.putString("name", this.videoName);
        bundle.putString("URL", this.url);
        bundle.putInt("FOLDER_POS", this.folderPos);
        bundle.putLong("current", this.player.getCurrentPosition());
        // Saves under the playing url rather than the start url, because url was just reassigned
        // from the player.
        this.mPositionStore.updatePlayerSeek(this.url, player.getCurrentPosition());
        intent.setFlags(268435456);
        // Passes isFrom on unchanged, so the activity receives the same source kind the window was
        // started with.
        intent.putExtra("isFrom", this.from);
        intent.putExtras(bundle);
        intent.putExtra("prefer_extension_decoders", prefer);
        intent.putExtra("abr_algorithm", "default");
        // The activity also gets the playing url as the intent's data.
        intent.setData(Uri.parse(this.url));
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        startActivity(intent);
        stopSelf();
    }
}
