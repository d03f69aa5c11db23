/*
 * Shows the videos of one local folder in a grid or list, and lets the user sort them, delete
 * them, switch the layout and go back through an interstitial ad. The folder is picked by the
 * "value" extra, which indexes the static LocalFragment.localFolders list. Every handler here
 * sorts, reads or prunes that shared list in place, so it stays the single source of truth between
 * screens. onCreate must run first: it sets the theme, builds the delete dialog, applies the
 * stored sort order, creates the adapter and wires the button listeners. Afterwards, sortVideos
 * and the delete dialog rebuild or refresh the adapter.
 */
package com.m3u8.videoplayer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.listener.AdListener;
import app.ads.nativead.NativeAdLoader;
import app.playlist.adapter.VideoListAdapter;
import app.common.AppConstants;
import app.player.core.base.DateNewOldComparator;
import app.player.core.base.DateOldNewComparator;
import app.player.core.base.NameAscComparator;
import app.player.core.base.NameDescComparator;
import app.data.PlayerDbHelper;
import app.data.PreferencesStore;
import app.data.RecentDbHelper;
import com.m3u8.videoplayer.screens.LocalFragment;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.common.VideoPath;
import com.m3u8.videoplayer.model.Model_images;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Ad callbacks come in through AdListener, and the interstitial helpers and sort constants are
 * inherited from AppConstants.
 */
public class VideosListActivity extends AppConstants implements AdListener {
    public RecyclerView recyclerView;
    public ImageView layoutToggleButton;
    public GridLayoutManager layoutManager;
    /**
     * Static, so the anonymous listeners and sortVideos all read the same folder index that
     * onCreate set from the intent.
     */
    public static int folderPosition;
    public TextView titleView;
    public String folderName;
    public VideoListAdapter rcAdapter;
    /**
     * Holds the stored layout, where 1 means a one-column list and 2 means a two-column grid.
     */
    public int spanCount;
    /**
     * Handed to every adapter this class creates, but this class adds nothing to it.
     */
    public ArrayList<Model_images> allImagesList;
    /**
     * A single delete-confirmation dialog built in onCreate and shown again each time the delete
     * button is tapped.
     */
    public Dialog dialog;
    public ImageView menuBtn, deleteBtn, sortBtn;
    public PreferencesStore prefference;
    public RecentDbHelper recentDb;

    static {
        new ArrayList<>();
    }

    public VideosListActivity() {
        this.allImagesList = new ArrayList<>();
    }

