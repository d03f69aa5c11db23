package b.h.a.download;

import android.content.Context;
import android.util.Log;

import b.d.b.b.i1.f_2;
import b.d.b.b.i1.m;
import b.d.b.b.i1.q;
import b.d.b.b.o1.a0;
import b.d.b.b.o1.k0.c_2;
import b.d.b.b.o1.k0.g_2;
import b.d.b.b.o1.k0.u;
import b.d.b.b.o1.k0.w;
import b.d.b.b.o1.t;
import b.d.b.b.o1.v;
import b.d.b.b.o1.z;
import b.d.b.b.p1.e0;

import java.io.File;
import java.io.IOException;

public class DownloadManagerProvider {

  public Context context = null;
  public String userAgent;
  public File downloadDirectory;
  public m downloadManager;
  public c_2 downloadCache;
  public DownloadTracker downloadTracker;
  public b.d.b.b.c1.b_2 databaseProvider;

  public static DownloadManagerProvider instance;

  public DownloadManagerProvider() {
  }

  /**
   * Only the first context passed is kept; later calls return the same instance whatever context
   * they pass.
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
    userAgent = e0.B(context, "ExoPlayer2DownloadManager");
  }

  public a0.b_2 buildHttpDataSourceFactory() {
    return new v(userAgent);

  }

  public b.d.b.b.o1.m.a buildDataSourceFactory() {
    t upstreamFactory = new t(context, buildHttpDataSourceFactory());
    c_2 cache = getDownloadCache();

    return new g_2(cache, upstreamFactory, new z(), null, 2, null, null);
  }

  public b.d.b.b.a0 buildRenderersFactory(boolean preferExtensionRenderer) {
    // preferExtensionRenderer is ignored; the mode is always 0
    b.d.b.b.a0 renderersFactory = new b.d.b.b.a0(context);
    renderersFactory.c = 0;
    return renderersFactory;
  }

  /**
   * Synchronized so the cache is built once; its content lives in a "downloads" subfolder of the
   * download directory.
   */
  public synchronized c_2 getDownloadCache() {
    if (downloadCache == null) {
      File downloadContentDirectory = new File(getDownloadDirectory(), "downloads");
      u tue = new u();
      if (databaseProvider == null) {
        databaseProvider = new b.d.b.b.c1.c_2(context);
      }
      downloadCache = new w(downloadContentDirectory, tue, databaseProvider,null,false,false);
    }
    return downloadCache;
  }

  public final File getDownloadDirectory() {
    if (downloadDirectory == null) {
      // App-specific external storage is preferred, and the internal files directory is used when
      // it is unavailable.
      downloadDirectory = context.getExternalFilesDir(null);
      if (downloadDirectory == null) {
        downloadDirectory = context.getFilesDir();
      }
    }
    return downloadDirectory;
  }

  /**
   * The first call builds the manager and tracker, and every later call returns that same tracker.
   */
  public DownloadTracker getDownloadTracker() {
    synchronized (this) {
      if (downloadManager == null) {
        if (databaseProvider == null) {
          databaseProvider = new b.d.b.b.c1.c_2(context);
        }
        f_2 actionFile = new f_2(databaseProvider);
        // Legacy action files are imported into the index before the manager is created on it.
        // Entries from "tracked_actions" are added as completed.
        upgradeActionFile("actions", actionFile, false);
        upgradeActionFile("tracked_actions", actionFile, true);

        q downloaderHelper =
                new q(getDownloadCache(), buildHttpDataSourceFactory());

        downloadManager = new m(context, actionFile, new b.d.b.b.i1.g_2(downloaderHelper));
        downloadTracker = new DownloadTracker(context, buildDataSourceFactory(), downloadManager);
      }
    }
    return downloadTracker;
  }

  public final void upgradeActionFile(
          String fileName, f_2 actionFile, boolean addNewDownloadsAsCompleted) {
    try {
      d.v.a.T(
              new File(getDownloadDirectory(), fileName),
              null,
              actionFile,
              true,
              addNewDownloadsAsCompleted);
    } catch (IOException e) {
      // A failed import is only logged, so the manager still starts with whatever the index
      // already holds.
      Log.e("DemoApplication", "Failed to upgrade action file: " + fileName, e);
    }
  }

}
