/*
 * Backs a RecyclerView of channels. onCreateViewHolder inflates list_item_home_channel rows;
 * onBindViewHolder fills name and URL, extracts a YouTube video id into the shared videoId field,
 * and then attaches a ChannelItemClickListener. That listener copies videoId in its constructor,
 * so the extraction must run before it is created for the row to carry the right id.
 */
package app.playlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.MyChannelDbHelper;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.model.channel.ChannelDetail;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelRecyclerAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ChannelDetail> channels;
    /**
     * Read by ChannelItemClickListener when it is constructed; starts empty and keeps the last
     * 11-character id found by any bind.
     */
    public String videoId = "";

    public ChannelRecyclerAdapter(Context context, List<ChannelDetail> channels) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;

        final ChannelDetail channel = channels.get(position);
        channelViewHolder.txtName.setText(channel.name);
        channelViewHolder.txtURL.setText(channel.url);
        channelViewHolder.txtURL.setSelected(true);

        MyChannelDbHelper dbHelper = new MyChannelDbHelper(context);

        // Extract the 11-character YouTube video id from the channel URL
        if (channel.url != null && channel.url.trim().length() > 0 && channel.url.startsWith("http")) {
            String videoURL = channel.url;
            // Same pattern as in ChannelListAdapter: group 7 is the text after the last youtu.be/,
            // v/, /u/w/, embed/ or watch? marker, cut at #, & or ?.
            Pattern compiledPattern = Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*", Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(videoURL);

            if (matcher.matches()) {
                String encodedId = matcher.group(7);
                // Other lengths leave videoId as an earlier bind set it.
                if (encodedId != null && encodedId.length() == 11) {
                    videoId = encodedId;
                }
            }
        }

        // A new listener per bind captures this position and channel, and setOnClickListener
        // replaces whatever a recycled holder had before.
        channelViewHolder.cardView.setOnClickListener(new ChannelItemClickListener(this, channel, position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the RecyclerView add the row itself
        // while the parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_channel, parent, false);
        return new ChannelViewHolder(itemView);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView txtURL;
        public LinearLayout cardView;
        public TextView txtName;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            txtURL = (TextView) itemView.findViewById(R.id.txt_videoURL);
            cardView = (LinearLayout) itemView.findViewById(R.id.cardview);
            txtName = (TextView) itemView.findViewById(R.id.txt_videoName);
            ImageView imgDelete = (ImageView) itemView.findViewById(R.id.img_delete);
        }
    }

}
