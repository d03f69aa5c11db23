/*
 * Shows the saved channel history from the MyChannel table and lets the user delete all of it.
 * onCreate applies the theme from the "setting" preferences, binds the views, reads every row into
 * channels and then calls refreshList, which switches between the list and the empty-result text.
 * The clear action deletes the rows, empties the list and calls refreshList again, so the empty
 * state appears without a new query. The ad callbacks load an interstitial and a native ad, and a
 * back press leaves only after the interstitial step finishes.
 */
package com.m3u8.videoplayer.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.ads.listener.AdListener;
import app.ads.nativead.NativeAdLoader;
import app.playlist.adapter.ChannelListAdapter;
import app.common.AppConstants;
import app.data.MyChannelDbHelper;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.model.channel.ChannelDetail;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class HistoryUrlActivity extends AppConstants implements AdListener {
    /**
     * Replaced on every non-empty refreshList call; because it is static, one value is shared by
     * all instances.
     */
    public static ChannelListAdapter adapter;
    public ArrayList<ChannelDetail> channels;
    public ImageView backButton;
    public MyChannelDbHelper historyDb;
    public ListView listView;
    public TextView clearAllText;
    public TextView requestResultText;

    public HistoryUrlActivity() {
        channels = new ArrayList<>();
    }

    /**
     * Needs the views bound in onCreate, because every branch touches listView, requestResultText
     * and clearAllText. An empty list hides the list and the clear action and shows the result
     * text; otherwise both are shown over the current contents of channels.
     */
    public void refreshList() {
        if (channels.size() == 0) {
            listView.setVisibility(View.GONE);
            requestResultText.setVisibility(View.VISIBLE);
            clearAllText.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        requestResultText.setVisibility(View.GONE);
        // A new adapter is built over channels on each call rather than notifying the old one, so
        // the list matches channels after any change.
        adapter = new ChannelListAdapter(this, channels);
        clearAllText.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
    }

    @Override
    public void onAdDataDownloaded() {
        // Does the same work as onInternetConnected, so the ads load on either event.
        super.loadInterstitial1();
        CardView cardView = (CardView) findViewById(R.id.native_ad_cardview);
        new NativeAdLoader(this).showNativeAd(cardView, (CardView) findViewById(R.id.native_ad_container));
    }

    @Override
    public void onBackPressed() {

        // The callback runs the default back handling and then the slide-out animation once the
        // interstitial step ends; overridePendingTransition is called after the finish so that it
        // applies to this exit.
        showInter1AdonClosed(new Callable() {
            public Object call() throws Exception {
                HistoryUrlActivity.super.onBackPressed();
                HistoryUrlActivity.this.overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        sharedPreferences.edit();
        // A missing night_mode key counts as true, so AppTheme2 is the default; the theme is set
        // before setContentView so the inflated layout uses it.
        if(Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true)) == true) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_history_url);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.clearAllText = (TextView) findViewById(R.id.tv_clear_all);
        this.backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                HistoryUrlActivity.this.onBackPressed();
            }
        });
        this.requestResultText = (TextView) findViewById(R.id.tv_request_res);
        this.listView = (ListView) findViewById(R.id.listview);
        this.historyDb = new MyChannelDbHelper(getApplicationContext());
        this.clearAllText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A null where clause deletes every row; channels is cleared as well, so
                // refreshList takes its empty branch without querying again.
                HistoryUrlActivity.this.historyDb.getWritableDatabase().delete("MyChannel", null, null);
                HistoryUrlActivity.this.channels.clear();
                HistoryUrlActivity.this.refreshList();
            }
        });
        MyChannelDbHelper myChannelDbHelper = this.historyDb;
        // The readable database is stored on the helper's database field, and the query below
        // reads it from there.
        myChannelDbHelper.database = myChannelDbHelper.getReadableDatabase();
        // Highest channel_id first.
        Cursor rawQuery = this.historyDb.database.rawQuery("select * from MyChannel ORDER BY channel_id DESC", null);
        this.channels = new ArrayList<>();
        this.channels.clear();
        // On a fresh cursor the first moveToNext moves to the first row, and it returns false on
        // an empty result, which leaves channels empty. Each row becomes a ChannelDetail of id,
        // name and url, looked up by column name.
        if (rawQuery.moveToNext()) {
            do {
                this.channels.add(new ChannelDetail(rawQuery.getString(rawQuery.getColumnIndex("channel_id")), rawQuery.getString(rawQuery.getColumnIndex("channel_name")), rawQuery.getString(rawQuery.getColumnIndex("channel_url"))));
            } while (rawQuery.moveToNext());
        }
        // The cursor is closed before the list is shown, because channels already holds copies of
        // every row.
        rawQuery.close();
        refreshList();
    }

    @Override
    public void onInternetConnected() {
        super.loadInterstitial1();
        CardView cardView = (CardView) findViewById(R.id.native_ad_cardview);
        new NativeAdLoader(this).showNativeAd(cardView, (CardView) findViewById(R.id.native_ad_container));
    }

    @Override
    public void onInternetDisconnected() {
    }
}
