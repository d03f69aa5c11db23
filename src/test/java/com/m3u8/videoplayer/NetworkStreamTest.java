/*
 * Drives the URL-entry screen, the network stream player and the YouTube screen under Robolectric,
 * against a loopback HTTP server started fresh for every test. The server answers any path: the
 * playlist name gets a two-segment HLS playlist, names ending in .mp3 get packed MP3 frames, and
 * every other name gets a short WAV. Each requested name is recorded in served, so a test can
 * check what the player actually fetched. Tests type URLs through play, read the saved history
 * straight from the channel table, and advance the main looper in small steps with short real
 * sleeps so ExoPlayer's background threads keep pace.
 */
package com.m3u8.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.m3u8.videoplayer.activity.DirectPlayUrlActivity;
import com.m3u8.videoplayer.activity.MainActivity;
import com.m3u8.videoplayer.activity.URLPlayActivity;
import com.m3u8.videoplayer.activity.YoutubePlayerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.MyChannelDbHelper;
import app.data.PreferencesStore;

/** Typed URLs (DirectPlayUrlActivity), the stream screen on a local HTTP server, and the YouTube screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStreamTest {
    /**
     * One server per test, bound in serve and stopped in stop, so no port or handler state leaks
     * between tests.
     */
    private HttpServer server;
    /**
     * Loopback root URL with the port the system actually assigned, ending in a slash so a file
     * name can be appended directly.
     */
    private String base;
    /**
     * Request paths without their leading slash, in arrival order; the server's handler thread
     * appends and the test reads them only after playback.
     */
    private final List<String> served = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        PreferencesStore.sharedpreferences = null; // static: bound to an earlier test's application otherwise
        // Port 0 lets the system pick a free port, so concurrent runs don't collide; a backlog of
        // 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Dropping the first character turns "/live.m3u8" into "live.m3u8", the form the body
            // choice and the served list use.
            String name = exchange.getRequestURI().getPath().substring(1);
            served.add(name);
            // Only the exact name live.m3u8 gets the playlist; a.mp3 and b.mp3 get MP3 bytes;
            // tone.wav and any other name fall through to the WAV.
            byte[] body = name.equals("live.m3u8") ? playlist() : name.endsWith(".mp3") ? mp3Second() : wavSecond();
            // Sending the real length up front gives a fixed Content-Length response instead of a
            // chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange; without it the player's request would not complete.
            exchange.close();
        });
        server.start();
        // getAddress reports the port actually bound, which the 0 in create left open.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still in flight.
        server.stop(0);
    }

    /**
     * An ended (VOD) playlist of two 1-second segments whose names are relative, so they resolve
     * to base + "a.mp3" and make the player request them from this same server.
     */
    static byte[] playlist() {
        return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:1.0,\na.mp3\n#EXTINF:1.0,\nb.mp3\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** 38 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, 417 bytes, 1152 samples each): about 1 s of packed audio. */
    static byte[] mp3Second() {
        // 38 frames of 417 bytes give 15846 bytes; 38 × 1152 = 43776 samples, about 0.99 s at 44.1
        // kHz.
        byte[] out = new byte[38 * 417];
        for (int i = 0; i < out.length; i += 417) {
            // Only the first four bytes of each frame are set; every other byte stays zero.
            out[i] = (byte) 0xFF;
            out[i + 1] = (byte) 0xFB;
            out[i + 2] = (byte) 0x90;
            out[i + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** 1 s of 8 kHz mono 16-bit PCM silence in a WAV file. */
    static byte[] wavSecond() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each pair is a value and its width in bytes; 36 + 16000 and the data length both count
        // the 16000 sample bytes (8000 samples × 2 bytes for one second).
        int[][] fields = {{0x46464952, 4}, {36 + 16000, 4}, {0x45564157, 4}, {0x20746d66, 4}, {16, 4}, {1, 2}, {1, 2},
                {8000, 4}, {16000, 4}, {2, 2}, {16, 2}, {0x61746164, 4}, {16000, 4}};
        for (int[] f : fields) {
            for (int b = 0; b < f[1]; b++) {
                // Bytes go out least significant first, and write keeps only the low 8 bits: 16000
                // (0x3E80) at width 4 becomes 0x80, 0x3E, 0x00, 0x00.
                out.write(f[0] >>> (8 * b));
            }
        }
        // The sample data is 16000 zero bytes, i.e. one second of silence at the stated rate.
        out.write(new byte[16000], 0, 16000);
        return out.toByteArray();
    }

    /**
     * Fills the URL field and clicks Play as a user would, so the screen's own validation,
     * trimming and saving all run.
     */
    static void play(DirectPlayUrlActivity screen, String url) {
        ((EditText) screen.findViewById(R.id.etURl)).setText(url);
        screen.findViewById(R.id.btn_play).performClick();
    }

    static List<String> history() {
        List<String> urls = new ArrayList<>();
        // The helper is opened on the Robolectric application, so it reads the database the screen
        // wrote; try-with-resources closes the cursor even when an assertion fails.
        try (android.database.Cursor c = new MyChannelDbHelper(org.robolectric.RuntimeEnvironment.getApplication())
                .getReadableDatabase().rawQuery("select channel_url from MyChannel order by channel_id", null)) {
            while (c.moveToNext()) {
                urls.add(c.getString(0));
            }
        }
        return urls;
    }

    /** Advances the main looper (and so ExoPlayer's clock) until the position passes 200 ms; returns the states seen. */
    static List<Integer> playPastStart(SimpleExoPlayer player) throws InterruptedException {
        // Collected from the listener, so it holds only state changes that happen after the call,
        // not the state the player is already in.
        List<Integer> states = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        // At most 1000 rounds of 20 ms looper time, about 20 s of player clock and about 5 s of
        // real sleep; it stops as soon as the position passes 200 ms.
        for (int i = 0; i < 1000 && player.getCurrentPosition() <= 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives ExoPlayer's playback and loader threads, which the paused main
            // looper does not run, time to load and render.
            Thread.sleep(5);
        }
        return states;
    }

    @Test
    public void typedUrlsOpenTheirScreenAndAreSavedOnce() {
        MainActivity main = TestVideos.startMain();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_stream);
        DirectPlayUrlActivity screen = TestVideos.next(main, DirectPlayUrlActivity.class);

        // An empty field and a host with no scheme each give a toast and start nothing.
        play(screen, "");
        assertEquals("Please Enter Url! ", ShadowToast.getTextOfLatestToast());
        play(screen, "www.youtube.com/watch?v=dQw4w9WgXcQ");
        assertEquals("Invalid Url!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A short link with an 11-character id opens the YouTube screen with the bare id in v_id,
        // while a shorter id such as abc is rejected.
        play(screen, "https://youtu.be/dQw4w9WgXcQ");
        Intent youtube = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", youtube.getStringExtra("v_id"));
        play(screen, "https://youtu.be/abc");
        assertEquals("Invalid Url!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Surrounding spaces are trimmed before the stream screen gets the URL as its data.
        play(screen, " " + base + "live.m3u8 ");
        Intent stream = shadowOf(screen).getNextStartedActivity();
        assertEquals(URLPlayActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals(base + "live.m3u8", stream.getDataString());
        // Entering both URLs again adds no rows: history keeps one row per URL, in the order each
        // was first saved.
        play(screen, base + "live.m3u8");
        play(screen, "https://youtu.be/dQw4w9WgXcQ");
        assertEquals(List.of("https://youtu.be/dQw4w9WgXcQ", base + "live.m3u8"), history());
    }

    @Test
    public void streamScreenPlaysPlaylistAndFileThenReleases() throws Exception {
        // setup runs create, start and resume, so the Play button is live.
        DirectPlayUrlActivity typed = Robolectric.buildActivity(DirectPlayUrlActivity.class).setup().get();
        for (String name : new String[]{"live.m3u8", "tone.wav"}) {
            play(typed, base + name);
            // The player screen is built from the exact intent the typed screen emitted, so it
            // receives the same data URI.
            ActivityController<URLPlayActivity> controller =
                    Robolectric.buildActivity(URLPlayActivity.class, shadowOf(typed).getNextStartedActivity()).setup();
            SimpleExoPlayer player = controller.get().player;
            assertTrue(playPastStart(player).contains(Player.STATE_READY));
            assertTrue(player.getCurrentPosition() > 200);
            // Only the playlist gives an HlsManifest; the plain WAV file has no HLS manifest.
            assertEquals(name.endsWith("m3u8"), player.getCurrentManifest() instanceof HlsManifest);
            // Tearing the screen down must clear its player field and release the player, which
            // then reports STATE_IDLE.
            controller.pause().stop().destroy();
            assertNull(controller.get().player);
            assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        }
        // a.mp3 proves the playlist's first segment was fetched; b.mp3 isn't required, since only
        // about 200 ms are played.
        assertTrue(served.toString(), served.containsAll(List.of("live.m3u8", "a.mp3", "tone.wav")));
    }

    @Test
    public void unreachableStreamShowsTheErrorAsToast() throws Exception {
        int closed;
        // Binding port 0 and closing at once leaves a port that was just free and now has no
        // listener, so the connection is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        Intent intent = new Intent().setData(android.net.Uri.parse("http://127.0.0.1:" + closed + "/gone.mp4"));
        URLPlayActivity screen = Robolectric.buildActivity(URLPlayActivity.class, intent).setup().get();
        SimpleExoPlayer player = screen.player;
        // At most 600 rounds of 50 ms looper time, stopping once the player reports an error.
        for (int i = 0; i < 600 && player.getPlayerError() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
        // Draining the looper after the error appears lets the screen's reaction run before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast must show the player error's own message, not a fixed text.
        assertEquals(player.getPlayerError().getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void youtubeScreenLoadsTheIdWhenReadyAndLeaves() {
        Intent intent = new Intent().putExtra("name", "").putExtra("v_id", "dQw4w9WgXcQ");
        ActivityController<YoutubePlayerActivity> controller = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup();
        // The player view waits for the connectivity broadcast, which Android delivers (sticky) on registering.
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is the first child of the player view's first child, so this lookup depends
        // on the library's view layout.
        WebView web = (WebView) ((ViewGroup) controller.get().youTubePlayerView.getChildAt(0)).getChildAt(0);
        // What the player's page does once the IFrame API has loaded: the library's bridge then calls onReady.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The id is loaded once the bridge reports ready, starting at 0.0 seconds.
        assertEquals("javascript:loadVideo('dQw4w9WgXcQ', 0.0)", shadowOf(web).getLastLoadedUrl());
        controller.pause().stop(); // the view follows the screen's lifecycle: stopping pauses the video
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:pauseVideo()", shadowOf(web).getLastLoadedUrl());

        // The back icon finishes the screen; a second instance is built for the system back path
        // because the first is already finishing.
        controller.get().findViewById(R.id.iv_back).performClick();
        assertTrue(controller.get().isFinishing());
        YoutubePlayerActivity again = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
