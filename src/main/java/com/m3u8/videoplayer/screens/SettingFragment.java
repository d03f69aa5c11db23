/*
 * Settings screen with switches for the recent list, history, resume and night mode, each bound to
 * a preference key, plus buttons to go to the local list and to clear the app's stored data.
 * onCreateView loads the preferences first and picks the theme from the night mode value before
 * inflating. It sets each switch from its stored value and only then attaches the listeners that
 * write changes back. Clearing walks the app's data directory and deletes everything except lib
 * through deleteRecursively.
 */
package com.m3u8.videoplayer.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.data.PreferencesStore;
import app.data.SettingsPreferences;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.activity.MainActivity;

import androidx.fragment.app.Fragment;

import java.io.File;

public class SettingFragment extends Fragment {
    public Switch recentSwitch,historySwitch,resumeSwitch;
    public ImageView menuButton;
    public Button clearButton;
    public SettingsPreferences prefs;
    public ImageView addButton;
    public Switch darkModeSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Deletes depth first and keeps going past failures, returning false if any file could not be
     * removed; for a directory only its contents are deleted, and the directory itself stays.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            boolean success = true;
            for (int i = 0; i < children.length; i++) {
                // The recursive call sits to the left of && so it runs for every child even after
                // an earlier failure.
                success = deleteRecursively(new File(dir, children[i])) && success;
            }
            return success;
        }

        return dir.delete();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new SettingsPreferences(getActivity());
        prefs = new SettingsPreferences(getActivity());
        // The theme is set before inflate so that the inflated views take the night or day style.
        if (prefs.isNightMode()) {
            getActivity().setTheme(R.style.AppTheme2);
        } else {
            getActivity().setTheme(R.style.AppTheme);
        }
        View v=inflater.inflate(R.layout.fragment_setting, container, false);

        darkModeSwitch = v.findViewById(R.id.switch_dark);
        recentSwitch=v.findViewById(R.id.sw_recent);
        historySwitch=v.findViewById(R.id.sw_histroy);
        resumeSwitch=v.findViewById(R.id.sw_show_resume);
        clearButton=v.findViewById(R.id.btn_clear);
        menuButton=v.findViewById(R.id.menuButton);
        TextView txt_title=(TextView)v.findViewById(R.id.tv_title);
        addButton = (ImageView) v.findViewById(R.id.add);


        PreferencesStore store = new PreferencesStore(getActivity());




        recentSwitch.setChecked(prefs.isRecentEnabled());
        // history is read straight from the stored preferences, with true as the default.
        historySwitch.setChecked(prefs.preferences.getBoolean("history", true));
        resumeSwitch.setChecked(prefs.isResumeEnabled());

        // Listeners are attached after the initial setChecked calls, so loading the stored values
        // does not write them back.
        recentSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // LocalFragment reads both when it builds its lists, and "recent" again whenever onResume
            // runs.
            prefs.editor.putBoolean("recent", isChecked);
            prefs.editor.apply();
        });
        historySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.editor.putBoolean("history", isChecked);
            prefs.editor.apply();
        });
        resumeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            prefs.editor.putBoolean("resume", isChecked);
            prefs.editor.apply();
        });


        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        DrawerLayout drawer=(DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new LocalFragment with empty arguments and swaps it into the
                // container, keeping this screen on the back stack.
                LocalFragment localFragment=LocalFragment.newInstance("","");


                FragmentManager fragmentManager =  getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.nothing, R.anim.push_right_out);
                fragmentTransaction.replace(R.id.container, localFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

                MainActivity.backReturnsHome=false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache directory's parent is the app's private data directory, so this
                // removes every entry there except lib, whatever it holds.
                File cache = getActivity().getCacheDir();
                File appDir = new File(cache.getParent());
                if (appDir.exists()) {
                    String[] children = appDir.list();
                    for (String s : children) {
                        if (!s.equals("lib")) {
                            deleteRecursively(new File(appDir, s));
                        }
                    }
                }



            }
        });

        // The switch is set before NightModeListener is attached; if it were attached first, this
        // call would store the value and recreate the activity on every view creation.
        darkModeSwitch.setChecked(prefs.isNightMode());

        darkModeSwitch.setOnCheckedChangeListener(new NightModeListener(this));
        return  v;
    }
}
