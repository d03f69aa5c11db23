/*
 * Stores the night mode switch state and recreates the hosting activity, so that SettingFragment's
 * onCreateView applies the matching theme to the rebuilt screen.
 */
package com.m3u8.videoplayer.screens;

import android.widget.CompoundButton;

import app.data.SettingsPreferences;

public class NightModeListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingFragment settingFragment;

    public NightModeListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsPreferences prefs = settingFragment.prefs;
        prefs.editor.putBoolean("night_mode", isChecked);
        prefs.editor.apply();
        // Recreation comes after the value is stored, because the new fragment reads night mode to
        // pick its theme.
        settingFragment.getActivity().recreate();
    }
}
