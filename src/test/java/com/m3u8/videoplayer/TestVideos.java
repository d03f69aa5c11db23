/*
 * Test fixtures shared by the app's Robolectric tests. `insert` puts a video row into the
 * MediaStore and writes a real file at the path the store chose. `startMain` gets past
 * StartActivity to a running MainActivity. `idle` and `next` move the main looper forward and
 * follow started intents. The helpers keep no state of their own and always act on the current
 * test's application, so they only work inside a running test.
 */
package com.m3u8.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.StartActivity;

/** What the tests share: videos in Robolectric's MediaStore, and the way into the app behind the install check. */
public final class TestVideos {
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private TestVideos() {
    }

    /**
     * Inserts a video row into the MediaStore and writes its file where the row points; returns its path.
     * Robolectric's MediaStore names a row's bucket after the first folder of its relative path, so the
     * folder is a top one that takes videos: "Movies", "DCIM" or "Pictures".
     */
    public static String insert(String folder, String name, byte[] content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // The trailing slash marks the value as a folder, so "Movies" is stored as "Movies/", the
        // form MediaStore relative paths take.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // Only the returned row URI identifies the new row, so it is queried right after for the
        // file path the store assigned.
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (android.database.Cursor cursor = app.getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            // The projection holds only DATA, so column 0 is the absolute path the store chose for
            // the row.
            path = cursor.getString(0);
        }
        File file = new File(path);
        // The store records a path but creates no folder, so the parent is made before writing.
        // When the folder already exists, mkdirs just returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The array's length becomes the file size. For example, 16 bytes later show as "16 B"
            // in a video's info dialog.
            out.write(content);
        }
        return path;
    }

    /** Passes the install check as a store install would, then opens MainActivity from StartActivity's Start button. */
    public static MainActivity startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Recording an installer package name for the app is what lets StartActivity's install
        // check pass.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // The storage permissions are granted up front so no screen stops to ask for them.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // This calls the Start button's handler directly with a null view instead of clicking a
        // view.
        start.startApp(null);
        // MainActivity is built from the very intent StartActivity started, so it gets that
        // intent's extras.
        Intent intent = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Work posted during setup, such as loading rows, runs before the activity is handed back.
        idle();
        return main;
    }

    public static void idle() {
        // Only tasks due within the next 100 ms of looper time run here. Anything posted further
        // ahead stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent consumes it, so each started activity can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
