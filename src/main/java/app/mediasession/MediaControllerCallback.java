/*
 * Implements both ends of a one-way binder callback for media controller events. A caller gets a
 * MediaControllerCallback through asInterface: a binder registered in this process yields the stub
 * itself, and any other binder yields a proxy. The proxy packs each event into a Parcel behind the
 * interface token and sends it with a transaction code. The stub's onTransact checks the token,
 * rebuilds the arguments in the same order and calls the matching method, which a subclass
 * supplies. Codes 2 to 8 map to the seven callback methods on both sides. Changing a code or a
 * write order on one side needs the same change on the other.
 */
package app.mediasession;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import java.util.List;

public interface MediaControllerCallback extends IInterface {
    void onSessionDestroyed() throws RemoteException;

    void onExtrasChanged(Bundle extras) throws RemoteException;

    void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException;

    void onPlaybackStateChanged(PlaybackStateCompat state) throws  RemoteException;

    void onAudioInfoChanged(ParcelableVolumeInfo info) throws RemoteException;

    void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException;

    void onQueueTitleChanged(CharSequence title) throws RemoteException;

    abstract class MediaControllerCallbackStub extends Binder implements MediaControllerCallback {

        public MediaControllerCallbackStub() {
            // Registering the stub under the descriptor makes queryLocalInterface on this binder
            // return the stub itself, which is what asInterface relies on to skip parceling
            // in-process.
            attachInterface(this, "android.support.v4.media.session.IMediaControllerCallback");
        }


        /**
         * Returns the local implementation for the binder, or a proxy to the remote one.
         */
        public static MediaControllerCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("android.support.v4.media.session.IMediaControllerCallback");
            // Only an object that really is a MediaControllerCallback is returned directly;
            // another interface registered under the same descriptor falls through to the proxy.
            if (iface != null && iface instanceof MediaControllerCallback) {
                return (MediaControllerCallback) iface;
            }
            // Otherwise the binder is wrapped, so every call on the result goes through transact.
            return new MediaControllerCallbackProxy(obj);
        }


        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, while the proxy returns the remote one.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes 1, 9, 10, 11, 12 and 13 have no method in this interface: their arguments are
            // read and nothing is called.
            switch (code) {
                // INTERFACE_TRANSACTION is Binder's descriptor query; the reply names this
                // interface so the caller can check which interface it reached.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("android.support.v4.media.session.IMediaControllerCallback");
                    return true;
                }

                case 1: {
                    // enforceInterface reads the token that the proxy wrote with
                    // writeInterfaceToken and throws if it names another interface, so every case
                    // starts with it before reading arguments.
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // A string and then an optional flagged Bundle are read and dropped.
                    data.readString();
                    if (data.readInt() != 0) {
                        Bundle.CREATOR.createFromParcel(data);
                    }
                    return true;
                }

                case 2: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    onSessionDestroyed();
                    return true;
                }

                case 3: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    PlaybackStateCompat state = null;
                    // The int is the proxy's presence flag: 0 means the sender passed null, so
                    // onPlaybackStateChanged receives null; 1 means a state follows and is rebuilt
                    // from the next bytes.
                    if (data.readInt() != 0) {
                        state = PlaybackStateCompat.CREATOR.createFromParcel(data);
                    }
                    onPlaybackStateChanged(state);
                    return true;
                }

                case 4: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    MediaMetadataCompat metadata = null;
                    if (data.readInt() != 0) {
                        metadata = MediaMetadataCompat.CREATOR.createFromParcel(data);
                    }
                    onMetadataChanged(metadata);
                    return true;
                }

                case 5: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // No presence flag here: the queue is read as a typed list, matching
                    // writeTypedList in the proxy's onQueueChanged.
                    List<MediaSessionCompat.QueueItem> queue =
                            data.createTypedArrayList(MediaSessionCompat.QueueItem.CREATOR);
                    onQueueChanged(queue);
                    return true;
                }

                case 6: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    CharSequence title = null;
                    if (data.readInt() != 0) {
                        // CHAR_SEQUENCE_CREATOR pairs with TextUtils.writeToParcel in the proxy's
                        // onQueueTitleChanged.
                        title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(data);
                    }
                    onQueueTitleChanged(title);
                    return true;
                }

                case 7: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    Bundle extras = null;
                    if (data.readInt() != 0) {
                        // Same flag rule as case 3; a 0 delivers null extras.
                        extras = Bundle.CREATOR.createFromParcel(data);
                    }
                    onExtrasChanged(extras);
                    return true;
                }

                case 8: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    ParcelableVolumeInfo info = null;
                    if (data.readInt() != 0) {
                        // Same flag rule; the volume info is rebuilt through
                        // ParcelableVolumeInfo.CREATOR.
                        info = ParcelableVolumeInfo.CREATOR.createFromParcel(data);
                    }
                    onAudioInfoChanged(info);
                    return true;
                }

                case 9: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // Codes 9, 10, 11 and 12 carry one int that is read and discarded.
                    data.readInt();
                    return true;
                }

                case 10: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    data.readInt();
                    return true;
                }

                case 11: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    data.readInt();
                    return true;
                }

                case 12: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    data.readInt();
                    return true;
                }

                case 13: {
                    data.enforceInterface("android.support.v4.media.session.IMediaControllerCallback");
                    // Code 13 carries nothing beyond the token.
                    return true;
                }
            }
            // Codes not listed go to Binder.onTransact, which handles the framework's own codes
            // and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Client-side proxy that sends one-way calls to the remote callback binder.
         */
        public static class MediaControllerCallbackProxy implements MediaControllerCallback {
            /**
             * Remote binder that every event is sent to.
             */
            public IBinder mRemote;

            public MediaControllerCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSessionDestroyed() throws RemoteException {
                // Only a request parcel is obtained, because one-way calls get no reply.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    // FLAG_ONEWAY with a null reply makes the call asynchronous: transact returns
                    // without waiting for the receiver, and no result or exception comes back.
                    mRemote.transact(2, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    // Writes 1 and then the metadata, or only 0 for null, matching the flag that
                    // case 4 reads first.
                    if (metadata != null) {
                        _data.writeInt(1);
                        // Written by writeToParcel; case 4 rebuilds it through
                        // MediaMetadataCompat.CREATOR, so both sides must use the same layout.
                        metadata.writeToParcel(_data, 0);

                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(4, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }


            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    // The same 1-or-0 flag layout that case 3 expects.
                    if (state != null) {
                        _data.writeInt(1);
                        state.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 3 here and case 3 in onTransact must stay paired, as must each other
                    // code in this proxy.
                    mRemote.transact(3, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    // writeTypedList writes the element count and then each QueueItem, which is
                    // the layout createTypedArrayList expects in case 5.
                    _data.writeTypedList(queue);
                    mRemote.transact(5, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onQueueTitleChanged(CharSequence title) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    // A null title sends only the 0 flag, and case 6 then delivers null.
                    if (title != null) {
                        _data.writeInt(1);
                        TextUtils.writeToParcel(title, _data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(6, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onExtrasChanged(Bundle extras) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    // Extras use the same flag layout as case 7.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(7, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void onAudioInfoChanged(ParcelableVolumeInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaControllerCallback");
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Code 8 is read by case 8 as a flagged ParcelableVolumeInfo.
                    mRemote.transact(8, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }

    }
}
