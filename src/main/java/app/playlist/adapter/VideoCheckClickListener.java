/*
 * Toggles one video's mark in a folder list when its checkbox is tapped. The checkbox's selected
 * state, not its checked state, decides the direction. The new flag is written as a fresh
 * VideoPath with the same path into both LocalFragment.localFolders and adapter.items at
 * adapter.folderPosition and this position.
 */
package app.playlist.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.m3u8.videoplayer.screens.LocalFragment;

import com.m3u8.videoplayer.common.VideoPath;

public class VideoCheckClickListener implements View.OnClickListener {
    public final FolderVideoAdapter adapter;
    public final int position;
    public final FolderVideoAdapter.VideoViewHolder holder;

    public VideoCheckClickListener(FolderVideoAdapter adapter, int position, FolderVideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        // The path is taken from LocalFragment.localFolders, so both lists must have an entry at
        // this position.
        VideoPath vp = LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.get(position);
        if (holder.checkBox.isSelected()) {

            holder.checkBox.setSelected(false);
            // Both lists are written in each branch so they stay in step with each other.
            LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.set(position, new VideoPath(false,
                    vp.path));
            adapter.items.get(adapter.folderPosition).videoPaths.set(position, new VideoPath(false,
                    vp.path));
        } else {
            holder.checkBox.setSelected(true);
            LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.set(position, new VideoPath(true,
                    vp.path));
            adapter.items.get(adapter.folderPosition).videoPaths.set(position, new VideoPath(true,
                    vp.path));
        }
    }
}
