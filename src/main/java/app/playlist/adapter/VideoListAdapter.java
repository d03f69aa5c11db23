/*
 * Binds the videos of one folder, taken from the shared LocalFragment.localFolders list by
 * folderIndex, to list or grid rows in a RecyclerView. The GridLayoutManager's span count picks
 * the row layout through getItemViewType and onCreateViewHolder, and is saved as the layout
 * preference on each call. onBindViewHolder fills the title, the highlight of the current item,
 * the selection checkbox, the duration read from the file and a Glide thumbnail, then attaches
 * fresh click listeners. toggleSelectionMode switches the checkboxes on or off and rebinds every
 * row.
 */
package app.playlist.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.model.Model_images;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.AppConstants;
import app.data.PreferencesStore;
import com.m3u8.videoplayer.screens.LocalFragment;
import app.common.util.view.LayoutUtils;

public class VideoListAdapter extends RecyclerView.Adapter {
    public Context context;
    public Dialog dialog;
    /**
     * displayName, fileName and filePath hold the values of the most recently bound row only.
     */
    public String displayName;
    public String fileName;
    public String filePath;
    public int folderIndex;
    public List<Model_images> images;
    public GridLayoutManager layoutManager;
    public PreferencesStore preferences;
    public String bitrate;
    public String videoName;
    /**
     * checkboxesVisible shows the selection boxes; clearChecks is read only while they are shown.
     */
    public boolean checkboxesVisible = false;
    public boolean clearChecks = false;
    public long duration;
    public int width;
    public int height;

    public VideoListAdapter(Context context, int folderIndex, GridLayoutManager layoutManager, ArrayList<Model_images> list) {
        new ArrayList<>();
        new ArrayList<>();
        this.context = context;
        this.folderIndex = folderIndex;
        this.layoutManager = layoutManager;
        // Holds a reference to the shared folder list, so changes made to it elsewhere show after
        // the next notify.
        this.images = LocalFragment.localFolders;
        this.preferences = new PreferencesStore(this.context);
    }

