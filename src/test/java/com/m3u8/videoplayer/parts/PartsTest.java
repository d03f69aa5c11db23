/*
 * Covers three small parts in isolation under Robolectric. BadgeQueryHandler runs an asynchronous
 * insert and query against a recording content provider. PlayAndPauseView's toggle animation is
 * observed through its invalidate calls. MyService's start mode and five-second polling are
 * checked on the main looper. Each test reads test-side state only after letting the relevant
 * thread or looper run.
 */
package com.m3u8.videoplayer.parts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.badge.BadgeQueryHandler;
import com.m3u8.videoplayer.common.PlayAndPauseView;
import com.m3u8.videoplayer.playerControl.MyService;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** The badge provider a launcher would hold: records what reaches it. */
    public static class Badges extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance; a concurrent
         * list because the handler's operations may arrive on another thread while the test thread
         * reads it. Nothing clears it between tests.
         */
        static final List<Object> got = new CopyOnWriteArrayList<>();
        public boolean onCreate() { return true; }
        /**
         * Records only the selection, which is enough to tell the query apart from the insert.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { got.add(s); return new MatrixCursor(new String[]{"n"}); }
        public Uri insert(Uri uri, ContentValues values) { got.add(values); return uri; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void badgeHandlerRunsAnInsertAndAQueryOnItsResolver() throws Exception {
        // Registers Badges under the authority badge.test, so content URIs with that authority
        // resolve to it.
        Robolectric.setupContentProvider(Badges.class, "badge.test");
        Uri uri = Uri.parse("content://badge.test/badge");
        ContentValues values = new ContentValues();
        values.put("badge_count", 4);
        BadgeQueryHandler handler = new BadgeQueryHandler(null, RuntimeEnvironment.getApplication().getContentResolver());
        handler.startInsert(1, null, uri, values);
        handler.startQuery(2, null, uri, null, "package_name=?", new String[]{"a"}, null);
        // The operations complete asynchronously, so the test waits up to 200 rounds of 10 ms,
        // about two seconds, for both entries. If they have not arrived by then it carries on and
        // the assertions report the failure.
        for (int i = 0; i < 200 && Badges.got.size() < 2; i++) {
            Thread.sleep(10);
        }
        // Runs anything posted back to the main thread before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        // The insert was started first and must be logged first, so the two operations are
        // expected to run in the order they were started.
        assertEquals(values, Badges.got.get(0));
        assertEquals("package_name=?", Badges.got.get(1));
    }

    @Test
    public void toggleAnimatesToPauseAndBackAndRedraws() {
        List<float[]> frames = new ArrayList<>();
        PlayAndPauseView button = new PlayAndPauseView(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() {
                // progress and alpha are copied at each redraw request, which gives the
                // animation's frames without drawing anything.
                frames.add(new float[]{progress, alpha});
            }
        };
        button.setOnClickListener(v -> button.toggle());
        for (float end : new float[]{1f, 0f}) {
            frames.clear();
            button.performClick();
            // 400 ms of looper time is expected to cover the whole animation, so the last recorded
            // frame is its final state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // At least one frame strictly between the two ends shows the change was animated
            // rather than jumped.
            assertTrue(frames.stream().anyMatch(f -> f[0] > 0f && f[0] < 1f));
            assertTrue(frames.stream().anyMatch(f -> f[1] > 0.4f && f[1] < 1f));
            // The first click ends at progress 1 and the second returns to 0, both with full
            // alpha; the tolerance is zero.
            assertArrayEquals(new float[]{end, 1f}, frames.get(frames.size() - 1), 0f);
        }
    }

    @Test
    public void serviceIsStickyAndPollsEvery5sUntilDestroyed() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MyService.class);
        ServiceController<MyService> controller = Robolectric.buildService(MyService.class, start).create();
        MyService service = controller.get();
        assertEquals(Service.START_STICKY, service.onStartCommand(start, 0, 1));
        // A null intent is what a sticky service receives when it is restarted, and it must still
        // answer START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2)); // restarted: no intent
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(service.handler.hasCallbacks(service.pollRunnable));
            // The poll runnable is due exactly 5 s after the current uptime, which shows each run
            // posts itself again with that delay.
            assertEquals(Duration.ofSeconds(5), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                    .minus(Duration.ofMillis(android.os.SystemClock.uptimeMillis())));
            // Advancing 5 s runs the poll once, and three rounds check that it keeps rescheduling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        controller.destroy();
        // Destroying the service removes the pending runnable, so polling stops.
        assertFalse(service.handler.hasCallbacks(service.pollRunnable));
    }
}
