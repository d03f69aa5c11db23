/*
 * Binds each Model_images to an item_folder row showing its name and video count. A tap starts
 * VideosListActivity with the folder's index and name as extras.
 */
package app.playlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.util.view.LayoutUtils;
import com.m3u8.videoplayer.screens.LocalFragment;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.activity.VideosListActivity;
import com.m3u8.videoplayer.model.Model_images;

import java.util.ArrayList;

/**
 * The folder grid of LocalFragment. folderList may be a search-filtered part of
 * LocalFragment.localFolders; a tap opens the folder by its index in the full list.
 */
public class FolderAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Model_images> folderList;

    public FolderAdapter(Context context, ArrayList<Model_images> folderList) {
        // The list is held by reference, not copied, so changes to it show once
        // notifyDataSetChanged is called.
        this.context = context;
        this.folderList = folderList;
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int position) {
        return folderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a reused view keeps its old texts and listener until the lines below
        // overwrite them.
        if (convertView == null) {
            convertView = LayoutUtils.inflate(parent, R.layout.item_folder, parent, false);
        }
        final Model_images folder = folderList.get(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
        TextView countView = (TextView) convertView.findViewById(R.id.tv_folder_count);
        nameView.setText(folder.name);
        // For example, 3 paths give "3 Videos" and one path gives "1 Videos".
        countView.setText(folder.videoPaths.size() + " Videos");
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, VideosListActivity.class);
                // indexOf matches with Model_images.equals; if no entry in the full list matches,
                // -1 is sent.
                intent.putExtra("value", LocalFragment.localFolders.indexOf(folder));
                intent.putExtra("name", folder.name);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
