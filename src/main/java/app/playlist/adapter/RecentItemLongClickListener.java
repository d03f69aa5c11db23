/*
 * Removes a recent item on long press, from both the list and the store, redraws the list, and
 * hides the recent section once no items are left.
 */
package app.playlist.adapter;

import android.view.View;

import com.m3u8.videoplayer.model.Model_images;

import com.m3u8.videoplayer.screens.LocalFragment;

/**
 * 长按移除最近播放项
 * */
public class RecentItemLongClickListener implements View.OnLongClickListener{

    public final RecentAdapter adapter;
    public final int position;
    public final Model_images item;

    public RecentItemLongClickListener(RecentAdapter adapter, int position, Model_images item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        // position was captured at bind time; the full refresh below rebinds every row, so later
        // listeners carry current positions.
        adapter.items.remove(position);
        adapter.recentStore.deleteRecent(item.url);
        adapter.notifyDataSetChanged();

        if (adapter.items.size()==0){
            LocalFragment.recentLayout.setVisibility(View.GONE);
        }


        return true;
    }
}
