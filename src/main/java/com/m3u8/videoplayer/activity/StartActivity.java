/*
 * Landing screen whose click handlers take a View and either move on in the app or open outside
 * targets. onCreate applies the theme, sets the layout and passes validateInstall a callback that
 * opens WarningActivity and closes this screen. startApp and the back press both wait on the
 * second interstitial step, then open MainActivity or ExitActivity. The other handlers open the
 * extraPara2 address, the privacy policy, the store page or a share chooser. The ad callbacks load
 * the second interstitial and a native ad.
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

public class StartActivity extends AppConstants implements AdListener {
    @Override
    public void onAdDataDownloaded() {
        super.loadInterstitial2();
        CardView cardView = (CardView) findViewById(R.id.native_ad_cardview);
        new NativeAdLoader(this).showNativeAd(cardView, (CardView) findViewById(R.id.native_ad_container));
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; after the ad step it opens ExitActivity on top, and
        // StartActivity stays below it.
        showInter2AdonClosed(new Callable() {

            public Object call() throws Exception {
                Intent intent = new Intent(StartActivity.this, ExitActivity.class);
                StartActivity.this.startActivity(intent);
                return null;
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        sharedPreferences.edit();
        if(Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true)) == true) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.activity_start);
        // When validateInstall runs this callback, WarningActivity opens and this screen is
        // finished, so back cannot return to it.
        validateInstall(new Callable() {

            public Object call() throws Exception {
                Intent intent = new Intent(StartActivity.this, WarningActivity.class);
                StartActivity.this.startActivity(intent);
                StartActivity.this.finish();
                return null;
            }
        });
    }

    @Override
    public void onInternetConnected() {
        super.loadInterstitial2();
        CardView cardView = (CardView) findViewById(R.id.native_ad_cardview);
        new NativeAdLoader(this).showNativeAd(cardView, (CardView) findViewById(R.id.native_ad_container));
    }

    @Override
    public void onInternetDisconnected() {
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        sharedPreferences.edit();
        if(Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true)) == true) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }

    }


    public void playandWin(View v) {
        // Opens whatever URI extraPara2 returns with a view intent.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(adsPrefernce.extraPara2())));
    }

    //open Privacy policy
    public void privacyPolicy(View v) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://policy.example/privacy")));
    }

    //rate this app
    public void rateApp(View v) {
        String packageName = "com.m3u8.videoplayer";
        // The market scheme goes to an installed store app; when none can handle it, the catch
        // shows a toast instead of crashing.
        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, " unable to find market app", 1).show();
        }
    }

    //Share App
    public void shareApp(View v) {
        String packageName = "com.m3u8.videoplayer";
        String message = "\nBest Video Player with Live url streaming\n\n";

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Somali");

            // The body is the fixed message followed by the store web link built from the package
            // name, and the chooser lets the user pick the target.
            intent.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + packageName + "\n\n");
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception e) {
            // ignore
        }
    }

    //start Activity
    public void startApp(View v) {
        // MainActivity opens after the interstitial step; StartActivity is not finished, so back
        // from MainActivity's default path returns here.
        showInter2AdonClosed(new Callable() {

            public Object call() throws Exception {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                StartActivity.this.startActivity(intent);
                return null;
            }
        });
    }
}
