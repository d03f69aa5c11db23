/*
 * Sorts VideoPath entries by each file's modification time, which is read from disk on every
 * comparison.
 */
package app.player.core.base;

import android.content.Context;

import com.m3u8.videoplayer.common.VideoPath;

import java.io.File;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders videos by file modification time, newest first. A missing file reads as time 0, so it
 * comes last.
 */
public class DateNewOldComparator implements Comparator<VideoPath> {

    public DateNewOldComparator(Context context) {
    }

    @Override
    public int compare(VideoPath lhs, VideoPath rhs) {
        File lhs_file = new File(lhs.path);
        File rhs_file = new File(rhs.path);
        Date left_date = new Date(lhs_file.lastModified());
        Date right_date = new Date(rhs_file.lastModified());
        // Comparing right to left reverses the order: lhs at 100 ms and rhs at 200 ms give a
        // positive result, so the newer rhs sorts first. Equal times give 0.
        return right_date.compareTo(left_date);
    }
}
