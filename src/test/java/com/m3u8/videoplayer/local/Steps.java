/*
 * Package-private helpers shared by the local-video tests. They reset the app's statics, override
 * the SDK level and open a folder from the home grid. They also lay out a RecyclerView so its
 * children exist, read row titles, derive expected names from paths and send a real touch long
 * press. They keep no state between calls.
 */
package com.m3u8.videoplayer.local;

import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import app.data.PreferencesStore;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.VideosListActivity;

/** Steps the local-video tests share. */
final class Steps {
    private Steps() {
    }

    /** The app keeps its preferences and current item in statics, which outlive one test's application. */
    static void reset() {
        // Without this, a test would see the preferences object and current item a previous test
        // left behind.
        PreferencesStore.sharedpreferences = null;
        AppConstants.currentItem = "";
    }

    static void sdk(int version) {
        // SDK_INT is overwritten by reflection so code that branches on it takes another path. The
        // value stays until set again, which is why VideosListTest restores it after each test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", version);
    }

    /** Taps the folder grid's cell and opens the screen it asks for. */
    static ActivityController<VideosListActivity> open(MainActivity main, int cell) {
        GridView grid = main.findViewById(R.id.gv_folder);
        // Clicking a freshly bound cell fires its listener. The screen is then built from whatever
        // intent main started.
        grid.getAdapter().getView(cell, null, grid).performClick();
        return Robolectric.buildActivity(VideosListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static RecyclerView laidOut(RecyclerView list) {
        TestVideos.idle();
        // Measuring with spec 0 (unspecified, size 0) and laying out a 1000×3000 box makes the
        // RecyclerView create and bind children. Without it, getChildCount is 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    static View row(VideosListActivity screen, int position) {
        // Position here is the child index, which matches the adapter position only while the list
        // is unscrolled.
        return laidOut(screen.findViewById(R.id.gv_folder)).getChildAt(position);
    }

    static List<String> titles(VideosListActivity screen) {
        RecyclerView list = laidOut(screen.findViewById(R.id.gv_folder));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_vid_name)).getText().toString());
        }
        return titles;
    }

    /** A file's name without its extension, as the list shows it. */
    static List<String> names(String... paths) {
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            String name = new File(path).getName();
            // The name is cut at the last dot, so "beach.day1.mp4" gives "beach.day1". A name with
            // no dot makes lastIndexOf -1, and substring then throws.
            names.add(name.substring(0, name.lastIndexOf('.')));
        }
        return names;
    }

    /** A long press by touch: down, held past the long-press time, up. */
    static void longPress(View view) {
        long time = SystemClock.uptimeMillis();
        // The press lands at (5, 5), inside the view. One second of looper time lets the
        // long-press callback fire before the up event arrives.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 5, 5, 0));
        TestVideos.idle();
    }
}
