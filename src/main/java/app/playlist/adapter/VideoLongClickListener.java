/*
 * Switches a FolderVideoAdapter in or out of selection mode on a long press, on Android 10 and
 * older only. Leaving clears every checked flag in both the adapter's folder and
 * LocalFragment.localFolders and sets clearChecks; entering sets selectionMode and resets
 * clearChecks. Either way a host VideosListActivity toggles its delete control and all rows are
 * rebound.
 */
package app.playlist.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.m3u8.videoplayer.activity.VideosListActivity;
import com.m3u8.videoplayer.common.VideoPath;

import com.m3u8.videoplayer.screens.LocalFragment;

public class VideoLongClickListener implements View.OnLongClickListener {
    public final FolderVideoAdapter adapter;
    public final int position;
    public final FolderVideoAdapter.VideoViewHolder holder;

    public VideoLongClickListener(FolderVideoAdapter adapter, int position, FolderVideoAdapter.VideoViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // VERSION_CODES.Q is API 29; newer versions do nothing and the press is left unconsumed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            Context context = adapter.context;
            if (context instanceof VideosListActivity) {
                VideosListActivity activity = (VideosListActivity) context;
                activity.toggleDeleteVisibility();
            }
            VideoPath videoPath = LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.get(position);

            if (adapter.selectionMode) {
                adapter.selectionMode = false;
                for (int i = 0; i < adapter.items.get(adapter.folderPosition).videoPaths.size(); i++) {
                    if (adapter.items.get(adapter.folderPosition).videoPaths.get(i).checked) {
                        adapter.items.get(adapter.folderPosition).videoPaths.get(i).checked =
                                false;
                        // Only the pressed row's checkbox is unchecked directly; other rows are
                        // left to the rebind at the end.
                        holder.checkBox.setChecked(false);
                    }
                }
                for (int i = 0; i < LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.size(); i++) {
                    if (LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.get(i).checked) {
                        LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.get(i).checked =
                                false;
                        holder.checkBox.setChecked(false);
                    }
                }

                // clearChecks is set true when leaving selection mode and false when entering it.
                adapter.clearChecks = true;

            } else {
                adapter.selectionMode = true;
                adapter.clearChecks = false;

            }
            // Runs after both branches so every row is rebound with the new selectionMode and
            // clearChecks values.
            adapter.notifyDataSetChanged();
        }
        // Returning false leaves the long press unconsumed, so releasing it can still deliver a
        // click to the view's click listener.
        return false;
    }
}