    /**
     * The theme has to be chosen before super.onCreate and setContentView, or the inflated views
     * would not pick up the themed attributes.
     */
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // When the "night_mode" flag has never been stored it counts as true, so the dark
        // AppTheme2 is the default.
        Boolean nightMode = Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true));
        if (nightMode.booleanValue()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_loca_sub_folder);
        PlayerDbHelper playerDbHelper = new PlayerDbHelper(VideosListActivity.this);
        this.recentDb = new RecentDbHelper(VideosListActivity.this);
        this.prefference = new PreferencesStore(VideosListActivity.this);
        this.recyclerView = (RecyclerView) findViewById(R.id.gv_folder);
        this.layoutToggleButton = (ImageView) findViewById(R.id.add);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        this.titleView = textView;
        textView.setSelected(true);
        // If the "value" extra is missing, the index falls back to 0 and the first folder is
        // shown.
        folderPosition = getIntent().getIntExtra("value", 0);
        this.folderName = getIntent().getStringExtra("name");
        this.titleView.setText(this.folderName);
        this.dialog = new Dialog(this);
        this.dialog = new Dialog(this);
        // The dialog window gets a transparent background, and its width is set to match the
        // screen (-1 is MATCH_PARENT), its height to wrap its content (-2 is WRAP_CONTENT) and its
        // gravity to centre it vertically.
        this.dialog.setContentView(R.layout.delete_dialog);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        Window window = this.dialog.getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = -1;
        layoutParams.height = -2;
        layoutParams.gravity = 16;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        window.setAttributes(layoutParams);
        // The saved order is applied to the shared list before the adapter is built, so the rows
        // appear already sorted. If the stored value matches none of the four constants, the list
        // keeps its current order.
        String sortOrder = this.prefference.getSortOrder();
        if (sortOrder.equals(SORT_BY_NAME_A_TO_Z)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new NameAscComparator(this));
            }
        } else if (sortOrder.equals(SORT_BY_NAME_Z_TO_A)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new NameDescComparator(this));
            }
        } else if (sortOrder.equals(SORT_BY_DATE_OLD_TO_NEW)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new DateOldNewComparator(this));
            }
        } else if (sortOrder.equals(SORT_BY_DATE_NEW_TO_OLD) && LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
            Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new DateNewOldComparator(this));
        }
        // Writes back the value that was just read, so the stored sort order stays the same.
        this.prefference.setSortOrder(sortOrder);
        // Any exception while reading the layout or building the adapter is only printed, and the
        // rest of onCreate still runs.
        try {
            this.spanCount = this.prefference.getLayout().intValue();
            this.layoutManager = new GridLayoutManager(this, this.spanCount);
            VideoListAdapter videoListAdapter = new VideoListAdapter(this, folderPosition, this.layoutManager, this.allImagesList);
            this.rcAdapter = videoListAdapter;
            this.recyclerView.setAdapter(videoListAdapter);
            // The view cache is sized to the number of videos, so every row view can be kept in
            // the cache instead of being rebound while scrolling.
            this.recyclerView.setItemViewCacheSize(LocalFragment.localFolders.get(folderPosition).videoPaths.size());
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.rcAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.menuBtn = (ImageView) findViewById(R.id.menuButton);
        this.deleteBtn = (ImageView) findViewById(R.id.vid_delete);
        this.sortBtn = (ImageView) findViewById(R.id.vid_sort);
        // Recent rows are read in the order the cursor returns them, and the first one whose path
        // is in this folder wins.
        Cursor cursor = this.recentDb.getRecentCursor();
        // Mark the first recently played video that belongs to this folder
        if (cursor.moveToNext()) {
            // The labelled break ends both loops at the first match. For example, if the recent
            // rows are [x, y] and the folder holds only y, the scan skips x, matches y and sets
            // currentItem to y's path.
            recentLoop:
            while (true) {
                // The "channel_name" column is compared against full file paths, so it must hold a
                // video path for a match to happen.
                String recentPath = cursor.getString(cursor.getColumnIndex("channel_name"));
                int i = 0;
                while (true) {
                    if (i >= LocalFragment.localFolders.get(folderPosition).videoPaths.size()) {
                        break;
                    } else if (LocalFragment.localFolders.get(folderPosition).videoPaths.get(i).path.equals(recentPath)) {
                        currentItem = LocalFragment.localFolders.get(folderPosition).videoPaths.get(i).path;
                        break recentLoop;
                    } else {
                        i++;
                    }
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        // The cursor is closed on every path, including when it has no rows and the loop never
        // runs.
        cursor.close();
        // Rebinds all rows now that currentItem may have been set by the scan above.
        this.rcAdapter.notifyDataSetChanged();
        this.menuBtn.setOnClickListener(new View.OnClickListener() {
            // While the delete button is visible this button leaves selection mode as back does,
            // clearing every check. Otherwise it calls super.onBackPressed directly, which skips
            // this class's onBackPressed and its interstitial.
            public void onClick(View view) {
                if (VideosListActivity.this.deleteBtn.getVisibility() == 0) {
                    VideosListActivity.this.onBackPressed();
                    return;
                }
                VideosListActivity.super.onBackPressed();
                VideosListActivity.this.overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
            }
        });


        // The toggle icon is resolved through a theme attribute, so the same attribute gives the
        // day or the night drawable depending on which theme was set.
        if (this.spanCount == 2) {
            int[] attrs = new int[]{R.attr.icon_span_grid};
            TypedArray ta = getTheme().obtainStyledAttributes(attrs);
            int drawableFromTheme = ta.getResourceId(0, 0);
            ta.recycle();
            Drawable selectedDrawable = getResources().getDrawable(drawableFromTheme);
            this.layoutToggleButton.setImageDrawable(selectedDrawable);

        } else {
            int[] attrs = new int[]{R.attr.icon_span_list};
            TypedArray ta = getTheme().obtainStyledAttributes(attrs);
            int drawableFromTheme = ta.getResourceId(0, 0);
            ta.recycle();
            Drawable selectedDrawable = getResources().getDrawable(drawableFromTheme);
            this.layoutToggleButton.setImageDrawable(selectedDrawable);
        }
        // Flips between 1 and 2 columns, stores the new choice so sortVideos and later launches
        // use it, and does nothing when the folder list is null or empty.
        this.layoutToggleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (LocalFragment.localFolders != null) {
                    if (LocalFragment.localFolders.size() > 0) {
                        if (VideosListActivity.this.layoutManager.getSpanCount() == 1) {
                            VideosListActivity.this.prefference.setLayout(2);
                            VideosListActivity.this.layoutManager.setSpanCount(2);
                        } else {
                            VideosListActivity.this.prefference.setLayout(1);
                            VideosListActivity.this.layoutManager.setSpanCount(1);
                        }
                        // Every item is marked changed so the adapter rebinds each row with the
                        // new span count.
                        VideosListActivity.this.rcAdapter.notifyItemRangeChanged(0, VideosListActivity.this.rcAdapter.getItemCount());
                        // The icon is chosen from the stored value that was just written, so it
                        // always matches the span count set a moment earlier.
                        if (VideosListActivity.this.prefference.getLayout().intValue() == 2) {
                            int[] attrs = new int[]{R.attr.icon_span_grid};
                            TypedArray ta = getTheme().obtainStyledAttributes(attrs);
                            int drawableFromTheme = ta.getResourceId(0, 0);
                            ta.recycle();
                            Drawable selectedDrawable = getResources().getDrawable(drawableFromTheme);
                            layoutToggleButton.setImageDrawable(selectedDrawable);

                        } else {
                            int[] attrs = new int[]{R.attr.icon_span_list};
                            TypedArray ta = getTheme().obtainStyledAttributes(attrs);
                            int drawableFromTheme = ta.getResourceId(0, 0);
                            ta.recycle();
                            Drawable selectedDrawable = getResources().getDrawable(drawableFromTheme);
                            layoutToggleButton.setImageDrawable(selectedDrawable);
                        }
                    }
                }
            }
        });
        // The button listeners are set again each time the dialog opens, and each new listener
        // replaces the one from the previous opening.
        this.deleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Button btn_cancel = (Button) VideosListActivity.this.dialog.findViewById(R.id.btn_cancel);
                Button btn_delete = (Button) VideosListActivity.this.dialog.findViewById(R.id.btn_delete);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        VideosListActivity.this.dialog.dismiss();
                    }
                });
                btn_delete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // First pass: when nothing is checked, the code below only shows a toast
                        // and the dialog stays open.
                        boolean anyChecked = false;
                        int k;
                        for (k = 0; k < LocalFragment.localFolders.get(folderPosition).videoPaths.size(); k++) {
                            if (LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).checked) {
                                anyChecked = true;
                            }

                        }
                        if (anyChecked) {
                            // For each checked file that still exists: delete it, broadcast a scan
                            // so the media store drops it, and remove its recent and player
                            // records. A file that delete() refuses is unchecked instead, so it
                            // keeps its row and its records. Checked entries are removed from the
                            // list below whether or not their file existed.
                            for (k = 0; k < LocalFragment.localFolders.get(folderPosition).videoPaths.size(); k++) {
                                if (LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).checked) {
                                    File file = new File(LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).path);
                                    if (file.exists()) {
                                        if (!file.delete()) {
                                            LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).checked = false;
                                            continue;
                                        }
                                        // The scan broadcast on the deleted file's URI lets the
                                        // media scanner notice that the file is gone.
                                        VideosListActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).path))));
                                        // A new helper instance is created for each file, and the
                                        // player record is deleted only if one exists for that
                                        // path.
                                        new RecentDbHelper(VideosListActivity.this).deleteRecent(LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).path);
                                        PlayerDbHelper db = new PlayerDbHelper(VideosListActivity.this);
                                        if (db.playerExists(LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).path)) {
                                            db.deletePlayer(LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).path);
                                        }
                                    }
                                }
                            }
                            // Checked entries are removed from the end backwards, so a removal
                            // never shifts an index still to be visited. For example, with three
                            // items where 0 and 2 are checked, index 2 is removed first, and then
                            // index 0 is still the right item.
                            k = LocalFragment.localFolders.get(folderPosition).videoPaths.size() - 1;
                            while (k >= 0) {
                                if (LocalFragment.localFolders.get(folderPosition).videoPaths.get(k).checked) {
                                    LocalFragment.localFolders.get(folderPosition).videoPaths.remove(k);
                                }
                                k--;
                            }
                            // The same backward removal is repeated on the adapter's own images
                            // list at its folderIndex.
                            VideoListAdapter adapter = VideosListActivity.this.rcAdapter;
                            k = adapter.images.get(adapter.folderIndex).videoPaths.size() - 1;
                            while (k >= 0) {
                                if (adapter.images.get(adapter.folderIndex).videoPaths.get(k).checked) {
                                    adapter.images.get(adapter.folderIndex).videoPaths.remove(k);
                                }
                                k--;
                            }
                            adapter.notifyDataSetChanged();
                            VideosListActivity.this.dialog.dismiss();
                            // After a delete the activity leaves selection mode: the delete button
                            // is hidden and the adapter's selection mode is toggled back.
                            VideosListActivity.this.deleteBtn.setVisibility(View.GONE);
                            VideosListActivity.this.rcAdapter.toggleSelectionMode();
                            return;
                        }
                        VideosListActivity.this.toast("Please select to delete!");
                    }
                });
                VideosListActivity.this.dialog.show();
            }
        });
        // Builds the sort popup with the current theme and recolours the title of the entry that
        // matches the stored order.
        this.sortBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PopupMenu popup;
                final SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true)).booleanValue()) {
                    popup = new PopupMenu(VideosListActivity.this, VideosListActivity.this.sortBtn, R.style.AppTheme2);
                } else {
                    popup = new PopupMenu(VideosListActivity.this, VideosListActivity.this.sortBtn, R.style.AppTheme);
                }
                popup.getMenuInflater().inflate(R.menu.popup_menu_sort, popup.getMenu());
                SpannableString s = null;
                // Menu positions are 0 for name A–Z, 1 for name Z–A, 2 for date new–old and 3 for
                // date old–new. The position picks which item's title is replaced by the coloured
                // span.
                int sortItemIndex = 2;
                if (VideosListActivity.this.prefference.getSortOrder().equals(SORT_BY_NAME_A_TO_Z)) {
                    s = new SpannableString("By Name ( A - Z )");
                    sortItemIndex = 0;
                } else if (VideosListActivity.this.prefference.getSortOrder().equals(SORT_BY_NAME_Z_TO_A)) {
                    s = new SpannableString("By Name ( Z - A )");
                    sortItemIndex = 1;
                } else if (VideosListActivity.this.prefference.getSortOrder().equals(SORT_BY_DATE_NEW_TO_OLD)) {
                    s = new SpannableString("By Date ( New - Old )");
                    sortItemIndex = 2;
                } else if (VideosListActivity.this.prefference.getSortOrder().equals(SORT_BY_DATE_OLD_TO_NEW)) {
                    s = new SpannableString("By Date ( Old - New )");
                    sortItemIndex = 3;
                }

                // The highlight colour is a theme colour resource in night mode and plain blue
                // otherwise.
                if (Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true)).booleanValue()) {
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.un_selected_icon)), 0, s.length(), 0);
                } else {
                    s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), 0);
                }
                popup.getMenu().getItem(sortItemIndex).setTitle(s);
                // Each menu item sorts and persists its order through sortVideos, and the listener
                // returns true to mark the click as handled.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_name_atoz) {
                            VideosListActivity.this.sortVideos(SORT_BY_NAME_A_TO_Z);
                        } else if (item.getItemId() == R.id.menu_name_ztoa) {
                            VideosListActivity.this.sortVideos(SORT_BY_NAME_Z_TO_A);
                        } else if (item.getItemId() == R.id.menu_date_newtoold) {
                            VideosListActivity.this.sortVideos(SORT_BY_DATE_NEW_TO_OLD);
                        } else if (item.getItemId() == R.id.menu_date_oldtonew) {
                            VideosListActivity.this.sortVideos(SORT_BY_DATE_OLD_TO_NEW);
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Sorts the shared folder list in place, then rebuilds the layout manager and adapter so the
     * new order is shown with the stored span count, and finally stores the order. The name sorts
     * compare full path strings by char code, so uppercase comes before lowercase; for example
     * "/v/B.mp4" sorts before "/v/a.mp4".
     */
    public void sortVideos(String sortorder) {
        if (sortorder.equals(SORT_BY_NAME_A_TO_Z)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new Comparator<VideoPath>() {

                    @Override
                    public int compare(VideoPath lhs, VideoPath rhs) {
                        return lhs.path.compareTo(rhs.path);
                    }
                });
            }
        } else if (sortorder.equals(SORT_BY_NAME_Z_TO_A)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new Comparator<VideoPath>() {

                    @Override
                    public int compare(VideoPath lhs, VideoPath rhs) {
                        return rhs.path.compareTo(lhs.path);
                    }
                });
            }
        } else if (sortorder.equals(SORT_BY_DATE_OLD_TO_NEW)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new Comparator<VideoPath>() {

                    @Override
                    public int compare(VideoPath lhs, VideoPath rhs) {
                        // File.lastModified returns 0 for a missing file, so a path whose file is
                        // gone sorts as the oldest entry.
                        File lhs_file = new File(lhs.path);
                        File rhs_file = new File(rhs.path);
                        return new Date(lhs_file.lastModified()).compareTo(new Date(rhs_file.lastModified()));
                    }
                });
            }
        } else if (sortorder.equals(SORT_BY_DATE_NEW_TO_OLD)) {
            if (LocalFragment.localFolders.get(folderPosition).videoPaths.size() > 0) {
                Collections.sort(LocalFragment.localFolders.get(folderPosition).videoPaths, new Comparator<VideoPath>() {

                    @Override
                    public int compare(VideoPath lhs, VideoPath rhs) {
                        File lhs_file = new File(lhs.path);
                        File rhs_file = new File(rhs.path);
                        Date left_date = new Date(lhs_file.lastModified());
                        Date right_date = new Date(rhs_file.lastModified());
                        return right_date.compareTo(left_date);
                    }
                });
            }
        }
        // A new GridLayoutManager and adapter replace the old ones, so the layout toggle and the
        // delete handler work with these new objects from now on.
        try {
            this.spanCount = this.prefference.getLayout().intValue();
            this.layoutManager = new GridLayoutManager(this, this.spanCount);
            VideoListAdapter videoListAdapter = new VideoListAdapter(this, folderPosition, this.layoutManager, this.allImagesList);
            this.rcAdapter = videoListAdapter;
            this.recyclerView.setAdapter(videoListAdapter);
            this.recyclerView.setItemViewCacheSize(LocalFragment.localFolders.get(folderPosition).videoPaths.size());
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.rcAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order is stored only after the sort and rebuild, so the next onCreate re-applies it.
        this.prefference.setSortOrder(sortorder);
    }

    /**
     * Refreshes the rows on return to the screen, because other screens may have changed the
     * shared list.
     */
    public void onResume() {
        super.onResume();
        this.rcAdapter.notifyDataSetChanged();
    }

    /**
     * Flips the delete button between VISIBLE and GONE. Its visibility is what the back button and
     * the menu button use to tell whether selection mode is on.
     */
    public void toggleDeleteVisibility() {
        if (this.deleteBtn.getVisibility() == View.VISIBLE) {
            this.deleteBtn.setVisibility(View.GONE);
        } else {
            this.deleteBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Preloads the second interstitial and fills the two native-ad card views.
     */
    @Override
    public void onInternetConnected() {
        loadInterstitial2();
        NativeAdLoader adNative = new NativeAdLoader(this);
        CardView cardLayout = findViewById(R.id.native_ad_cardview);
        CardView cardView = findViewById(R.id.native_ad_container);
        adNative.showNativeAd(cardLayout, cardView);
    }

    @Override
    public void onInternetDisconnected() {

    }

    /**
     * Does the same work as onInternetConnected, loading the interstitial and the native ad again.
     */
    @Override
    public void onAdDataDownloaded() {
        loadInterstitial2();
        NativeAdLoader adNative = new NativeAdLoader(this);
        CardView cardLayout = findViewById(R.id.native_ad_cardview);
        CardView cardView = findViewById(R.id.native_ad_container);
        adNative.showNativeAd(cardLayout, cardView);
    }

    /**
     * In selection mode, back leaves that mode and clears every check in both the adapter's list
     * and the shared list. Otherwise the real back navigation and exit animation are handed to
     * showInter2AdonClosed as a Callable.
     */
    public void onBackPressed() {
        if (this.deleteBtn.getVisibility() == View.VISIBLE) {
            this.deleteBtn.setVisibility(View.GONE);
            this.rcAdapter.toggleSelectionMode();
            VideoListAdapter adapter = this.rcAdapter;
            int j = 0;
            while (j < adapter.images.get(adapter.folderIndex).videoPaths.size()) {
                if (adapter.images.get(adapter.folderIndex).videoPaths.get(j).checked) {
                    adapter.images.get(adapter.folderIndex).videoPaths.get(j).checked = false;
                }
                j++;
            }
            j = 0;
            // The shared list is indexed with the adapter's folderIndex, not with folderPosition.
            while (j < LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.size()) {
                if (LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(j).checked) {
                    LocalFragment.localFolders.get(adapter.folderIndex).videoPaths.get(j).checked = false;
                }
                j++;
            }
            return;
        }
        showInter2AdonClosed(new Callable() {
            public Object call() throws Exception {
                VideosListActivity.super.onBackPressed();
                VideosListActivity.this.overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
                return null;
            }
        });
    }

}
