/*
 * Shows the about screen, with a button that closes it and a button that opens the app's store
 * page. The theme is chosen from the night_mode flag in the setting preferences before the layout
 * is inflated. The back key and the options item handled here go through showInter1AdonClosed,
 * whose callback runs the default back handling with a slide-out animation. Each AdListener event
 * places a native ad into two card views and calls loadInterstitial1.
 */
package com.m3u8.videoplayer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.ads.listener.AdListener;
import app.ads.nativead.NativeAdLoader;
import app.common.AppConstants;

import com.m3u8.videoplayer.R;

import java.util.concurrent.Callable;

public class AboutActivity extends AppConstants implements AdListener {

    public ImageView menuButton;
    public Button rateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences defaultSharedPreferences = getSharedPreferences("setting", 0);
        defaultSharedPreferences.edit();

        // night_mode defaults to true when unset, so a fresh install gets AppTheme2; setTheme must
        // run before setContentView for the theme to reach the inflated views.
        if (Boolean.valueOf(defaultSharedPreferences.getBoolean("night_mode", true)).booleanValue()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_about);


        rateButton = (Button) findViewById(R.id.btn_submit);
        menuButton = findViewById(R.id.menuButton);

        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView addButton = findViewById(R.id.add);

        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This button finishes directly, without going through onBackPressed and its ad
                // callback.
                AboutActivity.this.finish();
                AboutActivity.this.overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
            }
        });


        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only a store app handles the market: scheme; with none installed, startActivity
                // throws ActivityNotFoundException, which turns into a toast instead of a crash.
                Uri uri = Uri.parse("market://details?id=" + "com.m3u8.videoplayer");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        showInter1AdonClosed(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // AboutActivity.super is needed because a plain super inside the anonymous
                // Callable would refer to Object rather than to the activity's superclass.
                AboutActivity.super.onBackPressed();
                overridePendingTransition( R.anim.nothing,R.anim.push_right_out);
                return null;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // An item with any other id goes to the superclass; the matching id routes through
        // onBackPressed and so takes the same ad path.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public void onInternetConnected() {
        // Both listener events do the same work, so the ads are set up whichever one arrives.
        new NativeAdLoader(this).showNativeAd((CardView) findViewById(R.id.native_ad_cardview), (CardView) findViewById(R.id.native_ad_container));
        loadInterstitial1();
    }

    @Override
    public void onInternetDisconnected() {

    }

    @Override
    public void onAdDataDownloaded() {
        new NativeAdLoader(this).showNativeAd((CardView) findViewById(R.id.native_ad_cardview), (CardView) findViewById(R.id.native_ad_container));
        loadInterstitial1();
    }
}
