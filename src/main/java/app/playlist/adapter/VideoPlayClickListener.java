/*
 * Starts local playback of one video from a FolderVideoAdapter folder. When the adapter lives in
 * PhoneVideoPlayerWithOrientationActivity itself, that activity's showVideoName and offerResume
 * are first called with the file. The tapped path then becomes AppConstants.currentItem, every row
 * is rebound, and an intent carrying the path, position and folder index is sent to the player.
 */
package app.playlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;

import com.m3u8.videoplayer.screens.LocalFragment;
import app.common.AppConstants;

import java.io.File;

public class VideoPlayClickListener implements View.OnClickListener {
    public final FolderVideoAdapter adapter;
    public final int position;

    public VideoPlayClickListener(FolderVideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Boolean preferExtensionDecoders = false;
        final Intent intent = new Intent(adapter.context, PhoneVideoPlayerWithOrientationActivity.class);

        // Passing through File normalizes the path string; for example "/sdcard//Movies/a.mp4"
        // becomes "/sdcard/Movies/a.mp4".
        String file = String.valueOf(new File(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path));

        Context context = adapter.context;
        if (context instanceof PhoneVideoPlayerWithOrientationActivity) {
            PhoneVideoPlayerWithOrientationActivity videoPlayerActivity = (PhoneVideoPlayerWithOrientationActivity) context;
            videoPlayerActivity.showVideoName(file);
        }
        Context context1 = adapter.context;
        if (context1 instanceof PhoneVideoPlayerWithOrientationActivity) {
            PhoneVideoPlayerWithOrientationActivity videoPlayerActivity = (PhoneVideoPlayerWithOrientationActivity) context1;
            videoPlayerActivity.offerResume(file);
        }

        // Read from LocalFragment.localFolders while the bundle reads adapter.items, so both must
        // list the same file at this position.
        AppConstants.currentItem = LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.get(position).path;
        adapter.notifyDataSetChanged();

        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putString("img", "");
        bundle.putString("name", null);

        bundle.putInt("FOLDER_POS", adapter.folderPosition);
        bundle.putString("URL", String.valueOf(new File(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path)));
        bundle.putString("image", String.valueOf(new File(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path)));
        intent.putExtras(bundle);

        intent.putExtra("prefer_extension_decoders", preferExtensionDecoders);
        intent.putExtra("abr_algorithm", "default");

        Uri uri = null;
        // A bare path parses to a Uri with no scheme, whose path is the file path.
        uri = Uri.parse(file);
        intent.setData(uri);
        intent.putExtra("isFrom", "playlist");
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        // With SINGLE_TOP, if the player activity is already on top it receives this intent
        // through onNewIntent instead of a new instance starting.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        adapter.context.startActivity(intent);
    }
}
