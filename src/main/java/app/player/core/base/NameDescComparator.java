/*
 * Sorts VideoPath entries by the full path string, descending. Swapping the arguments reverses the
 * order, and equal paths still give 0.
 */
package app.player.core.base;

import android.content.Context;

import com.m3u8.videoplayer.common.VideoPath;

import java.util.Comparator;

/**
 * Orders videos by path, Z to A (case-sensitive, like NameAscComparator reversed).
 */
public class NameDescComparator implements Comparator<VideoPath> {

    public NameDescComparator(Context context) {
    }

    @Override
    public int compare(VideoPath lhs, VideoPath rhs) {
        return rhs.path.compareTo(lhs.path);
    }
}
