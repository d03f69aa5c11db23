/*
 * Exercises the local-video player screen's gestures and controls under Robolectric. Each test
 * inserts two 20 s WAV files into a Movies folder, opens one through the main grid and folder list
 * as a user would, and plays 1 s of looper time. Swipes are synthetic touch sequences on the
 * gesture layer or the player view. Assertions read ExoPlayer state, AudioManager volume, window
 * brightness, the "setting" preferences, toasts, popups, dialogs and drawables through Robolectric
 * shadows. run advances the main looper in 20 ms steps with short real sleeps so the player's own
 * threads keep up.
 */
package com.m3u8.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.C;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.activity.VideosListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    /** A 20 s mu-law WAV: no decoder here, so the player's own clock moves its position. */
    static byte[] wav() {
        // n is 8000 × 20 = 160000 data bytes, one byte per sample for 20 s; the buffer is 44
        // header bytes plus n, fields are little-endian, and the sample bytes stay zero as
        // allocate leaves them.
        int n = 8000 * 20;
        return ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + n)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000)
                .putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n).array();
    }

    static void run(int ms) throws InterruptedException {
        // ms / 20 rounds of 20 ms each; integer division drops any remainder, so run(30) advances
        // only 20 ms.
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A short real sleep each round lets the playback thread act on the looper time just
            // advanced.
            Thread.sleep(3);
        }
    }

    /** Two videos in Movies; opens the player on the index-th one as the folder's list does, and plays 1 s. */
    static PhoneVideoPlayerWithOrientationActivity open(int index) throws Exception {
        // Two files, so both index 0 and index 1 exist in the folder list.
        TestVideos.insert("Movies", "one.mp4", wav());
        TestVideos.insert("Movies", "two.mp4", wav());
        Activity main = TestVideos.startMain();
        GridView grid = main.findViewById(R.id.gv_folder);
        // A fresh view for grid position 0 is built and clicked, which relies on its click handler
        // opening that folder's video list.
        grid.getAdapter().getView(0, null, grid).performClick();
        VideosListActivity list = TestVideos.next(main, VideosListActivity.class);
        RecyclerView rv = list.findViewById(R.id.gv_folder);
        // findViewHolderForAdapterPosition needs the list already laid out; index picks which
        // video opens.
        rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Launches the player with the exact intent the list started, so it sees the same extras a
        // real tap would pass.
        return play(shadowOf(list).getNextStartedActivity());
    }

    static PhoneVideoPlayerWithOrientationActivity play(Intent intent) throws Exception {
        PhoneVideoPlayerWithOrientationActivity a =
                Robolectric.buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).setup().get();
        // One second of looper time lets the player prepare, select tracks and move past 0 before
        // any test acts.
        run(1000);
        return a;
    }

    static SimpleExoPlayer player(Activity a) {
        // The player is read from the PlayerView, so tests see whatever player the screen
        // attached.
        return (SimpleExoPlayer) ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
    }

    /** Down at (x, y), five moves of (dx, dy), up. */
    static void swipe(View v, float x, float y, float dx, float dy) {
        // All events share down time t; the moves come 10 ms apart, so the total travel is five
        // times (dx, dy), e.g. dx 20 gives 100 px.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i, 0));
        }
        // The up event lands on the last move's point, so the gesture ends where it was last seen.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx * 5, y + dy * 5, 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void swipesSeekChangeVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(0);
        SimpleExoPlayer player = player(a);
        View area = a.findViewById(R.id.root_layout);
        AudioManager audio = a.getSystemService(AudioManager.class);
        int width = area.getWidth(), height = area.getHeight();

        long before = player.getCurrentPosition();
        swipe(area, 40, 200, 20, 0);
        long after = player.getCurrentPosition();
        // A 100 px horizontal swipe seeks forward 5000 ms, with 100 ms of slack for the clock
        // moving meanwhile.
        assertEquals(5000, after - before, 100);
        // The label shows whole seconds over the 20 s length, e.g. a position of 6000 ms gives
        // "0:06/0:20".
        assertEquals(String.format("0:%02d/0:20", after / 1000), text(a, R.id.geture_tv_progress_time));

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Near the right edge, 100 px upward raises the music stream by 5 steps, and the new level
        // is saved under player_volume.
        swipe(area, width - 20, 300, 0, -20);
        assertEquals(volume + 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volume + 5, a.getSharedPreferences("setting", 0).getInt("player_volume", -1));
        // The percentage uses integer division: level 8 of a 15-step maximum shows 800 / 15 =
        // "53%".
        assertEquals((volume + 5) * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "%", text(a, R.id.geture_tv_volume_percentage));

        swipe(area, 20, 300, 0, -20);
        // Near the left edge, 100 px upward sets brightness to 0.5 + 100 / height, e.g. 0.625 for
        // a height of 800.
        assertEquals(0.5f + 100f / height, a.getWindow().getAttributes().screenBrightness, 0.001);

        // The middle fifth takes no vertical swipe.
        swipe(area, width / 2f, 300, 0, 20);
        assertEquals(0.5f + 100f / height, a.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals(volume + 5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void brightnessStaysWithinBoundsAndAMutedVolumeSwipeOnlyShowsSilence() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(0);
        View area = a.findViewById(R.id.root_layout);
        // A 400 px swipe up from y 450 clamps brightness at 1, and 400 px down from y 10 clamps it
        // at 0.01 rather than 0.
        swipe(area, 20, 450, 0, -80);
        assertEquals(1f, a.getWindow().getAttributes().screenBrightness, 0);
        swipe(area, 20, 10, 0, 80);
        assertEquals(0.01f, a.getWindow().getAttributes().screenBrightness, 0);

        // Once muted, a volume swipe changes neither the stream volume nor the saved preference;
        // it only shows the silence icon.
        a.findViewById(R.id.player_mute).performClick();
        AudioManager audio = a.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(area, area.getWidth() - 20, 300, 0, -20);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(a.getSharedPreferences("setting", 0).contains("player_volume"));
        ImageView icon = a.findViewById(R.id.gesture_iv_player_volume);
        assertEquals(R.drawable.souhu_player_silence, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lockHidesTheControlsAndStopsTheSwipesUntilUnlocked() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(0);
        SimpleExoPlayer player = player(a);
        PlayerView view = a.findViewById(R.id.player_view);
        // Locking hides the gesture layer (GONE) and the control bar (INVISIBLE), so the same seek
        // swipe on the player view leaves the position within 100 ms.
        a.findViewById(R.id.exo_lock).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.root_layout).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.custom_controller2).getVisibility());
        long before = player.getCurrentPosition();
        swipe(view, 40, 200, 20, 0);
        assertEquals(before, player.getCurrentPosition(), 100);

        // Tapping the view and then the lock button again unlocks; the controls come back and the
        // same swipe now seeks 5 s.
        view.performClick();
        a.findViewById(R.id.exo_lock).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.custom_controller2).getVisibility());
        swipe(view, 40, 200, 20, 0);
        assertEquals(before + 5000, player.getCurrentPosition(), 100);
    }

    @Test
    public void resizeModeCyclesWithItsLabelAndFullScreenTurnsTheScreen() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(1);
        PlayerView view = a.findViewById(R.id.player_view);
        StringBuilder seen = new StringBuilder();
        // Six clicks walk through five modes and wrap to the first; each number is the PlayerView
        // resize mode set with that label.
        for (int i = 0; i < 6; i++) {
            a.findViewById(R.id.modeNone).performClick();
            seen.append(text(a, R.id.tv_vid_mode)).append('=').append(view.getResizeMode()).append(' ');
        }
        assertEquals("FIXED HEIGHT=2 FIXED WIDTH=1 FIT SCREEN=0 ZOOM=4 FILL=3 FIXED HEIGHT=2 ", seen.toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_vid_mode).getVisibility());
        // The mode label is visible right after a click and hidden again after one more second.
        run(1000);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_vid_mode).getVisibility());

        // The fullscreen button toggles the requested orientation between landscape and portrait.
        a.findViewById(R.id.bt_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        a.findViewById(R.id.bt_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void speedPopupSetsMarksAndToastsTheSpeedThenClosesItself() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(0);
        a.findViewById(R.id.play_speed).performClick();
        // The speed popup is found through the application shadow's latest popup window.
        PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView x15 = popup.getContentView().findViewById(R.id.pop_speed_1_5);
        TextView x2 = popup.getContentView().findViewById(R.id.pop_speed_2);
        x15.performClick();
        // Looper time lets the click's speed change reach the player before it is read.
        run(100);
        assertEquals(1.5f, player(a).getPlaybackParameters().speed, 0);
        assertEquals("1.5X", ShadowToast.getTextOfLatestToast());
        // The chosen option is tinted with the theme colour; choosing another resets the earlier
        // one to white.
        assertEquals(ContextCompat.getColor(a, R.color.ThemeColor), x15.getCurrentTextColor());
        x2.performClick();
        run(100);
        assertEquals(2f, player(a).getPlaybackParameters().speed, 0);
        assertEquals(ContextCompat.getColor(a, R.color.colorWhite), x15.getCurrentTextColor());

        // After about 2.6 s of real time and one more looper pass, the popup has dismissed itself.
        Thread.sleep(2600);
        run(100);
        assertFalse(popup.isShowing());
    }

    static int renderer(DefaultTrackSelector selector, int type) {
        // Scans renderer indices until the type matches; the current mapping must exist and
        // contain that type, as the loop has no other stop.
        int i = 0;
        while (selector.getCurrentMappedTrackInfo().getRendererType(i) != type) i++;
        return i;
    }

    @Test
    public void tracksDialogAppliesAChoiceCaptionsToggleTextAndLogTracksWritesThem() throws Exception {
        PhoneVideoPlayerWithOrientationActivity a = open(0);
        SimpleExoPlayer player = player(a);
        DefaultTrackSelector selector = (DefaultTrackSelector) player.getTrackSelector();
        int audio = renderer(selector, C.TRACK_TYPE_AUDIO), text = renderer(selector, C.TRACK_TYPE_TEXT);
        // An earlier choice turned the audio renderer off; the dialog shows it, and "Auto" turns it back on.
        selector.setParameters(selector.buildUponParameters().setRendererDisabled(audio, true));
        View select = a.findViewById(R.id.select_tracks_button);
        select.performClick();
        run(100);
        // The track dialog is expected to be the only fragment, so its AlertDialog is taken from
        // index 0.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().getFragments().get(0)).getDialog();
        ArrayList<View> auto = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(auto, "Auto", View.FIND_VIEWS_WITH_TEXT);
        // With the audio renderer disabled, Auto starts unchecked; clicking it and OK enables the
        // renderer again.
        assertFalse(((CheckedTextView) auto.get(0)).isChecked());
        auto.get(0).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertFalse(selector.getParameters().getRendererDisabled(audio));
        select.performClick();
        run(100);
        // Opening the dialog again still leaves exactly one fragment, so the first one is gone
        // after OK.
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());

        ImageView captions = a.findViewById(R.id.show_text_caption);
        // The captions button toggles the text renderer and its icon together: one click disables
        // and shows the disabled icon, the next re-enables without a player error.
        captions.performClick();
        assertTrue(selector.getParameters().getRendererDisabled(text));
        assertEquals(R.drawable.ic_subtitles_disable, shadowOf(captions.getDrawable()).getCreatedFromResId());
        captions.performClick();
        run(200);
        assertEquals(R.drawable.ic_subtitles, shadowOf(captions.getDrawable()).getCreatedFromResId());
        assertFalse(selector.getParameters().getRendererDisabled(text));
        assertEquals(null, player.getPlayerError());

        // Clearing first keeps only the log_tracks output; messages joined with newlines let the
        // checks match whole lines.
        ShadowLog.clear();
        a.findViewById(R.id.log_tracks).performClick();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayerActivity")) log.append(item.msg).append('\n');
        assertTrue(log.toString(), log.toString().contains("track type: TRACK_TYPE_AUDIO\n"));
        assertTrue(log.toString().contains("isRendererDisabled: false\n"));
    }
}
