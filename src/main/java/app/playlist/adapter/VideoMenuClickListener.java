/*
 * Shows the options popup for one video in a FolderVideoAdapter folder and handles its two
 * actions. Info builds a dialog showing the file's title, size on disk, frame size, path and
 * bitrate, writing filePath, fileName, title, bitrate, width and height onto the adapter as it
 * goes. Delete, on Android 10 and older, removes the file, asks the media scanner to rescan the
 * path, deletes its recent and player records, and drops the entry from adapter.items. Every path
 * is read at adapter.folderPosition and this position.
 */
package app.playlist.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.m3u8.videoplayer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import app.data.PlayerDbHelper;
import app.data.RecentDbHelper;
import com.m3u8.videoplayer.screens.LocalFragment;

import java.io.File;

public class VideoMenuClickListener implements View.OnClickListener {
    public final FolderVideoAdapter adapter;
    public final FolderVideoAdapter.VideoViewHolder holder;
    public final int position;

    public VideoMenuClickListener(FolderVideoAdapter adapter, FolderVideoAdapter.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup;

        SharedPreferences sharedpreferences;
        // Night mode defaults to true, so AppTheme2 is used until the "setting" preferences store
        // false.
        sharedpreferences = adapter.context.getSharedPreferences("setting", Activity.MODE_PRIVATE);
        sharedpreferences.edit();
        Boolean nightmode = sharedpreferences.getBoolean("night_mode", true);

        if (nightmode) {
            popup = new PopupMenu(adapter.context, holder.optionsView, R.style.AppTheme2);
        } else {
            popup = new PopupMenu(adapter.context, holder.optionsView, R.style.AppTheme);
        }
        MenuInflater inflater = popup.getMenuInflater();
        // Only menu_info and menu_delete do anything; any other item still returns true.
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_info) {

                    // A new dialog is made on every Info tap and kept in adapter.infoDialog so the
                    // OK button can dismiss it.
                    adapter.infoDialog = new Dialog(adapter.context);
                    adapter.infoDialog.setContentView(R.layout.vid_info_dialog);
                    // Color 0 is fully transparent, so only the layout draws; the width, height,
                    // gravity and animation below match the delete dialog.
                    adapter.infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    adapter.infoDialog.setCancelable(true);
                    adapter.infoDialog.setCanceledOnTouchOutside(true);

                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(adapter.infoDialog.getWindow().getAttributes());
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.windowAnimations = R.style.DialogAnimation;
                    adapter.infoDialog.getWindow().setAttributes(params);

                    TextView video_name = (TextView) adapter.infoDialog.findViewById(R.id.text_videoName);
                    TextView video_size = (TextView) adapter.infoDialog.findViewById(R.id.text_videoSize);
                    TextView video_res = (TextView) adapter.infoDialog.findViewById(R.id.text_videoResolution);
                    TextView video_path = (TextView) adapter.infoDialog.findViewById(R.id.text_videoPath);
                    TextView video_bit = (TextView) adapter.infoDialog.findViewById(R.id.text_bitrate);

                    TextView btnOK = (TextView) adapter.infoDialog.findViewById(R.id.btn_ok);
                    RoundedImageView image = (RoundedImageView) adapter.infoDialog.findViewById(R.id.iv_vid);

                    com.bumptech.glide.RequestManager imageLoader = com.bumptech.glide.Glide.with(adapter.context.getApplicationContext());
                    imageLoader.load("file://"
                            + adapter.items.get(adapter.folderPosition).videoPaths.get(position).path).apply(new com.bumptech.glide.request.RequestOptions())
                            .into(image);

                    // For example, "/sdcard/Movies/clip.mp4" gives fileName "clip.mp4" and title
                    // "clip". The title ends at the last dot, so "a.b.mp4" gives "a.b". A name with
                    // no dot is kept whole.
                    adapter.filePath = "file://" + adapter.items.get(adapter.folderPosition).videoPaths.get(position).path;
                    adapter.fileName = adapter.filePath.substring(adapter.filePath.lastIndexOf("/") + 1);
                    adapter.title = adapter.fileName.contains(".") ? adapter.fileName.substring(0, adapter.fileName.lastIndexOf(".")) : adapter.fileName;
                    // File.length() returns 0 for a path that doesn't exist, so a missing file
                    // shows a zero size rather than failing.
                    long fileSize = new File(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path).length();

                    // Width, height and bitrate start empty, so if anything in here fails the
                    // dialog shows 0x0 and no bitrate, not those of an earlier video.
                    adapter.bitrate = null;
                    adapter.width = 0;
                    adapter.height = 0;
                    try {
                        MediaMetadataRetriever media = new MediaMetadataRetriever();

                        media.setDataSource(adapter.context,
                                Uri.parse("file://"
                                        + adapter.items.get(adapter.folderPosition).videoPaths.get(position).path));

                        // May be null when the file has no bitrate entry; setText then shows
                        // nothing.
                        adapter.bitrate = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

                        // With no argument the retriever picks a representative frame; the size
                        // shown is that bitmap's width and height, not metadata keys.
                        Bitmap bmp = media.getFrameAtTime();
                        media.release();
                        adapter.width = bmp.getWidth();
                        adapter.height = bmp.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The title, not the full file name, is shown as the name.
                    video_name.setText(adapter.title);
                    video_size.setText(Formatter.formatFileSize(adapter.context, fileSize));
                    // For example, width 1920 and height 1080 give "1920x1080".
                    video_res.setText(String.format("%dx%d", adapter.width, adapter.height));
                    video_path.setText(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path);
                    video_bit.setText(adapter.bitrate);

                    // OK only dismisses; the values written to the adapter stay there until the
                    // next Info tap overwrites them.
                    btnOK.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            adapter.infoDialog.dismiss();
                        }
                    });

                    btnOK.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            adapter.infoDialog.dismiss();
                        }
                    });
                    // Guards against calling show on a dialog already on screen.
                    if (!adapter.infoDialog.isShowing()) {
                        adapter.infoDialog.show();
                    }
                } else if (item.getItemId() == R.id.menu_delete) {

                    File file1 = new File(
                            adapter.items.get(adapter.folderPosition).videoPaths.get(position).path);
                    // On versions newer than API 29 the delete only shows a toast; the file and
                    // lists are untouched.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        Toast.makeText(adapter.context, "Fearure Not Available(In Development)", Toast.LENGTH_SHORT).show();
                    } else {
                        // A file that delete() refuses keeps its row and its records.
                        if (file1.exists() && file1.delete()) {
                            // Both broadcasts ask the media scanner to rescan the deleted path so
                            // its index drops the file; the second reads the path from
                            // LocalFragment.localFolders, the same file when the two lists agree.
                            adapter.context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(
                                            adapter.items.get(adapter.folderPosition).videoPaths.get(position).path))));
                            adapter.context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(
                                            new File(LocalFragment.localFolders.get(adapter.folderPosition).videoPaths.get(position).path))));
                            RecentDbHelper recentDbHelper = new RecentDbHelper(adapter.context);
                            recentDbHelper.deleteRecent(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path);
                            PlayerDbHelper playerDbHelper = new PlayerDbHelper(adapter.context);
                            // The player record is deleted only if one exists for this path.
                            if (playerDbHelper.playerExists(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path)) {
                                playerDbHelper.deletePlayer(adapter.items.get(adapter.folderPosition).videoPaths.get(position).path);
                            }
                            // Removes the entry from adapter.items only, then rebinds all rows;
                            // entries after it shift down by one position.
                            adapter.items.get(adapter.folderPosition).videoPaths.remove(position);

                            adapter.notifyDataSetChanged();
                        }
                    }

                }
                return true;
            }
        });
        // The popup is anchored to the row's options view and themed by the choice above.
        popup.show();
    }
}
