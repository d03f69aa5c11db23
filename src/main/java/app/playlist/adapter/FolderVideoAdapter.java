/*
 * Shows the videos of one folder from LocalFragment.localFolders as rows, picked by
 * folderPosition; the list passed to the constructor is not what is shown. Each bind reads the
 * video's path, title and highlight state, asks MediaMetadataRetriever for its length, has Glide
 * draw a thumbnail from the file, and then gives the row click, long-click and check-box listeners
 * that receive this adapter and the position. The selectionMode and clearChecks flags are set from
 * outside and decide how check boxes show, and AppConstants.currentItem picks the row drawn as
 * playing. filePath, fileName and title are shared fields overwritten on every bind, so they hold
 * the values of the row bound last.
 */
package app.playlist.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import app.common.AppConstants;
import app.data.PreferencesStore;
import app.data.SettingsPreferences;
import com.m3u8.videoplayer.screens.LocalFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.common.util.view.LayoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FolderVideoAdapter extends RecyclerView.Adapter<FolderVideoAdapter.VideoViewHolder> {



    /**
     * Its span count picks the view type, and that count is saved to settings each time a type is
     * looked up.
     */
    public GridLayoutManager layoutManager;

    public PreferencesStore settings;

    public SettingsPreferences themeHelper;

    public Context context;
    public List<Model_images> items;
    /**
     * Scratch values rewritten by each onBindViewHolder call; they describe whichever row was
     * bound last, not any given row.
     */
    public String filePath, fileName, title, bitrate;

    public int width, height;
    public int folderPosition;
    public Dialog infoDialog;
    public long duration;

    private List<Integer> selectedVideos = new ArrayList<>();
    private List<String> selectedVideoPaths = new ArrayList<>();
    public boolean selectionMode = false;
    public boolean clearChecks = false;

    /**
     * The list argument is not stored; items points at the shared LocalFragment.localFolders, so
     * changes made there show here after a notify call.
     */
    public FolderVideoAdapter(Context context,  int folderPosition, GridLayoutManager layoutManager, ArrayList<Model_images> list) {
        this.context = context;

        this.folderPosition = folderPosition;
        this.layoutManager = layoutManager;
        items = LocalFragment.localFolders;
        settings = new PreferencesStore(context);

    }
    @Override
    public int getItemCount() {
        // The row count is the size of one folder's video list, so folderPosition must be a valid
        // index into items.
        return items.get(folderPosition).videoPaths.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A span count of 1 means a single-column list and gives type 2; any other count gives
        // type 1. The setLayout call stores the current span count whenever RecyclerView asks for
        // a type.
        int layoutType = layoutManager.getSpanCount();
        settings.setLayout(layoutType);
        if (layoutType == 1) {
            return 2;
        } else{
            return 1;
        }
    }
    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        filePath = String.valueOf(new File(items.get(folderPosition).videoPaths.get(position).path));
        // The file name is the text after the last slash; with no slash, lastIndexOf returns -1
        // and the whole path is kept.
        fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        // Title is cut at the last dot, so "clip.part1.mp4" becomes "clip.part1", as in the recent
        // list. A name with no dot is kept whole.
        title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
        File file = new File(items.get(folderPosition).videoPaths.get(position).path);
        themeHelper = new SettingsPreferences(context);

        // The title is set only when the file exists, so the row of a missing file keeps whatever
        // text its recycled view showed before.
        if (file.getAbsoluteFile().exists()) {
            holder.titleView.setText(title);
            holder.titleView.setSelected(true);
        }
        // The row matching the current item gets a plain white or blue title, and the others take
        // the night or light colour resource. Every branch sets a colour, so a recycled view never
        // keeps a stale highlight.
        if (AppConstants.currentItem.equals(filePath)) {

            if (themeHelper.isNightMode()) {
                holder.titleView.setTextColor(Color.WHITE);

            } else {
                holder.titleView.setTextColor(Color.BLUE);

            }
        } else {
            if (themeHelper.isNightMode()) {
                LayoutUtils.applyTextColor(context, R.color.Titele_AA_Night, holder.titleView);
            } else {
                LayoutUtils.applyTextColor(context, R.color.Titele_AA_Light, holder.titleView);

            }
        }
        if (selectionMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // With clearChecks set the box is cleared first, so only the item's own checked flag below
            // decides whether it shows checked.
            if (clearChecks) {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The box and its selected flag follow this item, whichever item the view showed before.
        holder.checkBox.setChecked(items.get(folderPosition).videoPaths.get(position).checked);
        holder.checkBox.setSelected(items.get(folderPosition).videoPaths.get(position).checked);




        // Any failure here, including a missing duration that makes parseLong throw, empties the
        // duration text.
        try {

            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(context, Uri.fromFile(new File(items.get(folderPosition).videoPaths.get(position).path)));
            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mmr.release();
            duration = Long.parseLong(durationStr);


            // Example: 3725000 ms is 3725 s, so seconds is 5, minutes is 62 % 60 = 2 and hours is
            // 1. Hours are not wrapped.
            int seconds = (int) (duration / 1000 % 60);
            int minutes = (int) ((duration / (1000 * 60)) % 60);
            int hours = (int) ((duration / (1000 * 60 * 60)));

            @SuppressLint("DefaultLocale") String videoDuration;

            // Under an hour the text is m:ss, so 65000 ms gives 1:05; otherwise it is h:mm:ss, so
            // 3725000 ms gives 1:02:05. Locale.UK keeps the padded digits in ASCII whatever the
            // device locale.
            if (hours == 0) {
                videoDuration = String.valueOf(minutes)
                        + ":" +
                        String.format(Locale.UK, "%02d", seconds);
            } else {
                videoDuration = String.valueOf(hours)
                        + ":" +
                        String.format(Locale.UK,"%02d", minutes)
                        + ":" +
                        String.format(Locale.UK,"%02d", seconds);
            }

            holder.durationView.setText(videoDuration);
        } catch (Exception e) {
            holder.durationView.setText("");
            e.printStackTrace();
        }

        if (holder.checkBox.getVisibility() == View.VISIBLE) {
            holder.optionsView.setVisibility(View.GONE);
        } else {
            holder.optionsView.setVisibility(View.GONE);
        }
        Glide.with(context.getApplicationContext())
                .load(LayoutUtils.builderOf("file://").append(items.get(folderPosition).videoPaths.get(position).path).toString())
                .apply(new RequestOptions())
                .placeholder(R.drawable.bg_recent_text)
                .into(holder.thumbnail);

        // New listeners are made on every bind, so each one carries the position this view shows
        // now.
        holder.itemView.setOnClickListener(new VideoPlayClickListener(this, position));
        holder.optionsView.setOnClickListener(new VideoMenuClickListener(this, holder, position));
        holder.checkBox.setOnClickListener(new VideoCheckClickListener(this, position, holder));
        holder.itemView.setOnLongClickListener(new VideoLongClickListener(this, position, holder));


        holder.titleView.setSelected(true);
    }
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Both view types inflate the same layout, so the type changes nothing in the row's views.
        View v = null;
        if (type == 2) {
            v = LayoutUtils.inflate(parent, R.layout.item_list_video_playlist, parent, false);
        } else {
            v = LayoutUtils.inflate(parent, R.layout.item_list_video_playlist, parent, false);
        }
        return new VideoViewHolder(v);
    }


    /**
     * Looks up a row's views once, so later binds reuse the references and don't search the view
     * tree again.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView durationView;
        public RoundedImageView thumbnail;

        public ImageView optionsView;
        public CheckBox checkBox;

        public VideoViewHolder(View itemView) {
            super(itemView);
            TextView artist = itemView.findViewById(R.id.tv_folder);
            TextView id = itemView.findViewById(R.id.tv_folder2);
            thumbnail = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_vid_name);
            durationView = itemView.findViewById(R.id.tv_duration);
            RelativeLayout listitem = itemView.findViewById(R.id.ll_listitem);
            optionsView = itemView.findViewById(R.id.vid_info);
            checkBox = itemView.findViewById(R.id.chkSelected);
        }
    }
}
