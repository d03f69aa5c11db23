/*
 * Supports Robolectric tests of the video player: it builds silent WAV files to use as videos,
 * walks the app from the home grid through a folder screen to the player activity, and moves the
 * main looper's clock so ExoPlayer can make progress. A test calls tapInFolder first, because it
 * sets folder, which tapVideo then reuses. open starts the player from the returned intent and
 * hooks a listener that appends to played. plays and until then pump the clock until played, or
 * any other condition, shows the expected state, and recent reads the Recent rows through
 * RecentDbHelper.
 */
package com.m3u8.videoplayer.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.PlayerView;
import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.activity.VideosListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.RecentDbHelper;
import com.m3u8.videoplayer.screens.LocalFragment;

/** What the player tests share: WAV videos, the way from the home screen to the player, and ExoPlayer's clock. */
abstract class PlayerTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    /** The URI of each media item whose playback position began to move, in order. */
    final List<String> played = new ArrayList<>();
    VideosListActivity folder;

    /** A PCM WAV file of the given length (8 kHz, 16 bit, mono): ExoPlayer reads it whatever its name. */
    static byte[] wav(int ms) {
        // 8000 samples a second of 2 bytes is 16 bytes per millisecond, so wav(1000) has 16000
        // data bytes and is 16044 bytes long.
        int n = 16 * ms;
        // The header is 44 bytes, and the RIFF size field is the file length minus 8, hence 36 +
        // n. After the fmt chunk come format 1 (PCM), 1 channel, 8000 Hz, a byte rate of 16000, a
        // block align of 2 and 16 bits. The samples are left as allocate's zeros, which is
        // silence.
        return ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + n)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000)
                .putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n).array();
    }

    /** Inserts the videos into one folder, opens it from the home grid and taps the video at pos. */
    Intent tapInFolder(int pos, String... names) throws Exception {
        for (String name : names) {
            TestVideos.insert("Movies", name, wav(1000));
        }
        MainActivity main = TestVideos.startMain();
        GridView grid = main.findViewById(R.id.gv_folder);
        // Clicks the view the adapter builds for folder 0, which assumes the Movies folder is the
        // first one on the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        folder = TestVideos.next(main, VideosListActivity.class);
        return tapVideo(pos);
    }

    /** Taps the video at pos in the folder screen opened by tapInFolder; returns the player intent. */
    Intent tapVideo(int pos) {
        tap(folder.findViewById(R.id.gv_folder), pos);
        // Gives null if the click started nothing.
        return shadowOf(folder).getNextStartedActivity();
    }

    /** Clicks row pos of a list as a user would, through the adapter's own view and listener; returns the row. */
    static View tap(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds the holder by hand, as the RecyclerView would, so the click listener
        // set while binding is in place without any layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        holder.itemView.performClick();
        return holder.itemView;
    }

    /** Starts the player for the intent as the system does, recording what it plays. */
    ActivityController<PhoneVideoPlayerWithOrientationActivity> open(Intent intent) {
        ActivityController<PhoneVideoPlayerWithOrientationActivity> c = Robolectric
                .buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).create().start().postCreate(null).resume();
        // This comes after resume, because player(p) needs the PlayerView to hold a player by then
        // or addAnalyticsListener fails.
        listen(c.get());
        c.visible();
        return c;
    }

    void listen(PhoneVideoPlayerWithOrientationActivity p) {
        player(p).addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onAudioPositionAdvancing(EventTime time, long playoutStartMs) {
                // Looks up the window at the current index to find the media item now playing.
                // Every fresh start of audio progress adds an entry, so replaying the same item
                // appends its URI again.
                Timeline.Window window = time.currentTimeline.getWindow(time.currentWindowIndex, new Timeline.Window());
                played.add(window.mediaItem.playbackProperties.uri.toString());
            }
        });
    }

    static SimpleExoPlayer player(Activity p) {
        // The cast fails if the view holds a player that is not a SimpleExoPlayer.
        return (SimpleExoPlayer) ((PlayerView) p.findViewById(R.id.player_view)).getPlayer();
    }

    static String text(Object in, int id) {
        // in may be an Activity or a View, such as a row returned by tap.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String path(int pos) {
        // Reads the shared static localFolders, so it reflects the folder list as the app last
        // loaded it.
        return LocalFragment.localFolders.get(0).videoPaths.get(pos).path;
    }

    static String name(String path) {
        // For example, "/sdcard/Movies/clip.mp4" gives "clip".
        return path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
    }

    /** The Recent rows' paths, newest first. */
    List<String> recent() {
        List<String> rows = new ArrayList<>();
        // The try block closes the cursor.
        try (Cursor c = new RecentDbHelper(app).getRecentCursor()) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("channel_url")));
            }
        }
        return rows;
    }

    /** Moves the main looper's clock by ms, giving ExoPlayer's threads real time at each 20 ms step. */
    static void pump(int ms) throws InterruptedException {
        // Uses integer division, so pump(30) moves the clock 20 ms and pump(10) does not move it
        // at all.
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // These real 3 ms let ExoPlayer's own threads run between clock steps.
            Thread.sleep(3);
        }
    }

    /** Pumps until the player has last played uri; true when it has. */
    boolean plays(String uri) throws InterruptedException {
        // Only the newest entry counts, so a URI that played earlier and was then replaced does
        // not satisfy this.
        return until(() -> !played.isEmpty() && played.get(played.size() - 1).equals(uri));
    }

    /** Pumps until the condition holds (at most 10 s of the clock); true when it does. */
    static boolean until(BooleanSupplier done) throws InterruptedException {
        // 500 steps of 20 ms give the 10 s cap. The condition is checked before each step.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            pump(20);
            Thread.sleep(5);
        }
        // Checks once more after the last step, so a condition that becomes true on the 500th pump
        // still returns true.
        return done.getAsBoolean();
    }
}
