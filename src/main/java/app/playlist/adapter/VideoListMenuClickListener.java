/*
 * Opens the popup menu of a video row and acts on the choice. Info fills a dialog kept in
 * adapter.dialog with a Glide thumbnail and the file's size, frame size, path and bitrate. Along
 * the way it writes the adapter's filePath, fileName, displayName, bitrate, width and height
 * fields. Delete removes the file, its recent and playback records, and its entry in
 * adapter.images. Both branches read the video at
 * adapter.images.get(adapter.folderIndex).videoPaths.get(position), so position must still point
 * at the row the listener was made for.
 */
package app.playlist.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.m3u8.videoplayer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;

import app.data.PlayerDbHelper;
import app.data.RecentDbHelper;
import com.m3u8.videoplayer.screens.LocalFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.common.util.view.LayoutUtils;

/**
 * Item more Option 点击事件
 * */
public class VideoListMenuClickListener implements View.OnClickListener {

    /**
     * Options popup for one video row: an info dialog, or deleting the file.
     */
    public final VideoListAdapter adapter;
    /**
     * The row's views; infoIcon anchors the popup.
     */
    public final VideoListAdapter.VideoViewHolder holder;
    /**
     * Index into the current folder's videoPaths, fixed when the listener is made.
     */
    public final int position;

