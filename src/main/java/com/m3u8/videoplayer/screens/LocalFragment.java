/*
 * Builds the local-video screen: onCreateView picks a theme from the "setting" preferences,
 * queries MediaStore for external videos, groups their paths into Model_images folders for a grid,
 * and wires a SearchView that filters that grid by folder name. It then fills an optional
 * horizontal channel-history list from the MyChannel table and an optional recent list through
 * loadRecentVideos followed by refreshRecentList. onResume repeats that recent pair, so the recent
 * section is re-read from the database each time the fragment resumes. The recentDatabase helper
 * is created in onCreateView, which therefore has to run before either recent method is called.
 */
package com.m3u8.videoplayer.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.playlist.adapter.ChannelRecyclerAdapter;
import app.playlist.adapter.FolderAdapter;
import app.playlist.adapter.RecentAdapter;
import app.data.MyChannelDbHelper;
import app.data.PreferencesStore;
import app.data.RecentDbHelper;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.common.VideoPath;
import com.m3u8.videoplayer.model.Model_images;
import com.m3u8.videoplayer.model.channel.ChannelDetail;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Shows local videos grouped by folder, plus the channel history and recent-video lists, each
 * behind a setting.
 */
public class LocalFragment extends Fragment {

    /**
     * Static and reassigned from R.id.rnl_recent on every onCreateView, so it always refers to the
     * most recently created view.
     */
    public static RelativeLayout recentLayout;
    /**
     * Static, so every instance shares this list. loadRecentVideos swaps in a new list object on
     * each call.
     */
    public static ArrayList<Model_images> recentVideos = new ArrayList<>();
    /**
     * Static, and replaced with a new list on each onCreateView; the search listener filters
     * against this full list rather than against what the grid currently shows.
     */
    public static ArrayList<Model_images> localFolders;
    /**
     * Per cursor row, true when the row's bucket name matched a folder already in localFolders.
     */
    public boolean found;
    public GridView folderGrid;
    public FolderAdapter gridAdapter;

    public ImageView menuButton;

    public TextView clearButton;
    public RecyclerView channelRecycler;
    /**
     * Filled only when the history setting is on, newest channel_id first.
     */
    public ArrayList<ChannelDetail> channelHistory = new ArrayList<>();
    public LinearLayout historyLayout, recentContainer;
    public ChannelRecyclerAdapter channelAdapter;
    public RecentAdapter recentAdapter;
    public RecyclerView recentRecycler;
    public RecentDbHelper recentDatabase;
    public LinearLayoutManager layoutManager;
    public MyChannelDbHelper channelDatabase;

    public LocalFragment() {
    }

