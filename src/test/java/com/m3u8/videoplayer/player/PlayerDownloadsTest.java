/*
 * Checks that the player reads a completed download from the download cache and falls back to the
 * network for a failed one. A local HTTP server serves the same clip for any path and logs each
 * path it is asked for. Before the app starts, the download index and cache are seeded as an
 * earlier session would have left them. Each URI is then opened from a Recent row, and the server
 * log shows which ones were fetched.
 */
package com.m3u8.videoplayer.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadProgress;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.m3u8.videoplayer.TestVideos;
import com.m3u8.videoplayer.model.Model_images;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import app.playlist.adapter.RecentAdapter;
import app.playlist.adapter.RecentItemClickListener;
import com.m3u8.videoplayer.download.DownloadManagerProvider;

@RunWith(RobolectricTestRunner.class)
public class PlayerDownloadsTest extends PlayerTestBase {

    @Test
    public void aDownloadedUriPlaysFromTheCacheAndAFailedOneFromTheNetwork() throws Exception {
        byte[] clip = wav(1000);
        List<String> served = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            // Every path gets the same 200 response with the whole clip, so only the log tells the
            // requests apart.
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Uri done = Uri.parse(base + "/done.wav");
        Uri failed = Uri.parse(base + "/failed.wav");
        try {
            // What an earlier session left: the index lists both downloads, the cache holds the finished one.
            DownloadManagerProvider.instance = null;
            DefaultDownloadIndex index = new DefaultDownloadIndex(new ExoDatabaseProvider(app));
            for (Uri uri : new Uri[]{done, failed}) {
                // The failed entry also gets a nonzero failure reason, the argument after the stop
                // reason, while the completed one has 0; both record clip.length as the content
                // length.
                int state = uri == done ? Download.STATE_COMPLETED : Download.STATE_FAILED;
                index.putDownload(new Download(new DownloadRequest.Builder(uri.toString(), uri).build(), state,
                        0, 0, clip.length, 0, uri == done ? 0 : 1, new DownloadProgress()));
            }
            // Only done's bytes go into the download cache, read from the in-memory clip rather
            // than the server, so a later cache hit needs no request at all.
            new CacheWriter(new CacheDataSource(DownloadManagerProvider.getInstance(app).getDownloadCache(),
                    new ByteArrayDataSource(clip)), new DataSpec(done), null, null).cache();
            // Main starts only after the index and cache are seeded, so it sees them from the
            // start.
            TestVideos.startMain();

            for (Uri uri : new Uri[]{done, failed}) {
                Model_images row = new Model_images(null, uri.toString(), uri.toString());
                // Clicking a Recent row for the URI starts the player activity, which open then
                // drives until playback.
                new RecentItemClickListener(new RecentAdapter(app, new ArrayList<>()), row, 0).onClick(null);
                open(shadowOf(app).getNextStartedActivity());
                assertTrue(uri.toString(), plays(uri.toString()));
            }
            // done never reached the server, so it played from the cache; failed did reach it, so
            // its failed download was not used.
            assertFalse(served.contains("/done.wav"));
            assertTrue(served.contains("/failed.wav"));
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
