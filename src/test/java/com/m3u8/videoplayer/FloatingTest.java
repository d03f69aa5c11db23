/*
 * Tests the floating popup player service through Robolectric. popup() grants the overlay
 * permission, taps the player's popup button and builds the Floating service from the intent that
 * tap started. The tests then check how the window is dragged and resized, how full-screen hands
 * the current item and position back to the player activity, how close and destroy stop playback,
 * how a second start replaces the window, and how the overlay-permission request works. Opening a
 * player and advancing playback come from the static helpers in PlayerControlsTest.
 */
package com.m3u8.videoplayer;

import static com.m3u8.videoplayer.PlayerControlsTest.open;
import static com.m3u8.videoplayer.PlayerControlsTest.play;
import static com.m3u8.videoplayer.PlayerControlsTest.player;
import static com.m3u8.videoplayer.PlayerControlsTest.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.playerControl.Floating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import com.m3u8.videoplayer.screens.LocalFragment;

@RunWith(RobolectricTestRunner.class)
public class FloatingTest {
    /** Taps the player's popup button with the overlay allowed and starts the service it asks for. */
    static ServiceController<Floating> popup(Activity a) throws Exception {
        // Without this permission the button asks for the overlay settings instead of starting the
        // service.
        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.player_popup).performClick();
        Intent intent = shadowOf(a.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1. This is the first start; the
        // replacement test later uses id 2.
        ServiceController<Floating> service = Robolectric.buildService(Floating.class, intent).create().startCommand(0, 1);
        // The first test then expects the window's position to be less than 1500 ms past the
        // position read from the activity before the popup.
        run(1000);
        return service;
    }

    static void click(Floating f, int id) {
        f.mFloatingView.findViewById(id).performClick();
    }

    @Test
    public void popupPlaysInAWindowThatMovesResizesAndReturnsToThePlayerAtItsPosition() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(1);
        long at = player(a).getCurrentPosition();
        Floating f = popup(a).get();
        // Opening the popup finishes the full-screen activity.
        assertTrue(a.isFinishing());
        assertEquals(1, f.player.getCurrentWindowIndex());
        assertTrue(f.player.getCurrentPosition() > at && f.player.getCurrentPosition() < at + 1500);

