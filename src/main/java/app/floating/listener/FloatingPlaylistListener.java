/*
 * Click handler that asks the floating player to switch to full-screen playback; it is built with
 * a list of images, kept in two fields.
 */
package app.floating.listener;

import android.view.View;

import com.m3u8.videoplayer.model.Model_images;
import com.m3u8.videoplayer.playerControl.Floating;

import java.util.List;

public class FloatingPlaylistListener implements View.OnClickListener {

    public final Floating floating;
    public final List items;
    public final List<Model_images> images;

    /**
     * Both fields get the same list reference, not a copy.
     */
    public FloatingPlaylistListener(Floating floating, List images) {
        this.floating = floating;
        this.items = images;
        this.images = images;
    }

    @Override
    public final void onClick(View v) {
        this.floating.launchFullScreen();
    }

}
