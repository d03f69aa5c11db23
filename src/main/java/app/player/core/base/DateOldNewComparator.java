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
 * Orders videos by file modification time, oldest first. A missing file reads as time 0, so it
 * comes first.
 */
public class DateOldNewComparator implements Comparator<VideoPath> {

    public DateOldNewComparator(Context context) {
    }

    @Override
    public int compare(VideoPath lhs, VideoPath rhs) {
        File lhs_file = new File(lhs.path);
        File rhs_file = new File(rhs.path);
        // lhs at 100 ms and rhs at 200 ms give a negative result, so the older lhs stays first.
        // Equal times give 0.
        return new Date(lhs_file.lastModified()).compareTo(new Date(rhs_file.lastModified()));
    }
}
