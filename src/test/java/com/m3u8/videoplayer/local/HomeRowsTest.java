/*
 * Tests the home screen's Recent and History rows. Each test fills the RecentDbHelper or
 * MyChannelDbHelper tables, starts MainActivity and reads the text views of the laid-out
 * RecyclerView children. `play` writes a recent row the way the player would, and `comeBack`
 * pauses and resumes the same activity so the rows reload. Clicks, long presses, the clear button
 * and the "recent" and "history" settings are then checked against the started intents, the tables
 * and the row visibility. `reset` runs first so statics left by another test don't leak in.
 */
package com.m3u8.videoplayer.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.data.MyChannelDbHelper;
import app.data.RecentDbHelper;
import com.m3u8.videoplayer.screens.LocalFragment;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.activity.URLPlayActivity;
import com.m3u8.videoplayer.activity.YoutubePlayerActivity;

/** The home screen's recent and history rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {
    private RecentDbHelper recent;
    /**
     * The controller is kept, not just the activity, because comeBack needs it to pause and resume
     * that same MainActivity.
     */
    private ActivityController<MainActivity> home;
    private MainActivity main;

    @Before
    public void reset() {
        Steps.reset();
        recent = new RecentDbHelper(RuntimeEnvironment.getApplication());
    }

    /** Puts a video first in the Recent table, the way the player does when it plays one. */
    private void play(String path) {
        // Deleting before inserting moves a path that is already there to the newest place instead
        // of adding it twice. For example, playing beach, hills, then beach again leaves the order
        // beach, hills.
        if (recent.recentExists(path)) {
            recent.deleteRecent(path);
        }
        recent.insertRecent(path, path);
    }

    private void startMain() {
        // Only the intent of the MainActivity that passed the install check is reused; a second
        // activity is built from it so its controller can be kept.
        home = Robolectric.buildActivity(MainActivity.class, TestVideos.startMain().getIntent()).setup();
        main = home.get();
        TestVideos.idle();
    }

    private void comeBack() {
        home.pause().resume();
        TestVideos.idle();
    }

    private RecyclerView row(int id) {
        // Children exist only after layout, so without this step the row would report no children.
        return Steps.laidOut(main.findViewById(id));
    }

    private List<String> texts(int rowId, int textId) {
        RecyclerView row = row(rowId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private void setting(String name, boolean on) {
        // commit() writes synchronously, so the next resume or start already reads the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean(name, on).commit();
    }

    @Test
    public void recentRowShowsPlayedVideosNewestFirst() throws Exception {
        String beach = TestVideos.insert("Movies", "beach.mp4", new byte[16]);
        String hills = TestVideos.insert("Movies", "hills.mp4", new byte[16]);
        play(beach);
        play(hills);
        startMain();
        // hills was played last, so it is shown first.
        assertEquals(Steps.names(hills, beach), texts(R.id.rvRecent, R.id.txt_videoURL));
        play(beach);
        comeBack();
        assertEquals(Steps.names(beach, hills), texts(R.id.rvRecent, R.id.txt_videoURL));

        // After beach was played again the order is beach, hills, so child 1 is hills.
        row(R.id.rvRecent).getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneVideoPlayerWithOrientationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(hills, intent.getData().toString());
        assertEquals(hills, intent.getStringExtra("URL"));
        Activity player = Robolectric.buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());

        // A long press on the first entry (beach) removes it from the row and from the table.
        row(R.id.rvRecent).getChildAt(0).performLongClick();
        assertEquals(Steps.names(hills), texts(R.id.rvRecent, R.id.txt_videoURL));
        row(R.id.rvRecent).getChildAt(0).performLongClick();
        assertEquals(0, row(R.id.rvRecent).getAdapter().getItemCount());
        // The hidden layout is read through LocalFragment's static field rather than through
        // main's views.
        assertEquals(View.GONE, LocalFragment.recentLayout.getVisibility());
        assertFalse(recent.recentExists(beach) || recent.recentExists(hills));

        play(beach);
        play(hills);
        comeBack();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnl_recent).getVisibility());
        // Clearing empties the whole table and hides the entire Recent section.
        main.findViewById(R.id.tv_clear).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.lnl_recent).getVisibility());
        assertEquals(0, recent.getRecentCursor().getCount());

        play(beach);
        // With the setting off, the section stays hidden even though the table still holds beach.
        setting("recent", false);
        comeBack();
        assertEquals(View.GONE, main.findViewById(R.id.lnl_recent).getVisibility());
    }

    @Test
    public void recentRowNamesAFileWithNoDotByItsWholeName() throws Exception {
        // The name has no dot, so the expected list is written out by hand; Steps.names would
        // throw on it.
        File clip = new File(Environment.getExternalStorageDirectory(), "Download/clip");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        play(clip.getPath());
        startMain();
        assertEquals(List.of("clip"), texts(R.id.rvRecent, R.id.txt_videoURL));
    }

    @Test
    public void historyRowOpensEachSavedUrlInItsPlayer() throws Exception {
        // Port 0 asks for any free port on loopback. The stream URL then points at a local socket,
        // which closes when the try block ends.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String stream = "http://127.0.0.1:" + server.getLocalPort() + "/live.m3u8";
            MyChannelDbHelper history = new MyChannelDbHelper(RuntimeEnvironment.getApplication());
            // Inserted in the order talk, news, song, the rows show newest first: song, news,
            // talk.
            history.insertChannel("talk", "https://www.youtube.com/watch?v=abcdefghijk");
            history.insertChannel("news", stream);
            history.insertChannel("song", "https://youtu.be/ABCDEFGHIJK");
            startMain();
            assertEquals(List.of("song", "news", "talk"), texts(R.id.rv, R.id.txt_videoName));

            // Expected v_id for each shown row. Both YouTube link forms yield their 11-character
            // id, while null marks the m3u8 entry, which goes to URLPlayActivity with its URL as
            // the data.
            String[] ids = {"ABCDEFGHIJK", null, "abcdefghijk"};
            for (int i = 0; i < 3; i++) {
                row(R.id.rv).getChildAt(i).performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                Class<? extends Activity> screen = ids[i] == null ? URLPlayActivity.class : YoutubePlayerActivity.class;
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                assertEquals(ids[i], intent.getStringExtra("v_id"));
                if (ids[i] == null) {
                    assertEquals(stream, intent.getData().toString());
                }
                ActivityController<? extends Activity> started = Robolectric.buildActivity(screen, intent).setup();
                assertFalse(started.get().isFinishing());
                // Each started screen is paused and stopped before the next row is tapped.
                started.pause().stop();
            }
        }
        setting("history", false);
        // A fresh MainActivity is started so the "history" setting is read when the home screen is
        // created.
        startMain();
        assertEquals(View.GONE, main.findViewById(R.id.lnl_history).getVisibility());
    }
}
