/*
 * Keeps an in-memory map from media URI to the latest Download, so the UI can ask whether a URI
 * has a usable download request. The constructor seeds the map from the manager's download index.
 * An inner listener registered on the DownloadManager then keeps it current: changes overwrite the
 * entry for that URI, removals drop it, and each event notifies every registered ChangeListener.
 * Because entries are keyed by URI, two downloads of the same URI share one slot and the one
 * reported last wins.
 */
package com.m3u8.videoplayer.download;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.scheduler.Requirements;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/** Tracks media that has been downloaded. */
public class DownloadTracker {

  private static final String TAG = "DownloadTracker";

  /** Listens for changes in the tracked downloads. */
  public interface ChangeListener {
    /** Called when the tracked downloads changed. */
    void onChanged();
  }

  public final DataSource.Factory upstreamFactory;
  public final CopyOnWriteArraySet<ChangeListener> listeners;
  public final HashMap<Uri, Download> downloads;
  public final DownloadIndex downloadIndex;

  public DownloadTracker(
          Context context,
          DataSource.Factory upstreamFactory,
          DownloadManager downloadManager) {
    context.getApplicationContext();
    this.upstreamFactory = upstreamFactory;
    listeners = new CopyOnWriteArraySet<>();
    downloads = new HashMap<>();
    downloadIndex = downloadManager.getDownloadIndex();
    // The listener is added before the index is read; later events overwrite the entries loaded
    // below for the same URI.
    downloadManager.addListener(new ManagerListener());
    // An empty state list asks the index for downloads in every state.
    int[] ids = new int[0];
    try {
      DownloadCursor loadedDownloads = downloadIndex.getDownloads(ids);
      // The cursor is closed whether or not reading the downloads fails.
      try {
        while (loadedDownloads.moveToNext()) {
          Download download = loadedDownloads.getDownload();
          downloads.put(download.request.uri, download);
        }
      } catch (Throwable t) {
        try {
          loadedDownloads.close();
        } catch (Throwable suppressed) {
          t.addSuppressed(suppressed);
        }
        // A reading failure propagates after the close, and the map may then hold only the
        // downloads read so far.
        throw t;
      }
      loadedDownloads.close();
    } catch (IOException e) {
      // If the query fails, the tracker still works, starting from an empty map that manager
      // events fill in.
      Log.w(TAG, "Failed to query downloads", e);
    }
  }

  /**
   * Returns null for an unknown URI or a failed download; a download in any other state, including
   * one still in progress, returns its request.
   */
  public DownloadRequest getDownloadRequest(Uri uri) {
    Download download = downloads.get(uri);
    return download != null && download.state != Download.STATE_FAILED ? download.request : null;
  }

  public class ManagerListener implements DownloadManager.Listener {
    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
      // put replaces any earlier Download for the same URI, so the map holds only the latest
      // state.
      downloads.put(download.request.uri, download);
      // CopyOnWriteArraySet lets a listener add or remove listeners during this loop without
      // disturbing it.
      for (ChangeListener listener : listeners) {
        listener.onChanged();
      }
    }

    @Override
    public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
      downloads.remove(download.request.uri);
      for (ChangeListener listener : listeners) {
        listener.onChanged();
      }
    }

    @Override
    public void onRequirementsStateChanged(DownloadManager downloadManager, Requirements requirements, int notMetRequirements) {
      // This and the two callbacks below only run the interface defaults.
      DownloadManager.Listener.super.onRequirementsStateChanged(downloadManager, requirements, notMetRequirements);
    }

    @Override
    public void onIdle(DownloadManager downloadManager) {
      DownloadManager.Listener.super.onIdle(downloadManager);
    }

    @Override
    public void onInitialized(DownloadManager downloadManager) {
      DownloadManager.Listener.super.onInitialized(downloadManager);
    }
  }
}
