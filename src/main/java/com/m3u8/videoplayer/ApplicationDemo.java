package com.m3u8.videoplayer;

import android.app.Application;

import com.onesignal.OneSignal;

public class ApplicationDemo extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any activity starts, with initWithContext called before setAppId.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_APP_ID");

    }
}
