/*
 * Reads display and playback switches from the "setting" preferences file, with night mode, recent
 * and resume on by default and mute off. Only the mute flag has a setter here, written through the
 * editor made in the constructor.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPreferences {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public SettingsPreferences(Context context) {
        // VideoListAdapter reads night_mode from this same file with the same default of true, so
        // both agree when nothing is saved.
        this.preferences = context.getSharedPreferences("setting", 0);
        this.editor = this.preferences.edit();
    }

    public Boolean isNightMode() {
        return Boolean.valueOf(this.preferences.getBoolean("night_mode", true));
    }

    public Boolean isRecentEnabled() {
        return Boolean.valueOf(this.preferences.getBoolean("recent", true));
    }

    public Boolean isResumeEnabled() {
        return Boolean.valueOf(this.preferences.getBoolean("resume", true));
    }

    public Boolean isPlayerMuted() {
        return Boolean.valueOf(this.preferences.getBoolean("player_mute", false));
    }

    public void setPlayerMuted(Boolean muted) {
        SharedPreferences.Editor editor = this.editor;
        editor.putBoolean("player_mute", muted);
        editor.apply();
    }
}
