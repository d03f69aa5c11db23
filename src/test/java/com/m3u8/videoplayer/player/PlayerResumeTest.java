/*
 * Tests what the player keeps between openings: the saved position with its resume-or-start-over
 * dialog, the saved mute state, and playback once a storage permission is granted late. leaveAt
 * plays a video, sets a position and leaves it, and later openings of the same intent read what
 * was saved. SettingsPreferences is read and written directly to check or switch the stored
 * settings.
 */
package com.m3u8.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.data.SettingsPreferences;

@RunWith(RobolectricTestRunner.class)
public class PlayerResumeTest extends PlayerTestBase {

    @Test
    public void leavingSavesThePositionAndReopeningOffersResumeOrStartOver() throws Exception {
        Intent intent = tapInFolder(0, "beach.day1.mp4", "hills.day2.mp4");
        leaveAt(intent, 600, true);
        // Only path(0) had a position saved, so opening the other video shows no dialog.
        assertFalse(open(tapVideo(1)).get().dialog.isShowing());

        PhoneVideoPlayerWithOrientationActivity p = open(intent).get();
        assertTrue(p.dialog.isShowing());
        assertEquals(name(path(0)), text(p.dialog.getWindow().getDecorView(), R.id.tv_resume_vid_name));
        // While the dialog is up the player waits and plays only after a choice is made.
        assertFalse(player(p).getPlayWhenReady());
        p.dialog.findViewById(R.id.tv_resume).performClick();
        // Resume seeks to the saved 600 ms and starts playing.
        assertEquals(600, player(p).getCurrentPosition());
        assertTrue(player(p).getPlayWhenReady());
        assertFalse(p.dialog.isShowing());

        // Leaving without back must save the position too, since the dialog is used again below.
        leaveAt(intent, 300, false);
        p = open(intent).get();
        p.dialog.findViewById(R.id.tv_startOver).performClick();
        // Start over ignores the saved 300 ms and plays from 0.
        assertEquals(0, player(p).getCurrentPosition());
        assertTrue(player(p).getPlayWhenReady());

        // With the resume setting off, no dialog appears even though a position was saved.
        new SettingsPreferences(app).editor.putBoolean("resume", false).apply();
        assertFalse(open(intent).get().dialog.isShowing());
    }

    @Test
    public void muteIsSavedAndAppliedToTheNextPlayerAndUnmuteBringsTheSoundBack() throws Exception {
        ActivityController<PhoneVideoPlayerWithOrientationActivity> c = open(tapInFolder(0, "beach.mp4"));
        PhoneVideoPlayerWithOrientationActivity p = c.get();
        SimpleExoPlayer first = player(p);
        // A fresh player starts at full volume.
        assertEquals(1f, first.getVolume(), 0);
        p.player_mute.performClick();
        assertEquals(0f, first.getVolume(), 0);
        SettingsPreferences settings = new SettingsPreferences(app);
        // The mute choice is stored in settings, not only applied to this player.
        assertTrue(settings.isPlayerMuted());

        c.pause().resume();
        // Pause and resume give the activity a new player, and that player picks up the stored
        // mute.
        assertNotSame(first, player(p));
        assertEquals(0f, player(p).getVolume(), 0);

        p.player_mute.performClick();
        assertEquals(1f, player(p).getVolume(), 0);
        // Unmuting restores volume 1 and clears the stored flag.
        assertFalse(settings.isPlayerMuted());
    }

    @Test
    public void pausingWhileStorageIsAskedForKeepsTheActivityAndAGrantPlays() throws Exception {
        Intent intent = tapInFolder(0, "beach.mp4");
        // Denied, so the activity has to ask for storage before it can play.
        shadowOf(app).denyPermissions("android.permission.READ_EXTERNAL_STORAGE");
        ActivityController<PhoneVideoPlayerWithOrientationActivity> c = Robolectric
                .buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).create().start().postCreate(null).resume();
        // No player exists while the permission is missing.
        assertNull(player(c.get()));
        // The pause that asking for the permission brings must not finish the activity.
        c.pause();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        c.resume();
        listen(c.get());
        // After the grant and resume, the activity creates a player and plays the video.
        assertTrue(plays(path(0)));
    }

    /** Opens the video, pauses it at ms as a user would on the time bar, and leaves by back or by leaving the app. */
    private void leaveAt(Intent intent, long ms, boolean back) {
        ActivityController<PhoneVideoPlayerWithOrientationActivity> c = Robolectric
                .buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).create().start().postCreate(null).resume();
        // Pausing before seeking mirrors a user scrubbing on the time bar; the seek sets the
        // position that leaving should keep.
        player(c.get()).setPlayWhenReady(false);
        player(c.get()).seekTo(ms);
        // Made visible so that leaving runs through the same path as for an activity that was
        // shown on screen.
        c.visible();
        if (back) {
            c.get().onBackPressed();
        }
        // Leaving ends with the full teardown, after which the next opening of the same intent
        // finds the position.
        c.pause().stop().destroy();
    }
}