    public VideoListMenuClickListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // URLPlayActivity reads the same "setting" file and night_mode key with the same default
        // to pick its theme.
        SharedPreferences preferences = adapter.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Night mode is assumed when unset and picks AppTheme2 for the popup.
        Boolean nightMode = preferences.getBoolean("night_mode", true);
        PopupMenu popupMenu;
        if (nightMode) {
            // The third argument is a style used as the popup's theme, so the menu follows the
            // app's dark or light look.
            popupMenu = new PopupMenu(adapter.context, holder.infoIcon,R.style.AppTheme2);
        } else {
            popupMenu = new PopupMenu(adapter.context, holder.infoIcon,R.style.AppTheme);
        }
        // The item ids tested below must be ones defined in popup_menu.
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Any other item id matches neither branch and is still reported as handled.
                if (menuItem.getItemId() == R.id.menu_info) {
                    // Each info request builds a new dialog and replaces the one held by the
                    // adapter.
                    adapter.dialog = new Dialog(adapter.context);
                    adapter.dialog.setContentView(R.layout.vid_info_dialog);
                    // A transparent window background leaves only the layout's own background
                    // visible.
                    adapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // Both the back press and a tap outside close the dialog.
                    adapter. dialog.setCancelable(true);
                    adapter.dialog.setCanceledOnTouchOutside(true);
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    // Current window attributes are copied first so only width, height, gravity
                    // and animation are overridden.
                    lp.copyFrom(adapter.dialog.getWindow().getAttributes());
                    // Full width with content height makes the dialog span the screen across while
                    // staying only as tall as its content.
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    // DialogAnimation is the style that holds this window's enter and exit
                    // animations.
                    lp.windowAnimations = R.style.DialogAnimation;
                    adapter.dialog.getWindow().setAttributes(lp);
                    TextView videoName = (TextView) adapter.dialog.findViewById(R.id.text_videoName);
                    TextView videoSize = (TextView) adapter.dialog.findViewById(R.id.text_videoSize);
                    TextView videoResolution = (TextView) adapter.dialog.findViewById(R.id.text_videoResolution);
                    TextView videoPath = (TextView) adapter.dialog.findViewById(R.id.text_videoPath);
                    TextView videoBitrate = (TextView) adapter.dialog.findViewById(R.id.text_bitrate);
                    TextView closeDialog = (TextView) adapter.dialog.findViewById(R.id.btn_ok);
                    RoundedImageView thumbnail = (RoundedImageView) adapter.dialog.findViewById(R.id.iv_vid);
                    // Loading with the application context ties the Glide request to the app's
                    // lifetime rather than this screen's.
                    Glide.with(adapter.context.getApplicationContext())
                            .load(LayoutUtils.builderOf("file://").append(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path).toString())
                            .apply(new RequestOptions())
                            .into(thumbnail);
                    adapter.filePath = "file://" + adapter.images.get(adapter.folderIndex).videoPaths.get(position).path;
                    adapter.fileName = adapter.filePath.substring(adapter.filePath.lastIndexOf("/") + 1);
                    adapter.displayName = adapter.fileName.contains(".") ? adapter.fileName.substring(0, adapter.fileName.lastIndexOf(".")) : adapter.fileName;
                    File file = new File(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path);
                    // File.length returns 0 for a missing file, so the size then reads as zero.
                    long size = file.length();

                    // These fields live on the shared adapter, so every info request clears them
                    // before reading.
                    adapter.bitrate = null;
                    adapter.width = 0;
                    adapter.height = 0;
                    try {
                        // Bitrate, frame width and frame height are read here. If anything fails, including a null
                        // frame, they stay empty as set above, not an earlier video's values.
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        // A missing or unreadable file makes setDataSource throw, which lands in
                        // the catch below.
                        mediaMetadataRetriever.setDataSource(adapter.context, Uri.parse("file://" + adapter.images.get(adapter.folderIndex).videoPaths.get(position).path));
                        // The bitrate comes back as a string of bits per second, or null when the
                        // container does not state it.
                        adapter.bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                        // The frame bitmap stays usable after release, so its size is read
                        // afterwards.
                        mediaMetadataRetriever.release();
                        adapter.width = bitmap.getWidth();
                        adapter.height = bitmap.getHeight();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    videoName.setText(adapter.displayName);
                    // Formatter picks the unit from the byte count and writes it in the context's
                    // locale.
                    videoSize.setText(Formatter.formatFileSize(adapter.context, size));
                    // Width by height, for example "1920x1080".
                    videoResolution.setText(String.format("%dx%d", adapter.width, adapter.height));
                    videoPath.setText(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path);
                    // The raw metadata string is shown as is; when extraction failed it is null
                    // and the field shows empty.
                    videoBitrate.setText(adapter.bitrate);
                    closeDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.dialog.dismiss();
                        }
                    });
                    closeDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adapter.dialog.dismiss();
                        }
                    });
                    // Shown only if not already on screen.
                    if (!adapter.dialog.isShowing()) {
                        adapter.dialog.show();
                    }
                } else if (menuItem.getItemId() == R.id.menu_delete) {
                    File file = new File(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path);

                    // Deleting is offered only up to Android 10 (Q); newer versions get a toast
                    // and the file stays.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Toast.makeText(adapter.context, "Fearure Not Available(In Development)", Toast.LENGTH_SHORT).show();
                    } else {
                        // An already missing file, or one that delete() refuses, leaves the row
                        // and the stores untouched.
                        if (file.exists() && file.delete()) {
                            // Scan requests let the media index notice the file is gone.
                            adapter.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path))));
                            // This scan reads LocalFragment.localFolders at the same folder and
                            // position, so it names the same file only while that list lines up
                            // with adapter.images.
                            adapter.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(position).path))));
                            // Recent and playback records are keyed by the same path and are
                            // removed with the file.
                            RecentDbHelper recentStore = new RecentDbHelper(adapter.context);
                            recentStore.deleteRecent(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path);
                            PlayerDbHelper playerStore = new PlayerDbHelper(adapter.context);
                            // Checked first, so deletePlayer runs only when a record exists.
                            if (playerStore.playerExists(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path)) {
                                playerStore.deletePlayer(adapter.images.get(adapter.folderIndex).videoPaths.get(position).path);
                            }
                            // Only adapter.images loses the entry; positions after it shift, so
                            // every row is rebound.
                            adapter.images.get(adapter.folderIndex).videoPaths.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    }


                }
                // Returning true marks every item click as handled.
                return true;
            }
        });

        // The popup appears anchored to holder.infoIcon, not to the clicked view.
        popupMenu.show();
    }

}
