/*
 * Tests VideosListActivity, the screen a folder cell opens. Before each test, three Movies videos
 * with spaced modification times are inserted, MainActivity is started and the single folder is
 * opened. The tests then drive the sort menu, the list or grid toggle, selection and the delete
 * dialog, a video's popup menu, playing, and the player's playlist sheet. Selecting and deleting
 * only work with Build.VERSION.SDK_INT at 29, so tests set it with Steps.sdk and `restoreSdk` puts
 * back the value captured when the test instance was created. `recent` and `resume` check that a
 * deleted file also loses its recent and resume rows.
 */
package com.m3u8.videoplayer.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.common.AppConstants;
import app.data.PlayerDbHelper;
import app.data.RecentDbHelper;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.activity.VideosListActivity;

/** A folder's screen: sort, layout, selection and delete, a video's menu, play. */
@RunWith(RobolectricTestRunner.class)
public class VideosListTest {
    /**
     * This is read once, when the test instance is created, before any test changes the SDK level.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private String beach, cake, hills;
    private MainActivity main;
    private ActivityController<VideosListActivity> screen;
    private VideosListActivity list;
    private RecentDbHelper recent;
    private PlayerDbHelper resume;

    @Before
    public void open() throws Exception {
        Steps.reset();
        // The ages give modification order beach (3), hills (2), cake (1), so the default list is
        // beach, hills, cake. The extra dot in "beach.day1" also checks that names are cut at the
        // last dot.
        beach = video("beach.day1.mp4", 3);
        cake = video("cake.mp4", 1);
        hills = video("hills.mp4", 2);
        main = TestVideos.startMain();
        // All three videos share Movies, so the grid has one cell.
        screen = Steps.open(main, 0);
        list = screen.get();
        recent = new RecentDbHelper(list);
        resume = new PlayerDbHelper(list);
    }

    @After
    public void restoreSdk() {
        Steps.sdk(sdk);
    }

    private static String video(String name, long age) throws Exception {
        String path = TestVideos.insert("Movies", name, new byte[16]);
        // Each unit of age is 10^12 ms, so the ages keep the files' modification times apart in
        // the order given.
        new File(path).setLastModified(age * 1_000_000_000_000L);
        return path;
    }

    /** A recent row and a resume row, as the player leaves them. */
    private void played(String path) {
        recent.insertRecent(path, path);
        // The seek value only needs to create a resume row, so playerExists can be checked after a
        // delete.
        resume.insertPlayerSeek(path, 5000);
    }

    private Menu sortMenu() {
        list.findViewById(R.id.vid_sort).performClick();
        // The sort button opens a PopupMenu, which the shadow hands back as the latest one shown.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    private int marked() {
        Menu menu = sortMenu();
        int marked = -1;
        for (int i = 0; i < menu.size(); i++) {
            // The chosen item's title is styled text (Spanned) while the others are plain. The
            // assertion fails if two items are marked, and -1 is returned when none is.
            if (menu.getItem(i).getTitle() instanceof Spanned) {
                assertEquals(-1, marked);
                marked = i;
            }
        }
        return marked;
    }

