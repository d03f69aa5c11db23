/*
 * Declares a binder interface for a custom tabs service, plus a client proxy that turns each call
 * into a Parcel transaction on a remote binder. Each proxy method writes the interface token and
 * then its arguments in a fixed order. It calls transact with its own code (2 for warmup, 3 for
 * newSession, 4 for mayLaunchUrl) and rethrows any exception carried in the reply. It then reads
 * one int as the boolean result. The codes and the order of writes must match what the receiving
 * side reads, or the arguments are misread.
 */
package app.customtabs;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface CustomTabsService extends IInterface {
    boolean mayLaunchUrl(
            CustomTabsCallback sessionId,
            Uri url,
            Bundle extra,
            List<Bundle> otherLikelyBundles
    ) throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(CustomTabsCallback callback) throws RemoteException;

    abstract class CustomTabsServiceStub extends Binder implements CustomTabsService {

        public static final int VERSION = 0;

        /**
         * Client-side proxy that forwards each call to the remote service binder.
         */
        public static class CustomTabsServiceProxy implements CustomTabsService {
            /**
             * Binder that every call is sent to; asBinder hands it back, so the proxy stands for
             * the remote object.
             */
            public IBinder mRemote;

            public CustomTabsServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean newSession(CustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The callback is cast to CustomTabsCallbackProxy, so passing any other
                    // implementation throws ClassCastException here, before anything is sent.
                    data.writeStrongBinder((CustomTabsCallback.CustomTabsCallbackProxy) callback);
                    // Flags 0 makes this a two-way call: transact blocks until the reply parcel
                    // has been filled.
                    mRemote.transact(3, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply, and
                    // consumes the header that comes before the result, so it must run before
                    // readInt.
                    reply.readException();
                    // Any nonzero int counts as true and 0 as false.
                    return reply.readInt() != 0;
                } finally {
                    // Both parcels come from a pool and are handed back in finally, so they are
                    // released even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean mayLaunchUrl(CustomTabsCallback sessionId, Uri url, Bundle extra, List<Bundle> otherLikelyBundles) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    //1. sessionID
                    data.writeStrongBinder(((CustomTabsCallback.CustomTabsCallbackProxy) sessionId));
                    //2. url
                    if (url != null) {
                        // A presence flag of 1 or 0 comes before each nullable argument, so the
                        // reader knows whether a Uri follows; a null url sends only the 0.
                        data.writeInt(1);
                        url.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    //3. extra
                    if (extra != null) {
                        data.writeInt(1);
                        extra.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    //4. otherLikelyBundles
                    data.writeTypedList(otherLikelyBundles);

                    // Code 4 belongs to mayLaunchUrl; code 2 is used by warmup and code 3 by
                    // newSession.
                    mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
