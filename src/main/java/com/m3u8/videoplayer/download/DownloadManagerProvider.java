/*
 * Lazily builds and holds one shared set of ExoPlayer download objects: a database provider, an
 * on-disk download cache, a DownloadManager and the DownloadTracker that watches it. getInstance
 * keeps a single provider. getDownloadTracker is the entry point that brings the rest into being:
 * it moves legacy action files into the database index, then builds the manager over an HTTP
 * source that writes into the cache. It then hands the tracker a source that reads from that
 * cache. The cache, the database provider and the download directory are each made on first use
 * and reused afterwards, so the manager and the tracker share one disk store.
 */
package com.m3u8.videoplayer.download;

import android.content.Context;
import android.util.Log;

import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;

public class DownloadManagerProvider {

  public Context context = null;
  public String userAgent;
  public File downloadDirectory;
  public DownloadManager downloadManager;
  public Cache downloadCache;
  public DownloadTracker downloadTracker;
  public com.google.android.exoplayer2.database.DatabaseProvider databaseProvider;

  public static DownloadManagerProvider instance;

  public DownloadManagerProvider() {
  }

  /**
   * Double-checked creation: only the first call's context is kept, and later callers get the same
   * provider whatever context they pass.
   */
  public static DownloadManagerProvider getInstance(Context context) {
    if (instance == null) {
      synchronized (DownloadManagerProvider.class) {
        if (instance == null) {
          instance = new DownloadManagerProvider(context);
        }
      }
    }
    return instance;
  }

  public DownloadManagerProvider(Context context) {
    this.context = context;
    // Util.getUserAgent joins the app's name with the given string and the library version; every
    // HTTP source built below sends the result.
    userAgent = Util.getUserAgent(context, "ExoPlayer2DownloadManager");
  }

  public HttpDataSource.Factory buildHttpDataSourceFactory() {
    return new DefaultHttpDataSourceFactory(userAgent);

  }

  /**
   * Builds sources that serve bytes from the download cache when they are present there and fall
   * back to HTTP otherwise.
   */
  public com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory() {
    DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(context, buildHttpDataSourceFactory());
    Cache cache = getDownloadCache();

    // Cached data is read through FileDataSource; the null sink factory means upstream data is not
    // written back, so reading through this source never adds to the downloads.
    return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSource.Factory(), null, 2, null, null);
  }

  public com.google.android.exoplayer2.DefaultRenderersFactory buildRenderersFactory(boolean preferExtensionRenderer) {
    // preferExtensionRenderer is ignored; the mode is always 0
    com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(context);
    renderersFactory.setExtensionRendererMode(0);
    return renderersFactory;
  }

  /**
   * Synchronized and lazy because SimpleCache allows only one instance per directory at a time,
   * and a second construction on the same folder throws, so every caller must share this one.
   */
  public synchronized Cache getDownloadCache() {
    if (downloadCache == null) {
      File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
      // NoOpCacheEvictor never removes content, so downloaded media stays until it is removed
      // explicitly.
      NoOpCacheEvictor tue = new NoOpCacheEvictor();
      // The database provider is shared with the download index built in getDownloadTracker,
      // whichever method creates it first.
      if (databaseProvider == null) {
        databaseProvider = new com.google.android.exoplayer2.database.ExoDatabaseProvider(context);
      }
      downloadCache = new SimpleCache(downloadContentDirectory, tue, databaseProvider,null,false,false);
    }
    return downloadCache;
  }

  public final File getDownloadDirectory() {
    if (downloadDirectory == null) {
      // getExternalFilesDir returns null when external storage is unavailable; the app's internal
      // files directory is the fallback.
      downloadDirectory = context.getExternalFilesDir(null);
      if (downloadDirectory == null) {
        downloadDirectory = context.getFilesDir();
      }
    }
    return downloadDirectory;
  }

  /**
   * Creates the manager and the tracker together on the first call, under the same lock that
   * getDownloadCache uses.
   */
  public DownloadTracker getDownloadTracker() {
    synchronized (this) {
      if (downloadManager == null) {
        if (databaseProvider == null) {
          databaseProvider = new com.google.android.exoplayer2.database.ExoDatabaseProvider(context);
        }
        DefaultDownloadIndex actionFile = new DefaultDownloadIndex(databaseProvider);
        // Legacy action files are folded into the index before the DownloadManager is created, so
        // the manager loads the migrated downloads; entries from tracked_actions are added as
        // completed.
        upgradeActionFile("actions", actionFile, false);
        upgradeActionFile("tracked_actions", actionFile, true);

        // Downloaders fetch over HTTP and write into the download cache, the same cache the
        // tracker's source reads from.
        CacheDataSource.Factory downloaderHelper =
                new CacheDataSource.Factory().setCache(getDownloadCache()).setUpstreamDataSourceFactory(buildHttpDataSourceFactory());

        downloadManager = new DownloadManager(context, actionFile, new com.google.android.exoplayer2.offline.DefaultDownloaderFactory(downloaderHelper));
        downloadTracker = new DownloadTracker(context, buildDataSourceFactory(), downloadManager);
      }
    }
    return downloadTracker;
  }

  public final void upgradeActionFile(
          String fileName, DefaultDownloadIndex actionFile, boolean addNewDownloadsAsCompleted) {
    try {
      // upgradeAndDelete does nothing when the file is absent; the first true deletes the file
      // even if the upgrade fails.
      com.google.android.exoplayer2.offline.ActionFileUpgradeUtil.upgradeAndDelete(
              new File(getDownloadDirectory(), fileName),
              null,
              actionFile,
              true,
              addNewDownloadsAsCompleted);
    } catch (IOException e) {
      // A failed migration is only logged, and the manager then starts with whatever the index
      // already holds.
      Log.e("DemoApplication", "Failed to upgrade action file: " + fileName, e);
    }
  }

}