        WindowManager.LayoutParams window = (WindowManager.LayoutParams) f.mFloatingView.getLayoutParams();
        long t = SystemClock.uptimeMillis();
        f.simpleExoPlayerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        f.simpleExoPlayerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 20, 0));
        // The drag moves the finger by +30 in x and −30 in y, and the window's layout params must
        // end at exactly 30,70.
        assertEquals("30,70", window.x + "," + window.y);

        int width = a.getResources().getDisplayMetrics().widthPixels;
        int height = a.getResources().getDisplayMetrics().heightPixels;
        StringBuilder sizes = new StringBuilder();
        // Starting from mode 1, the clicks go 1→2→3→2→1, and after each one the mode and the
        // player view's size are recorded.
        for (int id : new int[]{R.id.exo_increase_size, R.id.exo_increase_size, R.id.exo_decrease_size, R.id.exo_decrease_size}) {
            click(f, id);
            android.view.ViewGroup.LayoutParams p = f.simpleExoPlayerView.getLayoutParams();
            sizes.append(f.sizeMode).append(':').append(p.width).append('x').append(p.height).append(' ');
        }
        // The sizes are set by the display: mode 1 is width−width/3 by height/6, mode 2 is
        // width−width/4 by height/5, and mode 3 is the full width by height/4. For example, a
        // 1080×1920 display gives 720×320, 810×384 and 1080×480.
        assertEquals("2:" + (width - width / 4) + "x" + height / 5 + " 3:" + width + "x" + height / 4 + " 2:"
                + (width - width / 4) + "x" + height / 5 + " 1:" + (width - width / 3) + "x" + height / 6 + " ", sizes.toString());
        // At mode 1, the smallest, the decrease button is hidden.
        assertEquals(View.INVISIBLE, f.decreaseSizeButton.getVisibility());

        long position = f.player.getCurrentPosition();
        // Full-screen stops the service and starts the player activity again.
        click(f, R.id.full);
        assertTrue(shadowOf(f).isStoppedBySelf());
        PhoneVideoPlayerWithOrientationActivity back = play(shadowOf(f).getNextStartedActivity());
        assertTrue(back.dialog.isShowing());
        // The resume dialog shows the file name with ".mp4" removed, and resuming must land within
        // 100 ms of where the window was.
        assertEquals(new java.io.File(f.url).getName().replace(".mp4", ""),
                ((TextView) back.dialog.findViewById(R.id.tv_resume_vid_name)).getText().toString());
        back.dialog.findViewById(R.id.tv_resume).performClick();
        assertEquals(position, player(back).getCurrentPosition(), 100);
    }

    @Test
    public void aWindowFromRecentPlaysItsEntryAndCloseStopsIt() throws Exception {
        String one = TestVideos.insert("Movies", "one.mp4", PlayerControlsTest.wav());
        String two = TestVideos.insert("Movies", "two.mp4", PlayerControlsTest.wav());
        app.data.RecentDbHelper recent = new app.data.RecentDbHelper(org.robolectric.RuntimeEnvironment.getApplication());
        recent.insertRecent(one, one);
        recent.insertRecent(two, two);
        Activity main = TestVideos.startMain();
        RecyclerView list = main.findViewById(R.id.rvRecent);
        // The assertions below show that position 1 of the recent list is one.mp4, played as item
        // 1 of the folder's playlist.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ServiceController<Floating> service = popup(play(shadowOf(main).getNextStartedActivity()));
        Floating f = service.get();
        assertEquals(1, f.player.getCurrentWindowIndex());
        assertEquals(one, f.url);

        assertTrue(f.mFloatingView.isAttachedToWindow());
        click(f, R.id.close);
        assertTrue(shadowOf(f).isStoppedBySelf());
        // Only after destroy is the player stopped and idle and the overlay view removed; close
        // itself only asks the service to stop.
        service.destroy();
        assertFalse(f.player.getPlayWhenReady());
        assertEquals(Player.STATE_IDLE, f.player.getPlaybackState());
        assertFalse(f.mFloatingView.isAttachedToWindow());
    }

    @Test
    public void fullScreenOpensTheItemTheWindowHasMovedOnTo() throws Exception {
        Floating f = popup(open(0)).get();
        // 19900 ms is near the end of item 0, so the following second of playback carries the
        // window on to item 1.
        f.player.seekTo(19900);
        run(1000);
        assertEquals(1, f.player.getCurrentWindowIndex());
        click(f, R.id.full);
        Intent back = shadowOf(f).getNextStartedActivity();
        // Full-screen passes the current item, not the one the window opened with, as "pos", and
        // passes its path as "URL".
        assertEquals(1, back.getIntExtra("pos", -1));
        assertEquals(LocalFragment.localFolders.get(0).videoPaths.get(1).path, back.getStringExtra("URL"));
    }

    @Test
    public void aSecondStartReplacesTheWindowAndItsPlayerAndTheServiceIsNotSticky() throws Exception {
        ServiceController<Floating> service = popup(open(0));
        Floating f = service.get();
        View window = f.mFloatingView;
        Player player = f.player;
        // A second start returns START_NOT_STICKY. It removes the old overlay view and leaves its
        // player idle, then attaches a new view.
        assertEquals(Service.START_NOT_STICKY, f.onStartCommand(service.getIntent(), 0, 2));
        run(100);
        assertFalse(window.isAttachedToWindow());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(f.mFloatingView.isAttachedToWindow());
    }

    @Test
    public void withoutTheOverlayPermissionTheSettingsAreAskedARefusalIsExplainedAndAGrantOpensTheWindow() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(0);
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.player_popup).performClick();
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        // Without the permission, the app opens the system overlay settings for this package,
        // starts it for a result, and starts no service yet.
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", request.getAction());
        assertEquals("package:com.m3u8.videoplayer", request.getDataString());
        assertEquals(null, shadowOf(a.getApplication()).getNextStartedService());

        // A refusal shows a "Need Permissions" dialog while the activity is already finishing.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Need Permissions", shadowOf(dialog).getTitle().toString());
        assertTrue(a.isFinishing());

        // The dialog's positive button asks again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(20);
        request = shadowOf(a).getNextStartedActivityForResult().intent;
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED even after the permission is granted, so it is the
        // permission itself, not the result code, that decides whether the service starts.
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(Floating.class.getName(), shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
