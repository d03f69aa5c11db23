/*
 * Exit screen that offers to rate the app, go back into it or leave. The theme follows the
 * night_mode preference as in the other screens. rateApp opens the store page and shows a toast if
 * no app handles it. backToApp starts StartActivity from showInter1AdonClosed's callback.
 * exitApp(View) and the back key both call the inherited exitApp(), and both AdListener events
 * place a native ad and load an interstitial.
 */
package com.m3u8.videoplayer.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.ads.listener.AdListener;
import app.ads.nativead.NativeAdLoader;
import app.common.AppConstants;

import com.m3u8.videoplayer.R;

import java.util.concurrent.Callable;

public class ExitActivity extends AppConstants implements AdListener {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences defaultSharedPreferences = getSharedPreferences("setting", 0);
        defaultSharedPreferences.edit();
        // night_mode defaults to true, so AppTheme2 is used until the flag is set to false.
        if (Boolean.valueOf(defaultSharedPreferences.getBoolean("night_mode", true)).booleanValue()) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_exit);
    }


    public void rateApp(View view) {
        Uri uri = Uri.parse("market://details?id=" + "com.m3u8.videoplayer");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            // With no app able to handle the market: URI, a toast replaces the crash.
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }


    public void backToApp(View view) {
        showInter1AdonClosed(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Nothing here finishes the exit screen; only StartActivity is started.
                startActivity(new Intent(ExitActivity.this, StartActivity.class));
                return null;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and exitApp() from the superclass runs after it, so
        // both take place.
        super.onBackPressed();
        exitApp();
    }

    public void exitApp(View view) {
        // The View argument is ignored; this just delegates to the no-argument exitApp().
        exitApp();
    }

    @Override
    public void onInternetConnected() {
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
