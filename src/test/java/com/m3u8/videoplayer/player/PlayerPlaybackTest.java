/*
 * Exercises the player activity's playlist behaviour. It covers which video plays when tapped, how
 * next and previous move through the folder or the Recent list and disable themselves at the ends,
 * the end-of-video countdown, and the folder sheet. Tests open the player through PlayerTestBase
 * helpers and check the player's media item with plays, the title view and the order of Recent.
 * deliver walks the single-top relaunch that a sheet tap causes, and assertPlaying bundles the
 * checks for one folder position.
 */
package com.m3u8.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.data.RecentDbHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerPlaybackTest extends PlayerTestBase {

    @Test
    public void playsTheTappedVideoShowsItsNameAndMovesItToTheTopOfRecent() throws Exception {
        android.content.Intent intent = tapInFolder(0, "beach.mp4", "hills.mp4");
        RecentDbHelper recent = new RecentDbHelper(app);
        // path(1) is inserted last, so before playback it is the newest row; playing path(0) must
        // bring that one back to the front.
        recent.insertRecent(path(0), path(0));
        recent.insertRecent(path(1), path(1));

        PhoneVideoPlayerWithOrientationActivity p = open(intent).get();

        assertTrue(plays(path(0)));
        assertEquals(name(path(0)), text(p, R.id.tv_vid_name));
        assertEquals(Arrays.asList(path(0), path(1)), recent());
    }

    @Test
    public void nextAndPreviousPlayTheNeighboursAndStopAtTheEnds() throws Exception {
        PhoneVideoPlayerWithOrientationActivity p = open(tapInFolder(0, "a.mp4", "b.mp4", "c.mp4")).get();
        View previous = p.findViewById(R.id.exo_previous);
        // The first of three videos has no previous, while next is enabled.
        assertFalse(previous.isEnabled());
        assertTrue(p.nextBtn.isEnabled());

        p.nextBtn.performClick();
        // 600 ms of looper time lets the switch to the next video finish before the checks.
        pump(600);
        assertPlaying(p, 1, "file://");
        assertTrue(previous.isEnabled() && p.nextBtn.isEnabled());

        p.nextBtn.performClick();
        pump(600);
        assertPlaying(p, 2, "file://");
        // Reaching the last video shows this toast and disables next.
        assertEquals("No more videos.", ShadowToast.getTextOfLatestToast());
        assertFalse(p.nextBtn.isEnabled());

        previous.performClick();
        // Previous is checked without pumping, so its switch takes effect straight away.
        assertPlaying(p, 1, "file://");
        assertTrue(previous.isEnabled() && p.nextBtn.isEnabled());
    }

    @Test
    public void aSingleVideoHasNeitherNextNorPrevious() throws Exception {
        PhoneVideoPlayerWithOrientationActivity p = open(tapInFolder(0, "solo.mp4")).get();
        assertFalse(p.findViewById(R.id.exo_previous).isEnabled());
        assertFalse(p.nextBtn.isEnabled());
    }

    @Test
    public void theEndOfAVideoCountsDownThenPlaysTheNext() throws Exception {
        PhoneVideoPlayerWithOrientationActivity p = open(tapInFolder(0, "a.mp4", "b.mp4")).get();
        View count = p.findViewById(R.id.progress_count);
        // Waits for the count view to appear once the first clip ends.
        assertTrue(until(() -> count.getVisibility() == View.VISIBLE));
        // The countdown starts at 3 while the finished video's name is still shown.
        assertEquals("3", text(p, R.id.progress_count));
        assertEquals(name(path(0)), text(p, R.id.tv_vid_name));

        // 4000 ms covers the countdown, after which the second video plays.
        pump(4000);
        assertPlaying(p, 1, "file://");
    }

    @Test
    public void theFolderSheetListsItsVideosAndATapPlaysOne() throws Exception {
        ActivityController<PhoneVideoPlayerWithOrientationActivity> c = open(tapInFolder(0, "a.mp4", "b.mp4", "c.mp4"));
        PhoneVideoPlayerWithOrientationActivity p = c.get();
        p.findViewById(R.id.playlist).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView list = sheet.findViewById(R.id.r1);
        assertEquals(3, list.getAdapter().getItemCount());

        // Tapping row 2 starts the player again for c.mp4; its title is read from what tap
        // returns.
        assertEquals(name(path(2)), text(tap(list, 2), R.id.tv_vid_name));
        deliver(c);
        assertPlaying(p, 2, "");
    }

    @Test
    public void inRecentNextPreviousAndTheSheetWalkTheRecentList() throws Exception {
        // b is inserted last and so heads Recent; tapping the first Recent row opens b.
        String a = TestVideos.insert("Movies", "a.mp4", wav(1000));
        String b = TestVideos.insert("Movies", "b.mp4", wav(1000));
        RecentDbHelper recent = new RecentDbHelper(app);
        recent.insertRecent(a, a);
        recent.insertRecent(b, b);
        MainActivity main = TestVideos.startMain();
        tap(main.findViewById(R.id.rvRecent), 0);
        ActivityController<PhoneVideoPlayerWithOrientationActivity> c = open(shadowOf(main).getNextStartedActivity());
        PhoneVideoPlayerWithOrientationActivity p = c.get();
        View previous = p.findViewById(R.id.exo_previous);
        assertEquals(name(b), text(p, R.id.tv_vid_name));
        assertFalse(previous.isEnabled());

        // In Recent, next moves to the older row, from b to a, and Recent becomes [a, b]; since a
        // is the last row, next is then disabled.
        p.nextBtn.performClick();
        pump(600);
        assertTrue(plays(a));
        assertEquals(name(a), text(p, R.id.tv_vid_name));
        assertEquals(Arrays.asList(a, b), recent());
        assertEquals("No more videos.", ShadowToast.getTextOfLatestToast());
        assertFalse(p.nextBtn.isEnabled());

        // Previous goes back to b, which returns to the top of Recent; as the first row, it has no
        // previous.
        previous.performClick();
        assertTrue(plays(b));
        assertEquals(name(b), text(p, R.id.tv_vid_name));
        assertEquals(Arrays.asList(b, a), recent());
        assertFalse(previous.isEnabled());

        p.findViewById(R.id.playlist).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.r1);
        assertEquals(2, list.getAdapter().getItemCount());
        // With Recent now [b, a], row 1 of the sheet is a.
        tap(list, 1);
        deliver(c);
        assertTrue(plays(a));
        assertEquals(name(a), text(p, R.id.tv_vid_name));
    }

    /** The player on top receives the intent it sent itself (single top): paused, new intent, resumed. */
    private void deliver(ActivityController<PhoneVideoPlayerWithOrientationActivity> c) {
        android.content.Intent intent = shadowOf(c.get()).getNextStartedActivity();
        // The lifecycle is walked as it is for a single-top activity that receives an intent while
        // on top: pause, new intent, resume.
        c.pause().newIntent(intent).resume();
        // Listens to the activity again after resume, so the later plays checks see what it plays
        // after the new intent.
        listen(c.get());
    }

    /** The folder's video at pos is the player's media item, its name is shown and it is the newest Recent row. */
    private void assertPlaying(PhoneVideoPlayerWithOrientationActivity p, int pos, String scheme) throws Exception {
        // played is included in the failure message to show what did play.
        assertTrue(played.toString(), plays(scheme + path(pos)));
        assertEquals(name(path(pos)), text(p, R.id.tv_vid_name));
        if (!scheme.isEmpty()) {
            assertEquals(path(pos), recent().get(0));
        }
    }
}
