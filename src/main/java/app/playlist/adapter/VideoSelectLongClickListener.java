/*
 * Toggles multi-select when a row of the folder video list is long-pressed, and only on Android 10
 * (API 29) and below. Turning it on shows check boxes. Turning it off clears every checked flag in
 * the folder, in both adapter.images and LocalFragment.localFolders, and sets clearChecks on the
 * adapter. On each toggle the host VideosListActivity is asked to toggle its delete control.
 */
package app.playlist.adapter;

import android.os.Build;
import android.view.View;

import com.m3u8.videoplayer.activity.VideosListActivity;
import com.m3u8.videoplayer.common.VideoPath;

import com.m3u8.videoplayer.screens.LocalFragment;

/**
 * 长按 Item 切换多选模式
 * */
public class VideoSelectLongClickListener implements View.OnLongClickListener{

    public final VideoListAdapter adapter;
    public final int position;
    public final VideoListAdapter.VideoViewHolder holder;

    public VideoSelectLongClickListener(VideoListAdapter adapter, int position, VideoListAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {

        // On newer releases nothing changes, but the press is still consumed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {

            if (adapter.context instanceof VideosListActivity){
                ((VideosListActivity) adapter.context).toggleDeleteVisibility();
            }

            VideoPath videoFile = LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(position);
            if (adapter.checkboxesVisible) {
                adapter.checkboxesVisible = false;
                for (int i = 0; i < adapter.images.get(adapter.folderIndex).videoPaths.size(); i++) {
                    if (adapter.images.get(adapter.folderIndex).videoPaths.get(i).checked) {
                        adapter.images.get(adapter.folderIndex).videoPaths.get(i).checked = false;
                        // Only the pressed row's box is unchecked directly; the other rows are
                        // left to the refresh below.
                        holder.selectCheckBox.setChecked(false);

                    }
                }
                // A second pass clears the shared folder list as well, which matters when
                // adapter.images is not the same list as LocalFragment.localFolders.
                for (int x = 0; x < LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.size(); x++) {

                    if (LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(x).checked) {
                        LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(x).checked = false;
                        holder.selectCheckBox.setChecked(false);

                    }
                }
                adapter.clearChecks = true;
            } else {
                adapter.checkboxesVisible = true;
                adapter.clearChecks = false;
             }

                adapter.notifyDataSetChanged();
            }
            // Returning true consumes the press, so the row's click listener does not fire on release.
            return true;
    }
}
