/*
 * Tests a media controller callback stub and its proxy across a parcel round trip. remote wraps a
 * stub in a Binder that turns each request parcel into bytes and back before passing it on. The
 * proxy returned by asInterface therefore writes the arguments, and Recorder, the stub, reads
 * freshly built objects. The tests compare what Recorder logged with what was sent, check null
 * handling, the asInterface shortcuts and the descriptor reply. They also probe how the stub
 * treats codes with no overridden method, unknown codes and a foreign interface token.
 */
package com.m3u8.videoplayer.parts;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mediasession.MediaControllerCallback;
import app.mediasession.MediaControllerCallback.MediaControllerCallbackStub;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerCallbackTest {
    /**
     * The interface token the proxy writes first and the stub checks before reading arguments; the
     * raw-transaction tests build their parcels with it by hand.
     */
    static final String TOKEN = "android.support.v4.media.session.IMediaControllerCallback";

    /** Records what each method got. */
    static class Recorder extends MediaControllerCallbackStub {
        /**
         * One entry per call, in arrival order; onSessionDestroyed logs a marker string because it
         * has no argument to record.
         */
        final List<Object> got = new ArrayList<>();
        public void onSessionDestroyed() { got.add("destroyed"); }
        public void onExtrasChanged(Bundle extras) { got.add(extras); }
        public void onMetadataChanged(MediaMetadataCompat metadata) { got.add(metadata); }
        public void onPlaybackStateChanged(PlaybackStateCompat state) { got.add(state); }
        public void onAudioInfoChanged(ParcelableVolumeInfo info) { got.add(info); }
        public void onQueueChanged(List<QueueItem> queue) { got.add(queue); }
        public void onQueueTitleChanged(CharSequence title) { got.add(title); }
    }

    /** As from another process: the bytes cross, not the objects. */
    static IBinder remote(IBinder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // Only the bytes are copied, so every Parcelable the stub receives is rebuilt as
                // it would be in another process, and tests must compare contents, not identity.
                byte[] bytes = data.marshall();
                Parcel copy = Parcel.obtain();
                copy.unmarshall(bytes, 0, bytes.length);
                // The reply parcel is passed through untouched, so whatever the stub writes back
                // reaches the caller.
                return target.transact(code, copy, reply, flags);
            }
        };
    }

    @Test
    public void proxyCallsReachTheStubWithEqualValues() throws Exception {
        Recorder stub = new Recorder();
        // The wrapper Binder has no local interface attached, so asInterface cannot hand back the
        // stub and builds a proxy instead, as the next line confirms.
        MediaControllerCallback proxy = MediaControllerCallbackStub.asInterface(remote(stub));
        assertTrue(proxy instanceof MediaControllerCallbackStub.MediaControllerCallbackProxy);
        proxy.onMetadataChanged(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Trip").build());
        proxy.onPlaybackStateChanged(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 500, 1f).build());
        proxy.onQueueChanged(Arrays.asList(new QueueItem(
                new MediaDescriptionCompat.Builder().setMediaId("a").build(), 7)));
        proxy.onQueueTitleChanged("Queue");
        Bundle extras = new Bundle();
        extras.putInt("n", 3);
        proxy.onExtrasChanged(extras);
        proxy.onAudioInfoChanged(new ParcelableVolumeInfo(1, 3, 2, 10, 4));
        proxy.onSessionDestroyed();

        List<Object> got = stub.got;
        // Seven calls were made and each logs exactly one entry, so any dropped or doubled call
        // shows up in this count.
        assertEquals(7, got.size());
        assertEquals("Trip", ((MediaMetadataCompat) got.get(0)).getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        PlaybackStateCompat state = (PlaybackStateCompat) got.get(1);
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state.getState());
        assertEquals(500, state.getPosition());
        QueueItem item = ((List<QueueItem>) got.get(2)).get(0);
        assertEquals(7, item.getQueueId());
        assertEquals("a", item.getDescription().getMediaId());
        // The title arrives as a CharSequence rebuilt from the parcel, so it is compared through
        // toString.
        assertEquals("Queue", got.get(3).toString());
        assertEquals(3, ((Bundle) got.get(4)).getInt("n"));
        ParcelableVolumeInfo info = (ParcelableVolumeInfo) got.get(5);
        // All five constructor values must come back in their own fields, which catches arguments
        // written and read in different orders.
        assertArrayEquals(new int[]{1, 3, 2, 10, 4},
                new int[]{info.volumeType, info.audioStream, info.controlType, info.maxVolume, info.currentVolume});
        assertEquals("destroyed", got.get(6));
    }

    @Test
    public void nullArgumentsArriveAsNull() throws Exception {
        Recorder stub = new Recorder();
        MediaControllerCallback proxy = MediaControllerCallbackStub.asInterface(remote(stub));
        proxy.onMetadataChanged(null);
        proxy.onPlaybackStateChanged(null);
        proxy.onQueueChanged(null);
        proxy.onQueueTitleChanged(null);
        proxy.onExtrasChanged(null);
        proxy.onAudioInfoChanged(null);
        // onSessionDestroyed is not called here, so six nulls mean every nullable argument came
        // through as null, the queue list included, rather than as an empty value.
        assertEquals(Arrays.asList(null, null, null, null, null, null), stub.got);
    }

    @Test
    public void asInterfaceAndDescriptor() throws Exception {
        Recorder stub = new Recorder();
        // Given the stub itself, asInterface finds it as the local interface and returns it with
        // no proxy; given null it returns null.
        assertSame(stub, MediaControllerCallbackStub.asInterface(stub));
        assertNull(MediaControllerCallbackStub.asInterface(null));
        Parcel reply = Parcel.obtain();
        // INTERFACE_TRANSACTION is answered with the descriptor, which must equal TOKEN for the
        // proxy's token to pass the stub's check.
        assertTrue(remote(stub).transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0));
        assertEquals(TOKEN, reply.readString());
    }

    @Test
    public void codesWithoutAMethodAreConsumedUnknownOnesDeclined() throws Exception {
        Recorder stub = new Recorder();
        // These codes are accepted with true yet reach none of Recorder's methods, as the empty
        // log at the end shows; the zero int after the token gives any code that reads an int
        // argument a value to read.
        for (int code : new int[]{1, 9, 10, 11, 12, 13}) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(TOKEN);
            data.writeInt(0);
            // One-way with a null reply, so nothing is written back.
            assertTrue("code " + code, stub.transact(code, data, null, IBinder.FLAG_ONEWAY));
        }
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(TOKEN);
        // An unmatched code is declined with false instead of being consumed.
        assertFalse(stub.transact(99, data, null, IBinder.FLAG_ONEWAY));
        assertTrue(stub.got.isEmpty());
    }

    @Test
    public void aForeignTokenIsRefused() throws Exception {
        Recorder stub = new Recorder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("other.Interface");
        // A reply parcel is passed so that the refusal can be read back from it.
        stub.transact(2, data, reply, 0);
        // The token check fails before any argument is read, the SecurityException is written into
        // the reply and readException rethrows it; the empty log proves no callback ran.
        assertThrows(SecurityException.class, reply::readException);
        assertTrue(stub.got.isEmpty());
    }
}
