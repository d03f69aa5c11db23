/*
 * Takes a URL typed by the user, opens it in a player screen and records it in a play history. A
 * click first rejects empty input and input that doesn't start with http. Links that match the
 * YouTube pattern must yield an 11-character id and go to YoutubePlayerActivity. Every other http
 * link goes to URLPlayActivity as the intent's data. Both branches apply the same isFirst history
 * rule before starting the player. Back navigation passes through showInter1AdonClosed, and both
 * AdListener events load an interstitial and place a native ad.
 */
package com.m3u8.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.ads.listener.AdListener;
import app.ads.nativead.NativeAdLoader;
import app.common.AppConstants;
import app.data.MyChannelDbHelper;
import app.data.PreferencesStore;

import com.m3u8.videoplayer.R;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectPlayUrlActivity extends AppConstants implements AdListener {
    public ImageView backButton;
    public Button playButton;
    public EditText urlEditText;
    /**
     * History store that both play branches write the entered URL to.
     */
    public MyChannelDbHelper historyStore;
    public Context context;
    /**
     * The id extracted from the last YouTube link played; reset on each click.
     */
    public String videoId = "";
    public PreferencesStore prefsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences defaultSharedPreferences = getSharedPreferences("setting", 0);
        defaultSharedPreferences.edit();
        if (Boolean.valueOf(defaultSharedPreferences.getBoolean("night_mode", true)).booleanValue()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_direct_play_url);
        this.context = this;
        this.historyStore = new MyChannelDbHelper(getApplicationContext());
        this.urlEditText = findViewById(R.id.etURl);
        this.playButton = findViewById(R.id.btn_play);
        this.backButton = findViewById(R.id.iv_back);
        this.prefsHelper = new PreferencesStore(this.context);
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This test uses the raw text, so whitespace-only input passes it and is then
                // refused as invalid by the trimmed startsWith test below.
                if (!DirectPlayUrlActivity.this.urlEditText.getText().toString().equals("")) {
                    // Any trimmed value starting with https also starts with http, so both schemes
                    // pass; a bare host name without a scheme gets the toast.
                    if (!DirectPlayUrlActivity.this.urlEditText.getText().toString().trim().startsWith("http") && !DirectPlayUrlActivity.this.urlEditText.getText().toString().trim().startsWith("https")) {
                        Toast.makeText(DirectPlayUrlActivity.this, "Invalid Url!", Toast.LENGTH_SHORT).show();
                    } else if (!DirectPlayUrlActivity.this.urlEditText.getText().toString().trim().isEmpty()
                            && DirectPlayUrlActivity.this.urlEditText.getText().toString().trim().matches("^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+")) {
                        // Reached only when the trimmed text matches the YouTube pattern; the id
                        // is cleared first so a value from an earlier click can't be reused.
                        DirectPlayUrlActivity.this.videoId = "";
                        if (!(DirectPlayUrlActivity.this.urlEditText.getText().toString().trim() == null || DirectPlayUrlActivity.this.urlEditText.getText().toString().trim().length() <= 0 || !DirectPlayUrlActivity.this.urlEditText.getText().toString().trim().startsWith("http"))) {
                            String trim = DirectPlayUrlActivity.this.urlEditText.getText().toString().trim();
                            // For the short youtu.be form, the youtu.be/ alternative matches and
                            // group 7 takes what follows. For a watch form, watch? matches, the
                            // optional v and = are consumed, and group 7 starts at the id. In
                            // both, group 7 runs up to the first #, & or ?.
                            Matcher matcher = Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*", 2).matcher(trim);
                            if (matcher.matches()) {
                                // Group 7 is the last capture, the run of characters other than #,
                                // & and ?, so a trailing time parameter or fragment is cut off.
                                String group = matcher.group(7);
                                // Only an 11-character group is kept; any other length leaves
                                // videoId empty.
                                if (group != null && group.length() == 11) {
                                    DirectPlayUrlActivity.this.videoId = group;
                                }
                            }
                        }
                        // A link without an id is refused like any other invalid URL.
                        if (DirectPlayUrlActivity.this.videoId.isEmpty()) {
                            Toast.makeText(DirectPlayUrlActivity.this, "Invalid Url!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The player receives the id under v_id and an empty name; the full URL
                        // isn't passed on.
                        Intent intent = new Intent(DirectPlayUrlActivity.this.context, YoutubePlayerActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("v_id", DirectPlayUrlActivity.this.videoId);
                        // PreferencesStore.sharedpreferences is static and may be null; in that case
                        // every play inserts history and isFirst is never saved.
                        SharedPreferences preferences = PreferencesStore.sharedpreferences;
                        // Before isFirst is set, the URL is inserted with no duplicate check and
                        // isFirst is then saved as true; afterwards a URL is inserted only when
                        // channelExists reports it absent. For example, once isFirst is saved,
                        // replaying the same link adds no second entry.
                        if (Boolean.valueOf(preferences != null ? preferences.getBoolean("isFirst", false) : false).booleanValue()) {
                            if (!DirectPlayUrlActivity.this.historyStore.channelExists(DirectPlayUrlActivity.this.urlEditText.getText().toString().trim())) {
                                DirectPlayUrlActivity.this.historyStore.insertChannel(" ", DirectPlayUrlActivity.this.urlEditText.getText().toString().trim());
                            }
                        } else {
                            DirectPlayUrlActivity.this.historyStore.insertChannel(" ", DirectPlayUrlActivity.this.urlEditText.getText().toString().trim());
                            if (PreferencesStore.sharedpreferences != null) {
                                DirectPlayUrlActivity.this.prefsHelper.editor.putBoolean("isFirst", true);
                                DirectPlayUrlActivity.this.prefsHelper.editor.apply();
                            }
                        }
                        DirectPlayUrlActivity.this.startActivity(intent);
                        DirectPlayUrlActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Boolean bool = false;
                        // Any other http URL goes to URLPlayActivity, with the URL as the intent
                        // data and position 0, an empty image and an empty name in the extras.
                        Intent intent2 = new Intent(DirectPlayUrlActivity.this.context, URLPlayActivity.class);
                        String trim2 = DirectPlayUrlActivity.this.urlEditText.getText().toString().trim();
                        Bundle bundle = new Bundle();
                        bundle.putInt("pos", 0);
                        bundle.putString("img", "");
                        bundle.putString("name", "");
                        bundle.putInt("selected_position", 0);
                        intent2.putExtras(bundle);
                        // bool is a boxed Boolean, so Java picks the putExtra(String,
                        // Serializable) overload rather than putExtra(String, boolean).
                        intent2.putExtra("prefer_extension_decoders", bool);
                        intent2.putExtra("abr_algorithm", "default");
                        intent2.setData(Uri.parse(trim2));
                        // The target class is named explicitly, so this action string doesn't
                        // choose the receiving activity.
                        intent2.setAction("com.google.android.exoplayer.demo.action.VIEW");
                        SharedPreferences preferences = PreferencesStore.sharedpreferences;
                        // Same history rule as the YouTube branch, keyed on the trimmed URL.
                        if (Boolean.valueOf(preferences != null ? preferences.getBoolean("isFirst", false) : false).booleanValue()) {
                            if (!DirectPlayUrlActivity.this.historyStore.channelExists(DirectPlayUrlActivity.this.urlEditText.getText().toString().trim())) {
                                DirectPlayUrlActivity.this.historyStore.insertChannel(" ", DirectPlayUrlActivity.this.urlEditText.getText().toString().trim());
                            }
                        } else {
                            DirectPlayUrlActivity.this.historyStore.insertChannel(" ", DirectPlayUrlActivity.this.urlEditText.getText().toString().trim());
                            if (PreferencesStore.sharedpreferences != null) {
                                DirectPlayUrlActivity.this.prefsHelper.editor.putBoolean("isFirst", true);
                                DirectPlayUrlActivity.this.prefsHelper.editor.apply();
                            }
                        }
                        // This screen isn't finished, so it stays below the player.
                        DirectPlayUrlActivity.this.startActivity(intent2);
                        DirectPlayUrlActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    Toast.makeText(DirectPlayUrlActivity.this, "Please Enter Url! ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Routes the back arrow through onBackPressed, so it takes the same ad path as the
                // system back key.
                DirectPlayUrlActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        showInter1AdonClosed(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // DirectPlayUrlActivity.super reaches the activity's superclass from inside the
                // anonymous Callable.
                DirectPlayUrlActivity.super.onBackPressed();
                overridePendingTransition( R.anim.nothing,R.anim.push_right_out);
                return null;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Unlike the back arrow, this item finishes directly and skips the ad callback in
        // onBackPressed.
        finish();
        return true;
    }

    @Override
    public void onInternetConnected() {
        // Here loadInterstitial1 runs before the native ad is shown; onAdDataDownloaded does the
        // same work in the same order.
        loadInterstitial1();
        new NativeAdLoader(this).showNativeAd((CardView) findViewById(R.id.native_ad_cardview), (CardView) findViewById(R.id.native_ad_container));
    }

    @Override
    public void onInternetDisconnected() {

    }

    @Override
    public void onAdDataDownloaded() {
        loadInterstitial1();
        new NativeAdLoader(this).showNativeAd((CardView) findViewById(R.id.native_ad_cardview), (CardView) findViewById(R.id.native_ad_container));
    }
}
