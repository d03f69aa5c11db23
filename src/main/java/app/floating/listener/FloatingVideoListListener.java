/*
 * Click handler that asks the floating player to switch to full-screen playback; it is built with
 * a list of videos, kept in two fields.
 */
package app.floating.listener;

import android.view.View;

import com.m3u8.videoplayer.common.VideoPath;
import com.m3u8.videoplayer.playerControl.Floating;

import java.util.List;

public class FloatingVideoListListener implements View.OnClickListener {

    public final Floating floating;
    public final List items;
    public final List<VideoPath> videos;

    /**
     * Both fields get the same list reference, not a copy.
     */
    public FloatingVideoListListener(Floating floating, List videos) {
        this.floating = floating;
        this.items = videos;
        this.videos = videos;
    }

    @Override
    public final void onClick(View v) {
        this.floating.launchFullScreen();
    }

}
