/*
 * Tests the screen of saved stream addresses. URLs are stored through MyChannelDbHelper, a fresh
 * HistoryUrlActivity is built, and the ListView rows are read after Robolectric has laid them out.
 * The tests check newest-first order, the empty-state message, how a tap sends YouTube links and
 * other streams to different players, the delete dialog's cancel and confirm buttons, and
 * clear-all emptying both the table and the list.
 */
package com.m3u8.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.m3u8.videoplayer.activity.HistoryUrlActivity;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.URLPlayActivity;
import com.m3u8.videoplayer.activity.YoutubePlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.data.MyChannelDbHelper;

@RunWith(RobolectricTestRunner.class)
public class HistoryUrlActivityTest {
    static void save(String... urls) {
        for (String url : urls) {
            // Every row is saved with the name " ", so only the URL tells the rows apart.
            new MyChannelDbHelper(RuntimeEnvironment.getApplication()).insertChannel(" ", url);
        }
    }

    /** The URLs the list shows, top to bottom, after laying it out as the screen would. */
    static List<String> shown(HistoryUrlActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        // A ListView makes no child views until it is laid out, so the rows are populated first or
        // getChildCount would be 0.
        shadowOf(list).populateItems();
        List<String> urls = new ArrayList<>();
        // A list that is not visible counts as showing nothing.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            urls.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_videoURL)).getText().toString());
        }
        return urls;
    }

    static View row(HistoryUrlActivity screen, int index, int view) {
        shown(screen);
        // The rows are laid out again first, so the index refers to the current contents after any
        // deletion.
        return ((ListView) screen.findViewById(R.id.listview)).getChildAt(index).findViewById(view);
    }

    @Test
    public void historyListsNewestFirstAndTapsPlayTheirUrl() {
        MainActivity main = TestVideos.startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_history);
        // With nothing saved, the screen shows the tv_request_res message and an empty list.
        HistoryUrlActivity empty = TestVideos.next(main, HistoryUrlActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_request_res).getVisibility());
        assertEquals(List.of(), shown(empty));

        save("https://www.youtube.com/watch?v=AAAAAAAAAAA", "http://streams.test/live.m3u8", "https://youtu.be/BBBBBBBBBBB");
        HistoryUrlActivity screen = Robolectric.buildActivity(HistoryUrlActivity.class).setup().get();
        // The three URLs were saved oldest first and come back newest first.
        assertEquals(List.of("https://youtu.be/BBBBBBBBBBB", "http://streams.test/live.m3u8",
                "https://www.youtube.com/watch?v=AAAAAAAAAAA"), shown(screen));

        row(screen, 0, R.id.cardview).performClick();
        Intent youtube = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        // Both the watch?v= and the youtu.be forms open YoutubePlayerActivity with just the
        // 11-character id as "v_id".
        assertEquals("BBBBBBBBBBB", youtube.getStringExtra("v_id"));
        row(screen, 2, R.id.cardview).performClick();
        assertEquals("AAAAAAAAAAA", shadowOf(screen).getNextStartedActivity().getStringExtra("v_id"));
        row(screen, 1, R.id.cardview).performClick();
        Intent stream = shadowOf(screen).getNextStartedActivity();
        assertEquals(URLPlayActivity.class.getName(), stream.getComponent().getClassName());
        // A link that is not a YouTube link goes to URLPlayActivity with the address as the
        // intent's data.
        assertEquals("http://streams.test/live.m3u8", stream.getDataString());
    }

    @Test
    public void deleteDialogAndClearAllEmptyTableAndList() {
        // a.mp4 is saved twice, so the list starts as c.wav, a.mp4, b.m3u8, a.mp4 from the top.
        save("http://streams.test/a.mp4", "http://streams.test/b.m3u8", "http://streams.test/a.mp4", "http://streams.test/c.wav");
        HistoryUrlActivity screen = Robolectric.buildActivity(HistoryUrlActivity.class).setup().get();

        row(screen, 1, R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel closes the dialog and deletes nothing; all four rows remain.
        assertEquals(4, shown(screen).size());

        row(screen, 2, R.id.img_delete).performClick(); // b.m3u8
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertEquals(List.of("http://streams.test/c.wav", "http://streams.test/a.mp4", "http://streams.test/a.mp4"), shown(screen));
        // Deleting one a.mp4 row removes every row with that URL, so a freshly built screen finds
        // only c.wav.
        row(screen, 1, R.id.img_delete).performClick(); // a.mp4: both of its rows go from the table
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertEquals(1, Robolectric.buildActivity(HistoryUrlActivity.class).setup().get().channels.size());

        // Clear all empties the shown list, shows the empty message again and empties the table
        // that a new screen reads.
        screen.findViewById(R.id.tv_clear_all).performClick();
        assertEquals(List.of(), shown(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_request_res).getVisibility());
        assertEquals(0, Robolectric.buildActivity(HistoryUrlActivity.class).setup().get().channels.size());
    }
}
