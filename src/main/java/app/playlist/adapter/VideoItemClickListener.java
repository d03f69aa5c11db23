/*
 * Starts the player for one video in the folder list. It marks the video as
 * AppConstants.currentItem, works out its file name and title, and stores them on the adapter. It
 * then sends the path, title, folder index and position to the player activity, with "mainlist" as
 * the source.
 */
package app.playlist.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;

import java.io.File;

import app.common.AppConstants;
import com.m3u8.videoplayer.screens.LocalFragment;

/**
 * 主页视频详情列表 Item 点击事件
 * */
public class VideoItemClickListener implements View.OnClickListener{
    public final VideoListAdapter adapter;
    public final int position;

    public VideoItemClickListener(VideoListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // currentItem comes from LocalFragment.localFolders, while the path below comes from
        // adapter.images. Both are indexed by folderIndex and position, so they must describe the
        // same folder.
        AppConstants.currentItem = LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(position).path;
        Boolean preferExtensionDecoders = false;
        Intent intent = new Intent(adapter.context, PhoneVideoPlayerWithOrientationActivity.class);

        String filePath = adapter.images.get(adapter.folderIndex).videoPaths.get(position).path;
        filePath = String.valueOf(new File(filePath));
        adapter.filePath = filePath;
        adapter.fileName = adapter.filePath.substring(adapter.filePath.lastIndexOf("/") + 1);
        // Drops the last extension: "clip.part1.mp4" gives "clip.part1", which is sent as the
        // player's "name". A name with no dot is sent whole.
        adapter.videoName = adapter.fileName.contains(".") ? adapter.fileName.substring(0, adapter.fileName.lastIndexOf(".")) : adapter.fileName;

        Bundle bundle = new Bundle();

        bundle.putInt("pos", position);
        bundle.putString("img", "");
        bundle.putString("name", adapter.videoName);
        bundle.putInt("FOLDER_POS", adapter.folderIndex);
        bundle.putString("URL",String.valueOf(new File(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path)));
        bundle.putString("image",String.valueOf(new File(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path)));

        intent.putExtras(bundle);

        intent.putExtra("prefer_extension_decoders", preferExtensionDecoders);
        intent.putExtra("abr_algorithm", "default");
        // Uri.parse on a plain path gives a URI with no scheme that holds the path itself.
        intent.setData(Uri.parse(filePath));
        intent.putExtra("isFrom", "mainlist");
        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
        // SINGLE_TOP lets a player already at the top of the task take this intent rather than
        // starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        adapter.context.startActivity(intent);
    }
}
