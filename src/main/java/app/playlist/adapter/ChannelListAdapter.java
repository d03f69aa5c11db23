/*
 * Backs a ListView of saved channels, building a fresh row view for each position with name, URL,
 * a tap handler and a delete icon. Tapping a row opens YoutubePlayerActivity or URLPlayActivity
 * the same way ChannelItemClickListener does, using the video id extracted while the row was
 * built. The delete icon hands this adapter to DeleteDialogClickListener, whose confirm and cancel
 * listeners later reach back into dialog, dbHelper, detailList and context.
 */
package app.playlist.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.data.MyChannelDbHelper;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.activity.URLPlayActivity;
import com.m3u8.videoplayer.activity.YoutubePlayerActivity;
import com.m3u8.videoplayer.model.channel.ChannelDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChannelListAdapter extends ArrayAdapter<ChannelDetail> {
    public Context context;
    public List<ChannelDetail> detailList;
    public MyChannelDbHelper dbHelper;

    /**
     * Shared by all rows: each getView may overwrite it, so it holds the id from the most recent
     * row whose URL yielded 11 characters.
     */
    public String videoId = "";
    /**
     * Set by DeleteDialogClickListener on each delete tap and dismissed through this field by the
     * confirm and cancel listeners.
     */
    public Dialog dialog;

    public ChannelListAdapter(@NonNull Context context, @NonNull List<ChannelDetail> objects) {
        super(context, R.layout.list_item_channel, objects);
        this.context = context;
        detailList = objects;
    }

    /**
     * Ignores convertView and inflates a new row on every call, so no state carries over between
     * rows except the videoId field.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint({"ViewHolder", "InflateParams"}) final View item = mLayoutInflater.inflate(R.layout.list_item_channel, null, true);
        TextView txtURL = (TextView) item.findViewById(R.id.txt_videoURL);
        CardView cardview = (CardView) item.findViewById(R.id.cardview);
        TextView txtName = (TextView) item.findViewById(R.id.txt_videoName);
        ImageView imgDelete = (ImageView) item.findViewById(R.id.img_delete);

        final ChannelDetail channel = detailList.get(position);
        txtName.setText(channel.name);
        txtURL.setText(channel.url);
        txtURL.setSelected(true);

        // Replaced on every getView; ConfirmDeleteClickListener uses whichever helper the last
        // built row left here.
        dbHelper = new MyChannelDbHelper(context);

        // Extract the 11-character YouTube video id from the channel URL
        if (channel.url != null && channel.url.trim().length() > 0 && channel.url.startsWith("http")) {
            String videoURL = channel.url;
            Pattern compiledPattern = Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*", Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(videoURL);

            if (matcher.matches()) {
                String encodedId = matcher.group(7);
                // Any other length leaves videoId as an earlier row left it.
                if (encodedId != null && encodedId.length() == 11) {
                    videoId = encodedId;
                }
            }
        }
        // Frozen here so the tap handler sends the id known when this row was built, not what
        // later rows write to the field.
        final String rowVideoId = videoId;

        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!channel.url.isEmpty() && channel.url.matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+")) {
                    Intent intent = new Intent(context, YoutubePlayerActivity.class);
                    intent.putExtra("name", "");
                    intent.putExtra("v_id", rowVideoId);
                    context.startActivity(intent);

                } else {
                    Boolean preferExtensionDecoders = false;
                    Uri uri = null;
                    Intent intent = null;

                    intent = new Intent(context, URLPlayActivity.class);
                    uri = Uri.parse(channel.url);

                    Bundle bundle = new Bundle();
                    bundle.putInt("pos", position);
                    bundle.putString("img", "");
                    bundle.putString("name", channel.name);
                    bundle.putInt("selected_position", position);
                    // Passes the whole list with this row's index as pos and selected_position;
                    // the raw cast requires detailList to be an ArrayList of Parcelable items.
                    bundle.putParcelableArrayList("mylist", (ArrayList) detailList);

                    intent.putExtras(bundle);
                    intent.putExtra("prefer_extension_decoders", preferExtensionDecoders);
                    intent.putExtra("abr_algorithm", "default");

                    intent.setData(uri);
                    intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                    context.startActivity(intent);
                }

            }

        });

        imgDelete.setOnClickListener(new DeleteDialogClickListener(ChannelListAdapter.this, channel, position));
        return item;
    }
}
