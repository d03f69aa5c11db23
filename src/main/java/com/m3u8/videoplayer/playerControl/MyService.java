/*
 * Runs a started service that does no work of its own. onCreate posts a runnable on a Handler that
 * only reposts itself every 5000 ms, and onDestroy removes the pending post. START_STICKY lets the
 * system recreate the service after killing it.
 */
package com.m3u8.videoplayer.playerControl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {

    public Handler handler;
    public Runnable pollRunnable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("MyService", "onCreate");
        // Created in onCreate, so it posts to the looper of the thread running onCreate.
        handler = new Handler();
        pollRunnable=new Runnable() {

            @Override
            public void run() {
                // Each run schedules the next, so the loop lasts until onDestroy removes the
                // pending callback.
                handler.postDelayed(pollRunnable, 5000);
            }
        };
        handler.post(pollRunnable);

    }

    @Override
    public void onDestroy() {
        if(handler!=null) handler.removeCallbacks(pollRunnable);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i("MyService", "onStart");
    }
}
