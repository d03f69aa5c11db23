/*
 * Lists recently played items from a list the caller owns, one row per Model_images, whose url
 * serves as both the file path and the thumbnail source. Binding highlights the row whose url
 * equals AppConstants.currentItem, using night mode read from the "setting" preferences. It shows
 * a title only if the file still exists; a missing file is removed from the recent store instead.
 * Row clicks and long clicks go to RecentItemClickListener and RecentItemLongClickListener, which
 * read this adapter's context, items and recentStore.
 */
package app.playlist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.model.Model_images;
import com.makeramen.roundedimageview.RoundedImageView;

import app.common.AppConstants;
import app.data.RecentDbHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.common.util.view.LayoutUtils;

import java.io.File;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.recentViewHolder> {

    public String filePath, fileName, title;
    public List<Model_images> items;
    public Context context;
    /**
     * Set on every bind. The long-click listener deletes through it, which works because a row
     * gets that listener only in a bind that has already set this field.
     */
    public RecentDbHelper recentStore;

    public RecentAdapter(Context context, List<Model_images> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public recentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutUtils.inflate(parent, R.layout.list_item_recent, parent, false);
        return new recentViewHolder(itemView);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final recentViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Model_images item = this.items.get(position);
        recentStore = new RecentDbHelper(context);
        filePath = item.url;
        if (AppConstants.currentItem.equals(filePath)){
            SharedPreferences preferences = context.getSharedPreferences("setting",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Night mode defaults to true when the key is absent, so the night colours are used
            // until the setting is stored.
            Boolean nightMode = preferences.getBoolean("night_mode",true);
            if (nightMode){
                holder.titleView.setTextColor(Color.WHITE);
            }else {
                holder.titleView.setTextColor(Color.BLUE);
            }
        } else {
            SharedPreferences preferences = context.getSharedPreferences("setting",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Boolean nightMode = preferences.getBoolean("night_mode",true);
            if (nightMode){
                LayoutUtils.applyTextColor(context, R.color.Titele_AA_Night, holder.titleView);
            }else {
                LayoutUtils.applyTextColor(context, R.color.Titele_AA_Light, holder.titleView);
            }
        }
        try {
            File file = new File(filePath);
            // Title is cut at the last dot: "clip.part1.mp4" gives "clip.part1". A name with no
            // dot is kept whole.
            if (file.exists()){
                fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
                holder.titleView.setText(title);
                holder.titleView.setSelected(true);
            } else {
                // A missing file is deleted from the store but stays in items, so its row still
                // shows until the list is rebuilt. Its title is not set, so a recycled view keeps
                // its old text.
                recentStore.deleteRecent(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Glide.with(context.getApplicationContext()).load(item.url).apply(new RequestOptions())
                .into(holder.thumbnail);

        holder.itemView.setOnClickListener(new RecentItemClickListener(this, item, position));
        holder.itemView.setOnLongClickListener(new RecentItemLongClickListener(this, position, item));
    }

    public class recentViewHolder extends RecyclerView.ViewHolder {


        /**
         * This initializer runs after super(itemView) has stored the view, so itemView is already
         * set when findViewById is called.
         */
        public TextView titleView =itemView.findViewById(R.id.txt_videoURL);
        public RoundedImageView thumbnail;

        public recentViewHolder(View itemView) {
            super(itemView);
            LinearLayout container = itemView.findViewById(R.id.cardview);
            TextView txt_videoName = itemView.findViewById(R.id.txt_videoName);

            ImageView imgDelete = itemView.findViewById(R.id.img_delete);
            thumbnail = itemView.findViewById(R.id.iv_image);

        }
    }
}
