/*
 * Checks that the home grid shows one cell per folder that holds inserted videos, each labelled
 * with its name and its video count.
 */
package com.m3u8.videoplayer;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.m3u8.videoplayer.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void homeShowsEachVideoFolderWithItsCount() throws Exception {
        // Only the folder and file names matter here; the 16 zero bytes are never played.
        TestVideos.insert("Movies", "beach.mp4", new byte[16]);
        TestVideos.insert("Movies", "hills.mp4", new byte[16]);
        TestVideos.insert("DCIM", "cake.mp4", new byte[16]);

        MainActivity main = TestVideos.startMain();

        GridView grid = main.findViewById(R.id.gv_folder);
        // Three videos in two folders give two cells.
        assertEquals(2, grid.getAdapter().getCount());
        // A TreeMap sorts by folder name, so the assertion does not depend on the order of the
        // grid cells.
        java.util.Map<String, String> cells = new java.util.TreeMap<>();
        for (int i = 0; i < 2; i++) {
            android.view.View cell = grid.getAdapter().getView(i, null, grid);
            cells.put(((TextView) cell.findViewById(R.id.tv_folder_name)).getText().toString(),
                    ((TextView) cell.findViewById(R.id.tv_folder_count)).getText().toString());
        }
        // The count label is the number followed by " Videos", even for a single video.
        assertEquals("{DCIM=1 Videos, Movies=2 Videos}", cells.toString());
    }
}