    private void videoMenu(int position, int item) {
        // The row's info button opens the popup, and performIdentifierAction runs the item as if
        // it were tapped.
        Steps.row(list, position).findViewById(R.id.vid_info).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private void check(int position) {
        Steps.row(list, position).findViewById(R.id.chkSelected).performClick();
    }

    private int checkedBoxes() {
        RecyclerView rows = Steps.laidOut(list.findViewById(R.id.gv_folder));
        int checked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.chkSelected);
            // In selection mode every row's box must be visible. Only the checked ones are
            // counted.
            assertEquals(View.VISIBLE, box.getVisibility());
            checked += box.isChecked() ? 1 : 0;
        }
        return checked;
    }

    private Dialog deleteDialog() {
        list.findViewById(R.id.vid_delete).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private int deleteButton() {
        return list.findViewById(R.id.vid_delete).getVisibility();
    }

    @Test
    public void sortMenuReordersSavesAndMarksTheChoice() {
        assertEquals(Steps.names(beach, hills, cake), Steps.titles(list));
        // The default newest-first order is marked at index 2.
        assertEquals(2, marked());
        sortMenu().performIdentifierAction(R.id.menu_name_atoz, 0);
        // A to Z gives beach.day1, cake, hills. Old to new then gives cake, hills, beach, marked
        // at index 3.
        assertEquals(Steps.names(beach, cake, hills), Steps.titles(list));
        sortMenu().performIdentifierAction(R.id.menu_date_oldtonew, 0);
        assertEquals(Steps.names(cake, hills, beach), Steps.titles(list));
        assertEquals(3, marked());
        sortMenu().performIdentifierAction(R.id.menu_name_ztoa, 0);

        // Reopening from the grid builds a new screen, so a Z to A order and mark at index 1 show
        // the choice was saved.
        list = Steps.open(main, 0).get();
        assertEquals(Steps.names(hills, cake, beach), Steps.titles(list));
        assertEquals(1, marked());
    }

    @Test
    public void layoutToggleSwitchesListAndGridAndIsSaved() {
        RecyclerView rows = list.findViewById(R.id.gv_folder);
        ImageView toggle = list.findViewById(R.id.add);
        // One span shows a list. After the toggle there are two spans and the icon changes, and a
        // reopened screen keeps both.
        assertEquals(1, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.ic_span_list, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(2, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.ic_span_grid, shadowOf(toggle.getDrawable()).getCreatedFromResId());

        list = Steps.open(main, 0).get();
        rows = list.findViewById(R.id.gv_folder);
        toggle = list.findViewById(R.id.add);
        assertEquals(2, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals(R.drawable.ic_span_grid, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertEquals(1, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
    }

    @Test
    public void checkedVideosAreDeletedWithTheirRowsUpToApi29() {
        Steps.sdk(29);
        played(beach);
        played(cake);
        played(hills);
        // At SDK 29, a long press enters selection: the delete button appears and no box is
        // checked yet.
        Steps.longPress(Steps.row(list, 0));
        assertEquals(View.VISIBLE, deleteButton());
        assertEquals(0, checkedBoxes());
        Dialog dialog = deleteDialog();
        dialog.findViewById(R.id.btn_delete).performClick();
        // With nothing checked, delete only shows a toast and the dialog stays open.
        assertEquals("Please select to delete!", ShadowToast.getTextOfLatestToast());

        // Rows 0 and 2 are beach and cake. Cancelling the dialog leaves all three videos in place.
        check(0);
        check(2);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, Steps.titles(list).size());
        assertTrue(new File(beach).exists());

        deleteDialog().findViewById(R.id.btn_delete).performClick();
        // The files, rows, recent rows and resume rows of beach and cake are removed, selection
        // ends, and hills keeps all of them.
        assertEquals(Steps.names(hills), Steps.titles(list));
        assertEquals(View.GONE, deleteButton());
        assertFalse(new File(beach).exists() || new File(cake).exists());
        assertFalse(recent.recentExists(beach) || recent.recentExists(cake));
        assertFalse(resume.playerExists(beach) || resume.playerExists(cake));
        assertTrue(new File(hills).exists() && recent.recentExists(hills) && resume.playerExists(hills));
    }

    @Test
    public void longPressSelectsOnlyUpToApi29AndLeavingClearsEveryCheck() {
        Steps.longPress(Steps.row(list, 0));
        // At the default SDK level a long press neither shows the delete button nor reveals any
        // checkbox.
        assertEquals(View.GONE, deleteButton());
        assertEquals(View.GONE, Steps.row(list, 0).findViewById(R.id.chkSelected).getVisibility());

        Steps.sdk(29);
        Steps.longPress(Steps.row(list, 0));
        // At SDK 29 a long press selects and starts no player.
        assertNull(shadowOf(list).getNextStartedActivity());
        check(1);
        // While selecting, the menu button leaves selection instead of finishing the screen.
        list.findViewById(R.id.menuButton).performClick();
        assertEquals(View.GONE, deleteButton());
        assertFalse(list.isFinishing());
        Steps.longPress(Steps.row(list, 0));
        // Entering selection again shows every box unchecked, so the check on row 1 was forgotten.
        assertEquals(0, checkedBoxes());

        check(2);
        // Back also leaves selection and clears the check on row 2, so a later delete finds
        // nothing to remove.
        list.onBackPressed();
        assertEquals(View.GONE, deleteButton());
        Steps.longPress(Steps.row(list, 0));
        assertEquals(0, checkedBoxes());
        deleteDialog().findViewById(R.id.btn_delete).performClick();
        assertEquals("Please select to delete!", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Steps.titles(list).size());
    }

    @Test
    public void videoMenuShowsInfoAndDeletesOnlyUpToApi29() {
        DataSource source = DataSource.toDataSource(list, Uri.fromFile(new File(beach)));
        // The metadata and a 640×360 frame at time 1 are registered for beach's file URI, so the
        // shadow retriever returns them for that source.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000");
        ShadowMediaMetadataRetriever.addFrame(source, 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        videoMenu(0, R.id.menu_info);
        Dialog info = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.text_videoName, R.id.text_videoSize, R.id.text_videoResolution, R.id.text_videoPath, R.id.text_bitrate}) {
            texts.append(((TextView) info.findViewById(id)).getText()).append('|');
        }
        // Expected fields: the name without extension, "16 B" from the 16 bytes written, the
        // frame's size, the path, and the bitrate as given.
        assertEquals(Steps.names(beach).get(0) + "|16 B|640x360|" + beach + "|800000|", texts.toString());

        videoMenu(0, R.id.menu_delete);
        // At the default SDK level, Delete in the video menu shows only a toast and the file
        // stays.
        assertEquals("Fearure Not Available(In Development)", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(beach).exists());

        Steps.sdk(29);
        played(beach);
        videoMenu(0, R.id.menu_delete);
        // At SDK 29 the menu deletes beach with its records, leaving hills, cake.
        assertEquals(Steps.names(hills, cake), Steps.titles(list));
        assertFalse(new File(beach).exists() || recent.recentExists(beach) || resume.playerExists(beach));
    }

    @Test
    public void tapPlaysTheVideoAndMarksItCurrent() {
        // Row 1 is hills in the default order.
        Steps.row(list, 1).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PhoneVideoPlayerWithOrientationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(hills, intent.getData().toString());
        assertEquals(hills, intent.getStringExtra("URL"));
        assertEquals(Steps.names(hills).get(0), intent.getStringExtra("name"));
        // pos carries the tapped list position.
        assertEquals(1, intent.getIntExtra("pos", -1));
        assertEquals(hills, AppConstants.currentItem);
        Activity player = Robolectric.buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());

        // Resuming rebinds the rows, and only the current item's name is drawn in white.
        screen.pause().resume();
        assertEquals(Color.WHITE, ((TextView) Steps.row(list, 1).findViewById(R.id.tv_vid_name)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) Steps.row(list, 0).findViewById(R.id.tv_vid_name)).getCurrentTextColor());
    }

    @Test
    public void aBoxUncheckedAfterTheLayoutSwitchIsNotDeleted() {
        Steps.sdk(29);
        Steps.longPress(Steps.row(list, 0));
        check(0);
        // Switching the layout rebinds the rows, and the second check on row 0 unchecks it.
        // Nothing is selected any more, so the delete gives the toast and beach remains.
        list.findViewById(R.id.add).performClick();
        check(0);
        deleteDialog().findViewById(R.id.btn_delete).performClick();
        assertEquals("Please select to delete!", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(beach).exists());
    }

    @Test
    public void aCheckedFileThatCannotBeDeletedKeepsItsRowAndRecords() {
        Steps.sdk(29);
        played(beach);
        // A folder that is not empty stands where the file was, and File.delete() refuses it.
        new File(beach).delete();
        // Rows 0 and 1 are beach and hills. Only hills is really deleted, so beach keeps its row
        // and records, and the list shows beach, cake.
        new File(beach, "part").mkdirs();
        Steps.longPress(Steps.row(list, 0));
        check(0);
        check(1);
        deleteDialog().findViewById(R.id.btn_delete).performClick();
        assertEquals(Steps.names(beach, cake), Steps.titles(list));
        assertTrue(new File(beach).exists() && recent.recentExists(beach) && resume.playerExists(beach));
        assertFalse(new File(hills).exists());
    }

    /** Plays the first video and opens the player's sheet of the folder's videos. */
    private RecyclerView sheet() {
        // Row 0 is beach. Its player is built from the started intent, and the playlist button
        // opens a dialog holding RecyclerView r1.
        Steps.row(list, 0).performClick();
        Activity player = Robolectric.buildActivity(PhoneVideoPlayerWithOrientationActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.playlist).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.r1);
    }

    @Test
    public void theSheetNamesAVideoUpToItsLastDot() {
        View row = Steps.laidOut(sheet()).getChildAt(0);
        // The sheet shows "beach.day1" for "beach.day1.mp4".
        assertEquals(Steps.names(beach).get(0), ((TextView) row.findViewById(R.id.tv_vid_name)).getText().toString());
    }

    @Test
    public void aSheetRowShownForAnotherVideoLeavesItsCheck() {
        Steps.sdk(29);
        RecyclerView sheet = Steps.laidOut(sheet());
        // At SDK 29 a long press on a sheet row turns on selection. The sheet is laid out again so
        // the holder taken next is bound.
        sheet.getChildAt(0).performLongClick();
        RecyclerView.ViewHolder row = sheet.getChildViewHolder(Steps.laidOut(sheet).getChildAt(0));
        CheckBox box = row.itemView.findViewById(R.id.chkSelected);
        box.performClick();
        assertTrue(box.isChecked());
        // Scrolled on, the view is given to the next video, which nobody checked.
        sheet.getAdapter().bindViewHolder(row, 1);
        assertFalse(box.isChecked());
    }
}
