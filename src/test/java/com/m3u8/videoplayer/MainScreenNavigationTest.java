/*
 * Tests MainActivity from the moment StartActivity's Start button opens it as a store install. The
 * tests cover the storage-permission request and its retry button, the drawer and bottom-bar
 * destinations, back handling, and the settings fragment's switches, dark mode and data clearing.
 * Each settings switch is checked against its effect on the home fragment and the player. After
 * each test, the static backReturnsHome flag is reset so that state from one test cannot leak into
 * the next.
 */
package com.m3u8.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.data.MyChannelDbHelper;
import app.data.PlayerDbHelper;
import app.data.RecentDbHelper;
import com.m3u8.videoplayer.screens.LocalFragment;
import com.m3u8.videoplayer.screens.SettingFragment;
import com.m3u8.videoplayer.activity.AboutActivity;
import com.m3u8.videoplayer.activity.DirectPlayUrlActivity;
import com.m3u8.videoplayer.activity.HistoryUrlActivity;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.activity.StartActivity;

/** The main screen: storage permission, drawer, bottom bar, back, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenNavigationTest {
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens MainActivity from the start screen's Start button, as a store install. */
    private ActivityController<MainActivity> openMain() {
        // Records the Play Store as the installer package, the case in which the install check
        // lets the start screen continue.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShellScreensTest.tap(start, "Start");
        // MainActivity is built from the intent that the Start button actually started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        TestVideos.idle();
        return main;
    }

    @After
    public void forgetSettingsWasOpen() {
        MainActivity.backReturnsHome = false; // a static: the next test's MainActivity starts afresh
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Lets the drawer's slide finish: the frame a device would draw. */
    private static void slide(MainActivity main) {
        // The drawer's slide runs on a scroller. Advancing time and then calling computeScroll
        // moves it to its final position, so isDrawerOpen reflects the finished slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.drawerLayout.computeScroll();
        TestVideos.idle();
    }

    private static void tapIn(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View view = views.get(0);
        // The matched view is often a label inside a clickable row, so the search climbs to the
        // nearest ancestor that has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private String nextScreen() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private SettingFragment openSettings(MainActivity main) {
        tapIn(main.findViewById(R.id.bottom_navigation), "Settings");
        TestVideos.idle();
        return (SettingFragment) shown(main);
    }

    @Test
    public void refusedStorageShowsRetryThatAsksAgainAndGrantedShowsHome() {
        MainActivity main = openMain().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // MainActivity asks for storage with request code 101, and no home fragment is shown until
        // it is granted.
        assertEquals(101, asked.requestCode);
        assertNull(shown(main));
        // A request made while another is open comes back cancelled: empty arrays.
        main.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertEquals(View.VISIBLE, main.permissionButton.getVisibility());
        // -1 is PERMISSION_DENIED. A refusal keeps the retry button visible and still shows no
        // fragment.
        main.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{-1});
        assertEquals(View.VISIBLE, main.permissionButton.getVisibility());
        assertNull(shown(main));

        main.permissionButton.performClick();
        // The retry button issues a fresh permission request rather than reusing the old one.
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        shadowOf(app).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED. With the permission granted, the home fragment appears and the
        // retry button is hidden.
        main.onRequestPermissionsResult(101, shadowOf(main).getLastRequestedPermission().requestedPermissions, new int[]{0});
        TestVideos.idle();
        assertTrue(shown(main) instanceof LocalFragment);
        assertEquals(View.INVISIBLE, main.permissionButton.getVisibility());
    }

    @Test
    public void toggleDrawerAndBottomBarOpenEachPlaceAndBackClosesReturnsHomeThenLeaves() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = openMain().get();
        tapIn(main.findViewById(R.id.toolbar), "Open navigation drawer");
        slide(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // While the drawer is open, back only closes it and the activity stays.
        main.onBackPressed();
        slide(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        tapIn(main.navigationView, "Network stream");
        assertEquals(DirectPlayUrlActivity.class.getName(), nextScreen());
        tapIn(main.navigationView, "History");
        assertEquals(HistoryUrlActivity.class.getName(), nextScreen());
        tapIn(main.navigationView, "About");
        assertEquals(AboutActivity.class.getName(), nextScreen());
        tapIn(main.findViewById(R.id.bottom_navigation), "About");
        assertEquals(AboutActivity.class.getName(), nextScreen());

        openSettings(main);
        // Back from settings returns to the home fragment instead of leaving the app.
        main.onBackPressed();
        TestVideos.idle();
        assertTrue(shown(main) instanceof LocalFragment);
        assertFalse(main.isFinishing());

        tapIn(main.navigationView, "Settings");
        TestVideos.idle();
        assertTrue(shown(main) instanceof SettingFragment);
        tapIn(main.navigationView, "Home");
        TestVideos.idle();
        assertTrue(shown(main) instanceof LocalFragment);
        // Back on the home fragment finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsShowAndSaveTheSwitchesAndTheHomeAndPlayerFollowThem() throws Exception {
        String video = TestVideos.insert("Movies", "clip.mp4", new byte[16]);
        new RecentDbHelper(app).insertRecent("clip.mp4", video);
        new MyChannelDbHelper(app).insertChannel("news", "http://127.0.0.1/news.m3u8");
        // A saved seek of 500 would bring up the resume dialog unless the resume switch is off.
        new PlayerDbHelper(app).insertPlayerSeek(video, 500);
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = openMain().get();
        SettingFragment settings = openSettings(main);
        // All three switches start checked on a first run.
        assertTrue(settings.recentSwitch.isChecked() && settings.historySwitch.isChecked() && settings.resumeSwitch.isChecked());
        settings.resumeSwitch.performClick();
        settings.menuButton.performClick();
        TestVideos.idle();
        LocalFragment home = (LocalFragment) shown(main);
        assertEquals(View.VISIBLE, home.historyLayout.getVisibility());
        assertEquals(View.VISIBLE, home.recentContainer.getVisibility());
        home.recentRecycler.getChildAt(0).performClick();
        PhoneVideoPlayerWithOrientationActivity player = TestVideos.next(main, PhoneVideoPlayerWithOrientationActivity.class);
        TestVideos.idle();
        // With resume switched off, no resume dialog appears even though a seek position is
        // stored.
        assertFalse(player.dialog.isShowing());

        settings = openSettings(main);
        assertFalse(settings.resumeSwitch.isChecked());
        settings.recentSwitch.performClick();
        settings.historySwitch.performClick();
        SharedPreferences saved = app.getSharedPreferences("setting", 0);
        // getBoolean defaults to true here, so false proves that each switch wrote false to the
        // "setting" preferences.
        assertFalse(saved.getBoolean("recent", true) || saved.getBoolean("history", true) || saved.getBoolean("resume", true));
        settings.menuButton.performClick();
        TestVideos.idle();
        home = (LocalFragment) shown(main);
        // With recent and history off, the home fragment hides both sections with GONE.
        assertEquals(View.GONE, home.historyLayout.getVisibility());
        assertEquals(View.GONE, home.recentContainer.getVisibility());
    }

    @Test
    public void darkModeSwitchSavesAndRecreatesTheScreenInTheDayTheme() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<MainActivity> controller = openMain();
        MainActivity before = controller.get();
        SettingFragment settings = openSettings(before);
        assertTrue(settings.darkModeSwitch.isChecked());
        settings.darkModeSwitch.performClick();
        TestVideos.idle();
        assertFalse(app.getSharedPreferences("setting", 0).getBoolean("night_mode", true));
        // Turning dark mode off saves night_mode as false and recreates the activity, so the
        // controller now holds a new instance that uses the day theme.
        assertNotSame(before, controller.get());
        assertEquals(R.style.AppTheme, (int) shadowOf(controller.get()).callGetThemeResId());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void clearEmptiesTheDataFolderButLib() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity main = openMain().get();
        new RecentDbHelper(app).insertRecent("clip.mp4", "/sdcard/clip.mp4");
        // The app's data folder is taken as the parent of the cache folder.
        File data = app.getCacheDir().getParentFile();
        File library = new File(data, "lib/libplayer.so");
        library.getParentFile().mkdirs();
        library.createNewFile();
        File file = new File(app.getFilesDir(), "notes.txt");
        file.createNewFile();
        openSettings(main).clearButton.performClick();
        // Clear deletes files and databases under the data folder but keeps the lib folder and its
        // library.
        assertTrue(library.exists());
        assertFalse(file.exists());
        assertFalse(app.getDatabasePath("Recent.db").exists());
    }
}
