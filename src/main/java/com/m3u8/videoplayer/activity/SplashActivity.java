/*
 * Shows a splash screen for delayMillis, then runs the splash interstitial step and opens
 * StartActivity. It finishes itself there, so a back press does not return to it. The theme comes
 * from the night_mode preference and is applied before super.onCreate. The ad callbacks load the
 * splash interstitial so that it can be ready when the delay ends, and onDestroy cancels the
 * pending delay.
 */
package com.m3u8.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import app.ads.listener.AdListener;
import app.common.AppConstants;
import app.data.PreferencesStore;

import com.m3u8.videoplayer.R;

import java.util.concurrent.Callable;

public class SplashActivity extends AppConstants implements AdListener {
    public Context appContext;
    /**
     * Time in milliseconds between onCreate and the start of the interstitial step.
     */
    public int delayMillis = 3000;
    /**
     * Created in onCreate on the main thread, so the delayed runnable also runs there.
     */
    public Handler handler;

    @Override
    public void onAdDataDownloaded() {
        super.loadSplashInterstitial();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // A missing night_mode key selects AppTheme2; the theme is set before super.onCreate and
        // setContentView so that both use it.
        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        sharedPreferences.edit();
        if(Boolean.valueOf(sharedPreferences.getBoolean("night_mode", true)) == true) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(bundle);

        // Window features have to be requested before setContentView, which is why these calls
        // come first.
        requestWindowFeature(1);
        getWindow().addFlags(1024);

        setContentView(R.layout.activity_splash);
        // Holds the activity so the nested callback can build its intent from it.
        this.appContext = this;

        new PreferencesStore(this);

        this.handler = new Handler();
        this.handler.postDelayed(new Runnable() {

            public void run() {
                SplashActivity.this.showSplashInterstitial(new Callable() {

                    public Object call() throws Exception {
                        Intent intent = new Intent(SplashActivity.this.appContext, StartActivity.class);
                        SplashActivity.this.startActivity(intent);
                        // Finishing removes the splash from the back stack, so back from
                        // StartActivity does not show it again.
                        SplashActivity.this.finish();
                        SplashActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        return null;
                    }
                });
            }
        }, (long) this.delayMillis);
    }

    @Override
    public void onDestroy() {
        // Leaving by back before the delay ends cancels the pending start of StartActivity.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onInternetConnected() {
        super.loadSplashInterstitial();
    }

    @Override
    public void onInternetDisconnected() {
    }
}