    /**
     * Stores the two strings under "param1" and "param2"; nothing in this class reads the
     * arguments back.
     */
    public static LocalFragment newInstance(String param1, String param2) {
        LocalFragment fragment = new LocalFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the recent table into a fresh list. An empty cursor leaves the list empty.
     */
    public void loadRecentVideos() {
        // Reads the same three column names that the MyChannel query uses, but from the recent
        // table through RecentDbHelper.
        Cursor cursor = recentDatabase.getRecentCursor();
        recentVideos = new ArrayList<>();
        recentVideos.clear();

        // The first moveToNext lands on row one, and the do-while processes each row before
        // advancing, so every row is read once.
        if (cursor.moveToNext()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex("channel_id"));
                String videoName = cursor.getString(cursor.getColumnIndex("channel_name"));
                String videoPath = cursor.getString(cursor.getColumnIndex("channel_url"));

                Model_images recentVideo = new Model_images(videoId, videoName, videoPath);
                recentVideos.add(recentVideo);

            } while (cursor.moveToNext());
        }
        cursor.close();
    }


    /**
     * The adapter is rebuilt on every call because loadRecentVideos replaces the list object it
     * would hold.
     */
    public void refreshRecentList() {
        // With zero rows the whole recent container is hidden; otherwise it is shown and a new
        // adapter is bound.
        if (recentVideos.size() == 0) {
            recentContainer.setVisibility(View.GONE);
        } else {
            recentContainer.setVisibility(View.VISIBLE);
            // The layoutManager field is shared with the channel list, so it ends up holding
            // whichever list was configured last.
            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            recentRecycler.setLayoutManager(layoutManager);
            recentRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            recentRecycler.setHasFixedSize(true);
            recentAdapter = new RecentAdapter(getActivity(), recentVideos);
            recentRecycler.setAdapter(recentAdapter);
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // night_mode defaults to true, so AppTheme2 applies until it is turned off. The theme is
        // set before the layout is inflated.
        SharedPreferences settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Boolean nightMode = settings.getBoolean("night_mode", true);

        // The theme has to be applied before inflation, because views read their styled attributes
        // when they are inflated.
        if (nightMode == true) {

            getActivity().setTheme(R.style.AppTheme2);
        } else {
            getActivity().setTheme(R.style.AppTheme);

        }
        View v = inflater.inflate(R.layout.fragment_local, container, false);
        folderGrid = (GridView) v.findViewById(R.id.gv_folder);
        menuButton = (ImageView) v.findViewById(R.id.menuButton);
        Button btn_permission = (Button) v.findViewById(R.id.btn_permission);
        TextView txt_title = (TextView) v.findViewById(R.id.tv_title);
        historyLayout = v.findViewById(R.id.lnl_history);
        recentContainer = (LinearLayout) v.findViewById(R.id.lnl_recent);
        clearButton = v.findViewById(R.id.tv_clear);
        ImageView settingBtn = v.findViewById(R.id.action_settings);


        PreferencesStore store = new PreferencesStore(getActivity());
        recentRecycler = v.findViewById(R.id.rvRecent);
        recentLayout = v.findViewById(R.id.rnl_recent);
        // A new list on each call keeps folders from an earlier view from accumulating when the
        // view is recreated.
        localFolders = new ArrayList<>();
        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        localFolders.clear();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // Newest DATE_TAKEN first, so each folder's first path is its most recently taken video.
        String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
        // Each row yields the video's file path and its bucket (folder) display name.
        Cursor cursor = requireActivity().getContentResolver().query(uri, projection, null, null, sortOrder);

        int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        // Carries the matching folder's index out of the inner loop into the append step below.
        int i = 0;

        // Group the videos by their folder; i keeps the index of the last matched folder
        while (cursor.moveToNext()) {
            String videoPath = cursor.getString(column_index_data);
            found = false;

            for (int index = 0; index < localFolders.size(); index++) {

                // A row with a null bucket name skips every comparison, so found stays false and
                // the row starts a new folder whose name is null; each such row creates its own
                // separate folder.
                if (cursor.getString(column_index_folder_name) == null) {
                    continue;
                }
                // A row matches a folder when its bucket name equals the folder's name, and the
                // matching index goes to i.
                if (cursor.getString(column_index_folder_name).equals(localFolders.get(index).name)) {
                    found = true;
                    i = index;
                    break;
                }
                found = false;

            }

            // Example: rows A/v1, B/v2, A/v3 in that order: v1 creates folder A [v1], v2 creates B
            // [v2], and v3 matches index 0, so i = 0 and A becomes [v1, v3].
            if (found == true) {
                try {
                    ArrayList<VideoPath> videoPaths = new ArrayList<>();
                    // A match is appended to a copy of the folder's list. A folder whose list is
                    // null or empty gets nothing appended.
                    if (localFolders.get(i).videoPaths != null && localFolders.get(i).videoPaths.size() != 0) {
                        videoPaths.addAll(localFolders.get(i).videoPaths);
                        videoPaths.add(new VideoPath(false, videoPath));
                        localFolders.get(i).videoPaths = videoPaths;
                    }
                } catch (Exception e) {
                    // Any exception while appending is only logged, and that row's path is left
                    // out of the folder.
                    Log.e("error", "fn_imagespath: " + e.getMessage());
                }
            } else {

                // A bucket not yet seen starts a new folder with this row's path as its only
                // entry.
                ArrayList<VideoPath> videoPaths = new ArrayList<>();
                videoPaths.add(new VideoPath(false, videoPath));
                Model_images folder = new Model_images();
                folder.name = cursor.getString(column_index_folder_name);
                folder.videoPaths = videoPaths;
                localFolders.add(folder);
            }


        }
        cursor.close();
        // The adapter receives the same localFolders list object, so the grid initially shows
        // every folder.
        gridAdapter = new FolderAdapter(getActivity(), localFolders);
        folderGrid.setAdapter(gridAdapter);
        SearchView searchView = (SearchView) v.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Rebuilt from the full folder list on every keystroke, so widening or clearing
                // the query brings back folders that an earlier query had hidden.
                ArrayList<Model_images> filtered = new ArrayList<>();
                for (Model_images folder : localFolders) {
                    // Case-insensitive substring match on the folder name. An empty query matches
                    // every folder that has a name, and folders with a null name never match.
                    if (folder.name != null && folder.name.toLowerCase().contains(query.toLowerCase())) {
                        filtered.add(folder);
                    }
                }
                // When nothing matches, the grid keeps showing its previous list.
                if (filtered.isEmpty()) {
                    Toast.makeText(getActivity(), "No Data Found..", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter's list is swapped for the filtered one; localFolders itself is
                    // never changed by searching.
                    gridAdapter.folderList = filtered;
                    gridAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        TextView txtRequest = (TextView) v.findViewById(R.id.tv_request_res);
        channelRecycler = (RecyclerView) v.findViewById(R.id.rv);

        channelDatabase = new MyChannelDbHelper(getActivity());
        // Has to exist before loadRecentVideos runs, both below and in onResume.
        recentDatabase = new RecentDbHelper(getActivity());
        // history defaults to true, the same default SettingFragment shows on its switch.
        Boolean history = settings.getBoolean("history", true);

        if (history == true) {

            // Stores the readable database on the helper before the query, which reads it through
            // that field.
            channelDatabase.database = channelDatabase.getReadableDatabase();
            Cursor channelCursor = channelDatabase.database
                    .rawQuery("select * from MyChannel ORDER BY channel_id DESC", null);
            channelHistory = new ArrayList<>();
            channelHistory.clear();
            if (channelCursor.moveToNext()) {
                do {
                    String channelId = channelCursor.getString(channelCursor.getColumnIndex("channel_id"));
                    String channelName = channelCursor.getString(channelCursor.getColumnIndex("channel_name"));
                    String channelUrl = channelCursor.getString(channelCursor.getColumnIndex("channel_url"));
                    channelHistory.add(new ChannelDetail(channelId, channelName, channelUrl));
                } while (channelCursor.moveToNext());
            }
            channelCursor.close();

            // An empty MyChannel table hides the history section instead of showing an empty list.
            if (channelHistory.size() == 0) {
                historyLayout.setVisibility(View.GONE);
            } else {
                historyLayout.setVisibility(View.VISIBLE);
                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
                channelRecycler.setLayoutManager(layoutManager);
                channelRecycler.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
                channelRecycler.setHasFixedSize(true);
                channelAdapter = new ChannelRecyclerAdapter(getActivity(), channelHistory);
                channelRecycler.setAdapter(channelAdapter);
                channelAdapter.notifyDataSetChanged();
            }

        } else {
            // With history turned off the table is not queried at all.
            historyLayout.setVisibility(View.GONE);
        }

        // recent defaults to true like the other settings, so the section shows until it is
        // switched off.
        Boolean isrecent = settings.getBoolean("recent", true);

        if (isrecent == true) {
            loadRecentVideos();
            refreshRecentList();
        } else {
            recentContainer.setVisibility(View.GONE);
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentAdapter adapter = recentAdapter;
                // Removes every row of the Recent table, then empties the adapter's list and hides
                // the section.
                adapter.recentStore.getWritableDatabase().delete("Recent", null, null);
                adapter.items.clear();
                adapter.notifyDataSetChanged();
                // Hidden directly, since refreshRecentList is not called again until the next
                // onResume.
                recentContainer.setVisibility(View.GONE);

            }
        });


        return v;
    }


    @Override
    public void onResume() {
        super.onResume();


        SharedPreferences settings = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Read again here, so a change to the recent switch takes effect the next time this
        // fragment resumes, without the view being recreated.
        Boolean isrecent = settings.getBoolean("recent", true);

        if (isrecent == true) {
            loadRecentVideos();
            refreshRecentList();
        } else {
            recentContainer.setVisibility(View.GONE);
        }
    }


}
