/*
 * Opens a player for one channel row of ChannelRecyclerAdapter when the row is tapped. A URL that
 * looks like a YouTube link starts YoutubePlayerActivity with the video id the adapter had
 * extracted. Any other URL starts URLPlayActivity with the URL as intent data, and the adapter's
 * whole channel list plus this row's position go in a bundle.
 */
package app.playlist.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.m3u8.videoplayer.activity.URLPlayActivity;
import com.m3u8.videoplayer.activity.YoutubePlayerActivity;
import com.m3u8.videoplayer.model.channel.ChannelDetail;

import java.util.ArrayList;

public class ChannelItemClickListener implements View.OnClickListener {
    public final ChannelRecyclerAdapter adapter;
    public final ChannelDetail channel;
    public final int position;
    public final String videoId;

    public ChannelItemClickListener(ChannelRecyclerAdapter adapter, ChannelDetail channel, int position) {
        this.adapter = adapter;
        // Copied at construction, so later binds that change adapter.videoId don't alter what this
        // row sends.
        this.videoId = adapter.videoId;
        this.channel = channel;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!channel.url.isEmpty() && channel.url.matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+")) {
            Intent intent = new Intent(adapter.context, YoutubePlayerActivity.class);
            intent.putExtra("name", "");
            // The id the adapter held when this row was bound: its own when it has 11 characters.
            intent.putExtra("v_id", videoId);
            adapter.context.startActivity(intent);

        } else {
            Boolean preferExtensionDecoders = false;
            Uri uri = null;
            Intent intent = null;

            intent = new Intent(adapter.context, URLPlayActivity.class);
            uri = Uri.parse(channel.url);

            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            bundle.putString("img", "");
            bundle.putString("name", channel.name);
            bundle.putInt("selected_position", position);
            // The raw cast requires channels to be an ArrayList of Parcelable items.
            bundle.putParcelableArrayList("mylist", (ArrayList) adapter.channels);

            intent.putExtras(bundle);
            intent.putExtra("prefer_extension_decoders", preferExtensionDecoders);
            intent.putExtra("abr_algorithm", "default");

            intent.setData(uri);
            intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
            adapter.context.startActivity(intent);
        }
    }
}
