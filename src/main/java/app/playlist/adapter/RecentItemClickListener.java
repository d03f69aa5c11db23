/*
 * Handles a tap on a recent item. When the adapter lives inside the player activity, that activity
 * is told the new name and asked to offer resuming. The item then becomes AppConstants.currentItem
 * and the list redraws to move the highlight. Last, it starts the player activity with the item's
 * url as data and extras that mark the source as "Recent".
 */
package app.playlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;
import com.m3u8.videoplayer.model.Model_images;

import app.common.AppConstants;

/**
 * 最近播放 Item 点击事件
 * */
public class RecentItemClickListener implements View.OnClickListener{
    public final RecentAdapter adapter;
    public final Model_images item;
    public final int position;

    public RecentItemClickListener(RecentAdapter adapter, Model_images item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        Boolean preferExtensionDecoders = false;

        Intent intent = new Intent(adapter.context, PhoneVideoPlayerWithOrientationActivity.class);

        Uri uri = Uri.parse(item.url);

        Context context1 = adapter.context;
        // Both checks fail when the list is shown in another screen, and the player is then
        // reached only through the intent below.
        if (context1 instanceof PhoneVideoPlayerWithOrientationActivity) {
            ((PhoneVideoPlayerWithOrientationActivity) context1).showVideoName(item.url);
        }

        Context context = adapter.context;
        if (context instanceof PhoneVideoPlayerWithOrientationActivity){
            ((PhoneVideoPlayerWithOrientationActivity) context).offerResume(item.url);
        }

        AppConstants.currentItem = item.url;
        adapter.notifyDataSetChanged();

        Bundle bundle = new Bundle();

        bundle.putInt("pos",position);
        bundle.putString("img", "");
        bundle.putString("name", "name");
        // The folder index is fixed at 1 here rather than taken from any folder.
        bundle.putInt("FOLDER_POS", 1);
        bundle.putString("URL", item.url);
        bundle.putString("image",item.url);
        Log.d("abc", "onClick: "+item.videoPaths);
        bundle.putParcelableArrayList("list",item.videoPaths);

        intent.putExtras(bundle);

        intent.putExtra("prefer_extension_decoders",preferExtensionDecoders);
        intent.putExtra("abr_algorithm", "default");
        intent.setData(uri);
        intent.putExtra("isFrom", "Recent");

        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");


        // With SINGLE_TOP, a player already at the top of the task receives this intent instead of
        // a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        adapter.context.startActivity(intent);
    }
}
