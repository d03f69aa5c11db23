package b.h.a.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import b.d.b.b.i1.f_2;
import b.d.b.b.i1.h;
import b.d.b.b.i1.j;
import b.d.b.b.i1.n;
import b.d.b.b.i1.w;
import b.d.b.b.o1.m;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.scheduler.Requirements;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/** Tracks media that has been downloaded. */
public class DownloadTracker {

  /**
   * Tracks downloads by request URI, loaded from the download index at construction and kept
   * current by manager callbacks.
   */
  private static final String TAG = "DownloadTracker";

  /** Listens for changes in the tracked downloads. */
  public interface ChangeListener {
    /** Called when the tracked downloads changed. */
    void onChanged();
  }

  public final m.a upstreamFactory;
  public final CopyOnWriteArraySet<ChangeListener> listeners;
  public final HashMap<Uri, h> downloads;
  public final w downloadIndex;

  public DownloadTracker(
          Context context,
          m.a upstreamFactory,
          b.d.b.b.i1.m downloadManager) {
    context.getApplicationContext();
    this.upstreamFactory = upstreamFactory;
    listeners = new CopyOnWriteArraySet<>();
    downloads = new HashMap<>();
    downloadIndex = downloadManager.a_4;
    downloadManager.c.add(new ManagerListener());
    int[] ids = new int[0];
    try {
      // If the query fails, the map starts empty and fills only from later manager callbacks.
      j loadedDownloads = ((f_2) downloadIndex).e(ids);
      // The cursor is closed whether or not reading the downloads fails.
      try {
        while (loadedDownloads.i()) {
          h download = ((f_2.b_2) loadedDownloads).a();
          // Keyed by request URI, so a later entry for the same URI replaces the earlier one.
          downloads.put(download.a_4.c, download);
        }
      } catch (Throwable t) {
        try {
          ((f_2.b_2) loadedDownloads).a.close();
        } catch (Throwable suppressed) {
          t.addSuppressed(suppressed);
        }
        throw t;
      }
      ((f_2.b_2) loadedDownloads).a.close();
    } catch (IOException e) {
      Log.w(TAG, "Failed to query downloads", e);
    }
  }

  public DownloadRequest getDownloadRequest(Uri uri) {
    h download = downloads.get(uri);
    // Returns null both for an untracked URI and for a download whose state value is 4.
    return download != null && download.b != 4 ? download.a_4 : null;
  }

  public class ManagerListener implements b.d.b.b.i1.m.d_2 {
    @Override
    public void a(b.d.b.b.i1.m downloadManager, h download) {
      downloads.put(download.a_4.c, download);
      // The copy-on-write set lets a listener add or remove listeners while being notified.
      for (ChangeListener listener : listeners) {
        listener.onChanged();
      }
    }

    @Override
    public void c(b.d.b.b.i1.m downloadManager, h download) {
      downloads.remove(download.a_4.c);
      for (ChangeListener listener : listeners) {
        listener.onChanged();
      }
    }

    @Override
    public void b(b.d.b.b.i1.m downloadManager, Requirements requirements, int notMetRequirements) {
      n.c(this, downloadManager, requirements, notMetRequirements);
    }

    @Override
    public void d(b.d.b.b.i1.m downloadManager) {
      n.a(this, downloadManager);
    }

    @Override
    public void e(b.d.b.b.i1.m downloadManager) {
      n.b(this, downloadManager);
    }
  }
}
