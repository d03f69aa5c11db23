/*
 * Sorts VideoPath entries by the full path string, so the folder part decides first and the file
 * name only among paths in the same folder.
 */
package app.player.core.base;

import android.content.Context;

import com.m3u8.videoplayer.common.VideoPath;

import java.util.Comparator;

/**
 * Orders videos by path, A to Z. String.compareTo is case-sensitive: "/v/B.mp4" comes before
 * "/v/a.mp4".
 */
public class NameAscComparator implements Comparator<VideoPath> {

    public NameAscComparator(Context context) {
    }

    @Override
    public int compare(VideoPath lhs, VideoPath rhs) {
        return lhs.path.compareTo(rhs.path);
    }
}