    public void toggleSelectionMode() {
        if (this.checkboxesVisible) {
            this.checkboxesVisible = false;
            this.clearChecks = true;
        } else {
            this.checkboxesVisible = true;
            this.clearChecks = false;
        }
        // Rebinds every row so each one shows or hides its checkbox and info icon.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Throws if folderIndex is outside the shared folder list.
        return this.images.get(this.folderIndex).videoPaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A layout value of 1 selects the list row, anything else the grid cell
        int type = this.layoutManager.getSpanCount();
        // Each call saves the span count, so a grid of 3 spans stores 3 and returns type 1, the
        // grid cell layout.
        this.preferences.setLayout(type);
        return type == 1 ? 2 : 1;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast assumes every holder was made by onCreateViewHolder.
        VideoViewHolder rowObj = (VideoViewHolder) holder;
        this.filePath = String.valueOf(new File(this.images.get(this.folderIndex).videoPaths.get(position).path));
        // Text after the last slash is the file name; a path with no slash keeps the whole string.
        this.fileName = this.filePath.substring(this.filePath.lastIndexOf("/") + 1);
        // For example, "/sdcard/Movies/clip.mp4" gives fileName "clip.mp4" and displayName "clip".
        // A name with no dot is kept whole.
        this.displayName = this.fileName.contains(".") ? this.fileName.substring(0, this.fileName.lastIndexOf(".")) : this.fileName;
        File file = new File(this.images.get(this.folderIndex).videoPaths.get(position).path);
        // The title is set only when the file still exists on disk.
        if (file.getAbsoluteFile().exists()) {
            rowObj.titleText.setText(this.displayName);
            rowObj.titleText.setSelected(true);
        }
        // Rows other than the current item get the theme title color, and the current item gets a
        // fixed ARGB color; both choices read night_mode with a default of true.
        if (!AppConstants.currentItem.equals(this.filePath)) {
            android.content.SharedPreferences sp = this.context.getSharedPreferences("setting", 0);
            SharedPreferences.Editor editor = sp.edit();
            if (sp.getBoolean("night_mode", true) == true) {
                View view = rowObj.titleText;
                Context context2 = this.context;
                LayoutUtils.applyTextColor(context2, (int) R.color.Titele_AA_Night, (TextView) view);
            } else {
                View view2 = rowObj.titleText;
                Context context3 = this.context;
                LayoutUtils.applyTextColor(context3, (int) R.color.Titele_AA_Light, (TextView) view2);
            }
        } else {
            android.content.SharedPreferences sp2 = this.context.getSharedPreferences("setting", 0);
            SharedPreferences.Editor editor2 = sp2.edit();
            if (sp2.getBoolean("night_mode", true) == true) {
                rowObj.titleText.setTextColor(-1);
            } else {
                rowObj.titleText.setTextColor(-16776961);
            }
        }
        if (this.checkboxesVisible) {
            rowObj.selectCheckBox.setVisibility(View.VISIBLE);
            if (this.clearChecks) {
                rowObj.selectCheckBox.setChecked(false);
            }
        } else {
            rowObj.selectCheckBox.setVisibility(View.GONE);
        }
        // The box and its selected flag, which the click listener reads, follow this item,
        // whichever item the holder showed before.
        rowObj.selectCheckBox.setChecked(this.images.get(this.folderIndex).videoPaths.get(position).checked);
        rowObj.selectCheckBox.setSelected(this.images.get(this.folderIndex).videoPaths.get(position).checked);
        // Any failure here, such as an unreadable file or missing metadata that makes parseLong
        // throw, is logged and empties the duration text.
        try {
            // A new retriever is opened for every bind, so scrolling back to a row reads its
            // file's metadata again.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this.context, Uri.fromFile(new File(this.images.get(this.folderIndex).videoPaths.get(position).path)));
            // The metadata string is treated as milliseconds; a null result makes parseLong throw
            // and lands in the catch.
            String durationText = retriever.extractMetadata(9);
            retriever.release();
            this.duration = Long.parseLong(durationText);
            int seconds = (int) ((this.duration / 1000) % 60);
            int minutes = (int) ((this.duration / 60000) % 60);
            int hours = (int) (this.duration / 3600000);
            // For 3725000 ms: seconds 3725 % 60 = 5, minutes 62 % 60 = 2, hours 1, giving
            // "1:02:05"; for 125000 ms hours is 0 and the text is "2:05" with the minutes
            // unpadded.
            String time = hours == 0 ? String.valueOf(minutes).concat(":".concat(String.format(Locale.UK, "%02d", Integer.valueOf(seconds)))) : String.valueOf(hours).concat(":".concat(String.format(Locale.UK, "%02d", Integer.valueOf(minutes)).concat(":".concat(String.format(Locale.UK, "%02d", Integer.valueOf(seconds))))));
            rowObj.durationText.setText(time);
        } catch (Exception e) {
            rowObj.durationText.setText("");
            e.printStackTrace();
        }
        // The info icon shows only while the checkbox is hidden, so the two never appear together
        // on one row.
        if (rowObj.selectCheckBox.getVisibility() == 0) {
            rowObj.infoIcon.setVisibility(View.GONE);
        } else {
            rowObj.infoIcon.setVisibility(View.VISIBLE);
        }
        ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(this.context.getApplicationContext()).load(LayoutUtils.builderOf("file://").append(this.images.get(this.folderIndex).videoPaths.get(position).path).toString()).apply(new com.bumptech.glide.request.RequestOptions()).placeholder(R.drawable.bg_recent_text)).into(rowObj.thumbnail);
        // New listeners on each bind carry this position, so a recycled holder acts on the item it
        // now shows.
        rowObj.itemView.setOnClickListener(new VideoItemClickListener(this, position));
        rowObj.infoIcon.setOnClickListener(new VideoListMenuClickListener(this, rowObj, position));
        rowObj.selectCheckBox.setOnClickListener(new VideoListCheckClickListener(this, position, rowObj));
        rowObj.itemView.setOnLongClickListener(new VideoSelectLongClickListener(this, position, rowObj));
        rowObj.titleText.setSelected(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItem;
        // Type 2 comes from a span count of 1.
        if (viewType == 2) {
            rowItem = LayoutUtils.inflate(parent, R.layout.item_list_video, parent, false);
        } else {
            rowItem = LayoutUtils.inflate(parent, R.layout.item_grid_video, parent, false);
        }
        return new VideoViewHolder(rowItem);
    }

    /**
     * Caches the row views; both row layouts must hold these ids, since onBindViewHolder uses each
     * field without a null check.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView durationText;
        public ImageView infoIcon;
        public RoundedImageView thumbnail;
        public TextView titleText;
        public CheckBox selectCheckBox;

        public VideoViewHolder(View itemView) {
            super(itemView);
            TextView folderText = (TextView) itemView.findViewById(R.id.tv_folder);
            TextView folderText2 = (TextView) itemView.findViewById(R.id.tv_folder2);
            this.thumbnail = (RoundedImageView) itemView.findViewById(R.id.iv_image);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_vid_name);
            this.durationText = (TextView) itemView.findViewById(R.id.tv_duration);
            RelativeLayout listItemLayout = (RelativeLayout) itemView.findViewById(R.id.ll_listitem);
            this.infoIcon = (ImageView) itemView.findViewById(R.id.vid_info);
            this.selectCheckBox = (CheckBox) itemView.findViewById(R.id.chkSelected);
        }
    }
}
