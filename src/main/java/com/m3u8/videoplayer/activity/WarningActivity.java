/*
 * Shows the warning layout in the night or day theme chosen from the "setting" preferences.
 */
package com.m3u8.videoplayer.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.common.AppConstants;

import com.m3u8.videoplayer.R;

/**
 * Opened when validateInstall refuses this copy: it says the copy was not installed from the
 * store.
 */
public class WarningActivity extends AppConstants {

    @Override
    public void onCreate(Bundle bundle) {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        // A missing "night_mode" value counts as true, so the night theme is the default until the
        // user saves a choice.
        if (sharedPreferences.getBoolean("night_mode", true)) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it already in place.
        super.onCreate(bundle);
        setContentView(R.layout.activity_warning);
    }
}
