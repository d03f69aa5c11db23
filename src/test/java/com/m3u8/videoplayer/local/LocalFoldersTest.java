/*
 * Tests the home screen's folder grid. Before each test, three videos go into two top folders,
 * each with its DATE_TAKEN updated, and MainActivity is started. `cells` asks the grid's adapter
 * for each cell view and joins its folder name and count. The tests check folder order and video
 * order, the SearchView filter, that a tap after filtering opens the filtered folder in
 * VideosListActivity, and that the grid fills again once the home fragment's view is recreated.
 */
package com.m3u8.videoplayer.local;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.m3u8.videoplayer.screens.LocalFragment;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.VideosListActivity;

/** The home screen's folder grid, its search, and opening a folder. */
@RunWith(RobolectricTestRunner.class)
public class LocalFoldersTest {
    private String beach, cake, hills;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Steps.reset();
        // The ids 1, 2, 3 follow insertion order in the fresh test store. By taken time cake
        // (3000) is newest, then hills (2000), then beach (1000).
        beach = video(1, "Movies", "beach.mp4", 1000);
        cake = video(2, "DCIM", "cake.mp4", 3000);
        hills = video(3, "Movies", "hills.mp4", 2000);
        main = TestVideos.startMain();
    }

    private static String video(long id, String folder, String name, long taken) throws Exception {
        String path = TestVideos.insert(folder, name, new byte[16]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATE_TAKEN, taken);
        // DATE_TAKEN is set by updating the row found by its id, after insert has created it.
        RuntimeEnvironment.getApplication().getContentResolver().update(
                ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id), values, null, null);
        return path;
    }

    private List<String> cells() {
        GridView grid = main.findViewById(R.id.gv_folder);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells come straight from the adapter with no recycled view, so no layout pass is
            // needed and every cell is newly bound.
            android.view.View cell = grid.getAdapter().getView(i, null, grid);
            cells.add(((TextView) cell.findViewById(R.id.tv_folder_name)).getText() + " "
                    + ((TextView) cell.findViewById(R.id.tv_folder_count)).getText());
        }
        return cells;
    }

    @Test
    public void gridGroupsVideosByFolderNewestTakenFirst() {
        // DCIM comes first because its video cake has the latest taken time (3000), ahead of
        // Movies' newest, hills (2000).
        assertEquals(List.of("DCIM 1 Videos", "Movies 2 Videos"), cells());
        // Index 1 of the static folder list is Movies. Inside it hills (2000) comes before beach
        // (1000).
        assertEquals(hills, LocalFragment.localFolders.get(1).videoPaths.get(0).path);
        assertEquals(beach, LocalFragment.localFolders.get(1).videoPaths.get(1).path);
    }

    @Test
    public void searchKeepsFoldersContainingTheTextIgnoringCase() {
        SearchView search = main.findViewById(R.id.searchView);
        search.setQuery("mOV", false);
        // "mOV" matches "Movies" although the case differs.
        assertEquals(List.of("Movies 2 Videos"), cells());
        search.setQuery("trip", false);
        // With no match, a toast is shown and the grid keeps the folders of the last matching
        // query.
        assertEquals("No Data Found..", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Movies 2 Videos"), cells());
        search.setQuery("", false);
        // An empty query brings back both folders.
        assertEquals(2, cells().size());
    }

    @Test
    public void tapAfterSearchOpensTheTappedFolder() {
        // This gives hills an older modification time than beach, which was just written, so beach
        // is listed first in the folder.
        new File(hills).setLastModified(1_000_000_000_000L);
        // The duration is in milliseconds: 125000 ms is 125 s, which is shown as "2:05".
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, Uri.fromFile(new File(hills))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ((SearchView) main.findViewById(R.id.searchView)).setQuery("movies", false);
        // Once filtered, cell 0 is Movies, whereas unfiltered it would be DCIM.
        VideosListActivity movies = Steps.open(main, 0).get();
        assertEquals("Movies", ((TextView) movies.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Steps.names(beach, hills), Steps.titles(movies));
        assertEquals("2:05", ((TextView) Steps.row(movies, 1).findViewById(R.id.tv_duration)).getText().toString());
    }

    @Test
    public void gridIsFilledAgainWhenTheHomeViewIsCreatedAgain() {
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.container);
        // Detaching and then attaching destroys and recreates the fragment's view. commitNow runs
        // each transaction at once, so the grid is rebuilt before it is read.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        assertEquals(List.of("DCIM 1 Videos", "Movies 2 Videos"), cells());
    }
}
