package com.m3u8.videoplayer;

import android.app.Application;

import b.l.e3;

public class ApplicationDemo extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process before any activity starts, with A called before P.
        e3.A(this);
        e3.P("YOUR_APP_ID");

    }
}
