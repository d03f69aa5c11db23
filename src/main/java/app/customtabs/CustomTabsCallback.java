/*
 * An empty binder interface whose proxy is its own Binder, so the object itself serves as the
 * session token sent across processes.
 */
package app.customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The session handle CustomTabsService sends to the browser: the proxy is the Binder written
 * with writeStrongBinder.
 */
public interface CustomTabsCallback extends IInterface {

    public static class CustomTabsCallbackProxy extends Binder implements CustomTabsCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
