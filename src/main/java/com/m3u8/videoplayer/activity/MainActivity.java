package com.m3u8.videoplayer.activity;

import android.content.Context;
import android.content.SharedPreferences;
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
import app.video.player.base.AppConstants;
import app.data.PreferencesStore;
import b.h.a.screens.LocalFragment;
import b.d.b.e.z.g_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.m3u8.videoplayer.R;

import d.b.e.a.d_2;
import d.n.b.l;

import java.util.ArrayList;

/**
 * Main screen that hosts LocalFragment in R.id.container, with a navigation drawer and bottom
 * navigation.
 */
public class MainActivity extends AppConstants implements AdListener, NavigationView.a {
    public static Boolean exitPending = Boolean.FALSE;
    public Button permissionButton;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public BottomNavigationView.b_2 navListener = new BottomNavigationView.b_2() {

    };

    /**
     * A -1 check result takes the request path with code i; any other result shows LocalFragment
     * at once. The button is hidden either way, and onRequestPermissionsResult shows it again if
     * access is refused.
     */
    public void requestPermissionOrShow(Context context, String str, int i) {
        if (d.i.c.a.a(context, str) == -1) {
            d.i.b.a.e(this, new String[]{str}, i);
            permissionButton.setVisibility(View.INVISIBLE);
            return;
        }
        permissionButton.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        d.n.b.a aVar = new d.n.b.a(fragmentManager);
        aVar.e(R.id.container, new LocalFragment());
        aVar.h();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void replaceFragment(l fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        d.n.b.a aVar = new d.n.b.a(supportFragmentManager);
        aVar.e(R.id.container, fragment);
        aVar.h();
    }

    @Override
    public void onAdDataDownloaded() {
        super.loadInterstitial1();
        super.showLargeBannerAd();
    }

    @Override
    public void onBackPressed() {
        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        if (drawerLayout.n(navigationView)) {
            drawerLayout.c(navigationView, true);
        } else {
            l fragment = new LocalFragment();
            getFragmentManager().getBackStackEntryCount();
            // While exitPending is false, back falls through to default handling. When it is true,
            // LocalFragment is put back with a right-out animation and the flag is reset, so the
            // next back press leaves.
            if (!exitPending.booleanValue()) {
                super.onBackPressed();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                d.n.b.a aVar = new d.n.b.a(fragmentManager);
                aVar.b_4 = R.anim.nothing;
                aVar.c = R.anim.push_right_out;
                // 0 ^ 0 is 0.
                aVar.d_4 = 0 ^ 0;
                aVar.e = 0 ^ 0;
                aVar.e(R.id.container, fragment);
                aVar.h();
                exitPending = Boolean.FALSE;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
        sharedPreferences.edit();

        // Night mode is the default when the key is absent. The theme is set before setContentView
        // so the inflated views pick it up.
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
        getSupportActionBar().m(true);
        permissionButton = (Button) findViewById(R.id.btn_permission);
        permissionButton.setVisibility(View.INVISIBLE);
        // This version string is what checkAppService receives along with the service id.
        String sb = "1.3";
        checkAppService(defaultIds.appServiceId(), sb);
        // 0 | 101 is 101. Both permissions share code 101, so their results reach the single
        // branch in onRequestPermissionsResult.
        requestPermissionOrShow(this, "android.permission.WRITE_EXTERNAL_STORAGE", 0 | 101);
        requestPermissionOrShow(this, "android.permission.READ_EXTERNAL_STORAGE", 101);
        permissionButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MainActivity.this.requestPermissionOrShow(MainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", 101);
                // 751 ^ 650 is 101, the same code as the write request.
                MainActivity.this.requestPermissionOrShow(MainActivity.this, "android.permission.READ_EXTERNAL_STORAGE", 751 ^ 650);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        d.b.c.c_2 actionBarDrawerToggle = new d.b.c.c_2(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        DrawerLayout drawerLayout2 = drawerLayout;
        if (drawerLayout2.t == null) {
            drawerLayout2.t = new ArrayList();
        }
        drawerLayout.t.add(actionBarDrawerToggle);
        DrawerLayout drawerLayout3 = actionBarDrawerToggle.b;
        View startDrawer = drawerLayout3.e(8388611);
        if (startDrawer != null ? drawerLayout3.n(startDrawer) : false) {
            actionBarDrawerToggle.e(1.0f);
        } else {
            actionBarDrawerToggle.e(0.0f);
        }
        d_2 arrowDrawable = actionBarDrawerToggle.c;
        DrawerLayout drawerLayout4 = actionBarDrawerToggle.b;
        View startDrawer2 = drawerLayout4.e(8388611);
        int description = (startDrawer2 != null ? drawerLayout4.n(startDrawer2) : false) ? actionBarDrawerToggle.e : actionBarDrawerToggle.d;
        if (!actionBarDrawerToggle.f && !actionBarDrawerToggle.a.a()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            actionBarDrawerToggle.f = true;
        }
        // Draws the toggle icon with the description matching the drawer state computed above.
        actionBarDrawerToggle.a.c(arrowDrawable, description);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setCheckedItem(R.id.nav_home);
        // Round the navigation drawer's background corner
        g_2 materialShapeDrawable = (g_2) navigationView.getBackground();
        b.d.b.e.z.j shapeAppearanceModel = materialShapeDrawable.a_4.a;
        b.d.b.e.z.j.b_2 builder = new b.d.b.e.z.j.b_2(shapeAppearanceModel);
        builder.c = b.d.b.e.a.q(0);
        b.d.b.e.z.j.b_2.b(builder.c);
        builder.g = new b.d.b.e.z.a(35.0f);
        materialShapeDrawable.a_4.a = builder.a();
        // The new shape model has been written back, and the drawable must be invalidated so it
        // redraws with the rounded corner.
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
    public void onRequestPermissionsResult(int i, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(i, permissions, grantResults);

        // Only code 101 is handled, and every permission request in this class uses it.
        if (i == 101) {
            // Only the first result is checked (419 ^ 419 is 0). An empty array, as from a
            // cancelled request, counts as refused and shows the retry button.
            if (grantResults.length <= 0 || grantResults[419 ^ 419] != 0) {
                permissionButton.setVisibility(View.VISIBLE);
            } else {
                permissionButton.setVisibility(View.INVISIBLE);
                replaceFragment(LocalFragment.newInstance("", ""));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
