/*
 * Click handler for a video row's CheckBox that flips the row's selection and records it in that
 * video's VideoPath. It uses the adapter's folderIndex and the position captured when the listener
 * was made, so that position must still match the clicked row.
 */
package app.playlist.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.m3u8.videoplayer.common.VideoPath;

import com.m3u8.videoplayer.screens.LocalFragment;

/**
 * CheckBox 点击事件
 * */
public class VideoListCheckClickListener implements View.OnClickListener {

    public final VideoListAdapter adapter;
    public final int position;
    public final VideoListAdapter.VideoViewHolder holder;

    public VideoListCheckClickListener(VideoListAdapter adapter, int position, VideoListAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {

        // The listener must sit on a CheckBox, or this cast throws ClassCastException.
        CheckBox cb = (CheckBox) view;

        // The path is taken from LocalFragment.localFolders, and each replacement VideoPath keeps
        // it while changing only the flag.
        VideoPath videoPath = LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(position);
        // Toggles on the box's selected state, not its checked state. The new flag is written as a
        // fresh VideoPath into both LocalFragment.localFolders and adapter.images at the same
        // position, so both lists must line up.
        if (holder.selectCheckBox.isSelected()) {
            holder.selectCheckBox.setSelected(false);
            LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.set(position, new VideoPath(false, videoPath.path));
            adapter.images.get(adapter.folderIndex).videoPaths.set(position, new VideoPath(false, videoPath.path));
        } else {
            holder.selectCheckBox.setSelected(true);
            LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.set(position, new VideoPath(true, videoPath.path));
            adapter.images.get(adapter.folderIndex).videoPaths.set(position, new VideoPath(true, videoPath.path));

        }
    }
}
