/*
 * Hosts the main screen: a toolbar with a drawer, a bottom bar whose selections go through the
 * drawer's handler, and a container that shows LocalFragment once storage access is granted.
 * onCreate applies the theme, calls the app-service check and asks for write and read storage
 * access. A refusal reported to onRequestPermissionsResult reveals permissionButton so the user
 * can ask again. The static backReturnsHome is set while the settings fragment is shown, and
 * onBackPressed uses it to go back to LocalFragment before leaving. The ad callbacks load an
 * interstitial and a large banner.
 */
package com.m3u8.videoplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.ads.listener.AdListener;
import app.common.AppConstants;
import app.data.PreferencesStore;
import com.m3u8.videoplayer.screens.LocalFragment;
import com.m3u8.videoplayer.screens.SettingFragment;
import com.google.android.material.shape.MaterialShapeDrawable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.m3u8.videoplayer.R;

import com.google.android.material.shape.ShapeAppearanceModel;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class MainActivity extends AppConstants implements AdListener, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set true only by the nav_settings item, and set false by nav_home, by the show path of
     * requestPermissionOrShow and by the return-home path of onBackPressed.
     */
    public static Boolean backReturnsHome = Boolean.FALSE;
    public Button permissionButton;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    /**
     * Forwards bottom bar selections to onNavigationItemSelected, so both bars share the same ids,
     * the back flag handling and the drawer close.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        public boolean onNavigationItemSelected(MenuItem item) {
            return MainActivity.this.onNavigationItemSelected(item);
        }
    };

    /**
     * A denied check result takes the request path with requestCode; any other result shows LocalFragment
     * at once. The button is hidden either way, and onRequestPermissionsResult shows it again if
     * access is refused.
     */
    public void requestPermissionOrShow(Context context, String permission, int requestCode) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            permissionButton.setVisibility(View.INVISIBLE);
            return;
        }
        permissionButton.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, new LocalFragment());
        transaction.commit();
        // LocalFragment is now showing, so a back press should leave rather than return home.
        backReturnsHome = Boolean.FALSE;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * No back stack entry is added, so the system back press never pops this swap; the return to
     * home is handled through backReturnsHome in onBackPressed.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onAdDataDownloaded() {
        super.loadInterstitial1();
        super.showLargeBannerAd();
    }

    @Override
    public void onBackPressed() {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        // An open drawer is closed first, and that press does nothing else.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView, true);
        } else {
            Fragment fragment = new LocalFragment();
            getFragmentManager().getBackStackEntryCount();
            // While backReturnsHome is false, back falls through to default handling. When it is true,
            // LocalFragment is put back with a right-out animation and the flag is reset, so the
            // next back press leaves.
            if (!backReturnsHome.booleanValue()) {
                super.onBackPressed();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.nothing, R.anim.push_right_out);
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                backReturnsHome = Boolean.FALSE;
            }
        }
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
        setContentView(R.layout.activity_main);
        ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setOnNavigationItemSelectedListener(navListener);
        new PreferencesStore(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        permissionButton = (Button) findViewById(R.id.btn_permission);
        permissionButton.setVisibility(View.INVISIBLE);
        String sb = "1.3";
        checkAppService(defaultIds.appServiceId(), sb);
        // 0 | 101 is 101, so both requests use the code that onRequestPermissionsResult checks.
        // When both are already granted, each call puts a new LocalFragment in the container, and
        // the second replaces the first.
        requestPermissionOrShow(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0 | 101);
        requestPermissionOrShow(this, "android.permission.READ_EXTERNAL_STORAGE", 101);
        permissionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.this.requestPermissionOrShow(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 101);
                // 751 ^ 650 is 101, the same request code as the call above.
                MainActivity.this.requestPermissionOrShow(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE", 751 ^ 650);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; syncState after adding the listener
        // makes the icon match the drawer's current state.
        androidx.appcompat.app.ActionBarDrawerToggle actionBarDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks home as the selected drawer item at start.
        navigationView.setCheckedItem(R.id.nav_home);
        // Round the navigation drawer's background corner
        MaterialShapeDrawable materialShapeDrawable = (MaterialShapeDrawable) navigationView.getBackground();
        ShapeAppearanceModel shapeAppearanceModel = materialShapeDrawable.getShapeAppearanceModel();
        // The builder starts as a copy of the current shape, so only the bottom-right corner
        // changes to a 35 radius.
        ShapeAppearanceModel.Builder builder = new ShapeAppearanceModel.Builder(shapeAppearanceModel);
        builder.setBottomRightCorner(com.google.android.material.shape.CornerFamily.ROUNDED, 35.0f);
        materialShapeDrawable.setShapeAppearanceModel(builder.build());
        // Redraws the background so the new shape shows at once.
        materialShapeDrawable.invalidateSelf();
    }

    public boolean onCreateOptionsMenu(Menu m) {
        getMenuInflater().inflate(R.menu.menu_main, m);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onInternetConnected() {
        super.loadInterstitial1();
        super.showLargeBannerAd();
    }

    public void onInternetDisconnected() {
    }

    public boolean onOptionsItemSelected(MenuItem mnItem) {
        mnItem.getItemId();
        return super.onOptionsItemSelected(mnItem);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Home and settings swap the fragment in place and set backReturnsHome; stream, history
        // and about start separate activities and leave the flag as it is. The drawer is closed
        // for every item, and returning true marks the item as selected.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            replaceFragment(new LocalFragment());
            backReturnsHome = Boolean.FALSE;
        } else if (id == R.id.nav_stream) {
            startActivity(new Intent(this, DirectPlayUrlActivity.class));
        } else if (id == R.id.nav_history) {
            startActivity(new Intent(this, HistoryUrlActivity.class));
        } else if (id == R.id.nav_settings) {
            replaceFragment(new SettingFragment());
            backReturnsHome = Boolean.TRUE;
        } else if (id == R.id.nav_about) {
            startActivity(new Intent(this, AboutActivity.class));
        }
        drawerLayout.closeDrawer(navigationView, true);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(i, permissions, grantResults);

        // Only code 101 is handled. An empty grantResults, which can happen when the request is
        // interrupted, counts as a refusal; 419 ^ 419 is 0, so the first result is checked, and 0
        // is PackageManager.PERMISSION_GRANTED.
        if (i == 101) {
            if (grantResults.length <= 0 || grantResults[419 ^ 419] != 0) {
                permissionButton.setVisibility(View.VISIBLE);
            } else {
                permissionButton.setVisibility(View.INVISIBLE);
                // On success LocalFragment is shown through newInstance, and backReturnsHome is
                // not changed here.
                replaceFragment(LocalFragment.newInstance("", ""));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
