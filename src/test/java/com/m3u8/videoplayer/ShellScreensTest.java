/*
 * Covers the app's shell: launcher and splash timing, the start screen's choice based on which
 * package installed the app, its buttons, the exit and about screens, the rate button's fallback
 * when nothing handles store links, and the theme every activity applies. Intents that screens
 * start are read one at a time from the application shadow through next and nextScreen. Buttons
 * are found by their visible label through tap, so a changed label breaks these tests.
 * startFromStore sets the installer package before building StartActivity, because the start
 * screen's behaviour depends on it.
 */
package com.m3u8.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import com.m3u8.videoplayer.activity.AboutActivity;
import com.m3u8.videoplayer.activity.DirectPlayUrlActivity;
import com.m3u8.videoplayer.activity.ExitActivity;
import com.m3u8.videoplayer.activity.HistoryUrlActivity;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.activity.SplashActivity;
import com.m3u8.videoplayer.activity.StartActivity;
import com.m3u8.videoplayer.activity.URLPlayActivity;
import com.m3u8.videoplayer.activity.VideosListActivity;
import com.m3u8.videoplayer.activity.WarningActivity;
import com.m3u8.videoplayer.activity.YoutubePlayerActivity;

/** Start-up, the start, exit and about screens, and the theme every screen takes. */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    /**
     * The store link every Rate app button is expected to open.
     */
    private static final String STORE_LINK = "market://details?id=com.m3u8.videoplayer";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the view that shows exactly this text. */
    static void tap(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text, so the loop keeps only a
        // view whose text equals the label exactly; e.g. "Exit" must not hit a longer label that
        // contains it.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            // Each match is cast to TextView, so the label must belong to a text-showing view.
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // Failing loudly here points at the missing label instead of a later null check.
        throw new AssertionError("no view shows " + text);
    }

    private Intent next() {
        // Each call consumes one queued intent and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private String nextScreen() {
        // Only for places where a screen must have been started; a null intent fails here.
        return next().getComponent().getClassName();
    }

    private StartActivity startFromStore() {
        // Naming the store app's package as installer makes StartActivity stay instead of sending
        // the user to the warning screen.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    @Test
    public void launcherWaitsThreeSecondsAndTheStartScreenWarnsUnlessTheStoreInstalledIt() {
        assertTrue(app instanceof ApplicationDemo);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        // Nothing starts at 2999 ms and the splash finishes at 3000 ms, pinning the delay exactly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(splash.isFinishing());

        StartActivity start = TestVideos.next(splash, StartActivity.class);
        // With no installer set, the start screen opens WarningActivity and finishes itself.
        assertEquals(WarningActivity.class.getName(), nextScreen());
        assertTrue(start.isFinishing());

        start = startFromStore();
        assertNull(next());
        assertFalse(start.isFinishing());
    }

    @Test
    public void startScreenOpensMainPolicyStoreShareAdAndOnBackExit() {
        StartActivity start = startFromStore();
        tap(start, "Start");
        assertEquals(MainActivity.class.getName(), nextScreen());
        tap(start, "Privacy policy");
        assertEquals("https://policy.example/privacy", next().getDataString());
        tap(start, "Rate app");
        assertEquals(STORE_LINK, next().getDataString());
        tap(start, "Share app");
        Intent share = next();
        // Sharing goes through a chooser whose inner SEND intent carries the app line and the
        // listing link as text.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(
                "Best Video Player with Live url streaming\n\nhttps://play.google.com/store/apps/details?id=com.m3u8.videoplayer"));
        tap(start, "Play and win");
        Intent ad = next();
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // Play and win opens a VIEW intent whose data is exactly what
        // start.adsPrefernce.extraPara2() returns.
        assertEquals(start.adsPrefernce.extraPara2(), ad.getDataString());

        // Back on the start screen opens the exit screen and keeps the start screen alive.
        start.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextScreen());
        assertFalse(start.isFinishing());
    }

    @Test
    public void exitScreenReturnsToStartOrLeavesByExitAndByBack() {
        StartActivity start = startFromStore();
        start.onBackPressed();
        Intent exitIntent = next();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        // Back to app starts StartActivity and leaves the exit screen open; only Exit finishes it.
        tap(exit, "Back to app");
        assertEquals(StartActivity.class.getName(), nextScreen());
        assertFalse(exit.isFinishing());
        tap(exit, "Exit");
        assertTrue(exit.isFinishing());

        // A new instance checks the system back path, since the first one is already finishing.
        exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void aboutFromTheDrawerLeavesByItsMenuButtonAndByBack() {
        MainActivity main = TestVideos.startMain();
        // The drawer's about item is triggered through its menu, as a tap on it would be.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_about, 0);
        Intent aboutIntent = next();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        about.menuButton.performClick();
        assertTrue(about.isFinishing());

        about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateSaysSoWithoutAStoreAppAndOpensTheStoreWithOne() {
        // With activity checking on, a start that resolves to no activity throws, which sends the
        // rate buttons down their toast path.
        shadowOf(app).checkActivities(true);
        Activity[] screens = {startFromStore(), Robolectric.buildActivity(ExitActivity.class).setup().get(),
                Robolectric.buildActivity(AboutActivity.class).setup().get()};
        for (Activity screen : screens) {
            // Resetting before each tap keeps an earlier toast from satisfying the assertion.
            ShadowToast.reset();
            tap(screen, "Rate app");
            assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
            assertNull(next());
        }

        // Registers a store activity for VIEW with the default category and the market scheme, so
        // the same link now resolves and opens.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("market");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, links);
        for (Activity screen : screens) {
            ShadowToast.reset();
            tap(screen, "Rate app");
            assertEquals(STORE_LINK, next().getDataString());
            assertNull(ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void everyScreenTakesAppTheme2UnlessNightModeIsOff() throws Exception {
        // A 16-byte placeholder file is enough for the list and player screens to open; the
        // permissions let the folder screens read storage.
        String video = TestVideos.insert("Movies", "clip.mp4", new byte[16]);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Class<?>[] screens = {SplashActivity.class, StartActivity.class, WarningActivity.class, ExitActivity.class,
                MainActivity.class, AboutActivity.class, DirectPlayUrlActivity.class, HistoryUrlActivity.class,
                URLPlayActivity.class, VideosListActivity.class, PhoneVideoPlayerWithOrientationActivity.class,
                YoutubePlayerActivity.class};
        // null leaves night_mode unwritten and must give AppTheme2; false, written and committed,
        // must give AppTheme.
        for (Boolean night : new Boolean[]{null, false}) {
            if (night != null) {
                app.getSharedPreferences("setting", 0).edit().putBoolean("night_mode", night).commit();
            }
            for (Class<?> screen : screens) {
                // URLPlayActivity plays its data; VideosListActivity lists folder "value" of the home
                // screen MainActivity showed; the player plays "URL" of the folder list.
                Intent intent = new Intent(app, screen).setData(Uri.fromFile(new File(video))).putExtra("value", 0)
                        .putExtra("isFrom", "mainlist").putExtra("URL", video).setAction("com.google.android.exoplayer.demo.action.VIEW");
                Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
                // The screen's simple name labels a failure, and callGetThemeResId reads the theme
                // the activity actually set.
                assertEquals(screen.getSimpleName(), night == null ? R.style.AppTheme2 : R.style.AppTheme,
                        (int) shadowOf(activity).callGetThemeResId());
            }
        }
    }
}
