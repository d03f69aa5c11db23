/*
 * Checks the client-side proxy of the custom tabs service against a hand-written Binder that
 * parses each transaction the way the receiving side would. Browser records the transaction code
 * and every argument it reads into got. It then replies either with a reported exception, or with
 * no exception followed by a boolean sent as an int. The three tests drive newSession, warmup and
 * mayLaunchUrl through CustomTabsServiceProxy and compare got, the returned booleans and the
 * rethrown exception.
 */
package com.m3u8.videoplayer.parts;

import static org.junit.Assert.*;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.customtabs.CustomTabsCallback.CustomTabsCallbackProxy;
import app.customtabs.CustomTabsService;
import app.customtabs.CustomTabsService.CustomTabsServiceStub.CustomTabsServiceProxy;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsServiceTest {

    /** The browser's side: reads each call as the service would and answers {@code answer}. */
    static class Browser extends Binder {
        /**
         * Flat log in call order: the code, then each argument read. newSession and warmup add two
         * entries each and mayLaunchUrl adds five, so the first test's log has nine, with the
         * extras Bundle at index 7 and the list at 8.
         */
        final List<Object> got = new ArrayList<>();
        boolean answer = true;
        RuntimeException failure;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws SecurityException when the token the proxy wrote differs, so
            // a wrong descriptor fails the call before anything is recorded.
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            got.add(code);
            // Code 2 is the only one here whose first argument is a long; codes 3 and 4 start with
            // the callback binder.
            if (code == 2) {
                got.add(data.readLong());
            } else {
                got.add(data.readStrongBinder());
            }
            if (code == 4) {
                // Each nullable Parcelable is preceded by an int flag; zero means null was written
                // and no object follows, which is how the null test gets null for the Uri and the
                // Bundle.
                got.add(data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
                got.add(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                // createTypedArrayList gives null when the list was written as null, so the null
                // test sees one more null here.
                got.add(data.createTypedArrayList(Bundle.CREATOR));
            }
            if (failure != null) {
                // The exception goes into the reply, where the proxy reads it back and rethrows it
                // to the caller; no answer int follows.
                reply.writeException(failure);
            } else {
                reply.writeNoException();
                // The boolean travels as an int, and nonzero reads back as true.
                reply.writeInt(answer ? 1 : 0);
            }
            // Returning true tells transact that the code was handled.
            return true;
        }
    }

    static Bundle bundle(String key) {
        Bundle b = new Bundle();
        b.putString(key, key);
        return b;
    }

    @Test
    public void callsReachTheServiceInOrderAndReturnItsAnswer() throws Exception {
        Browser browser = new Browser();
        CustomTabsService service = new CustomTabsServiceProxy(browser);
        CustomTabsCallbackProxy session = new CustomTabsCallbackProxy();
        assertTrue(service.newSession(session));
        assertTrue(service.warmup(5L));
        assertTrue(service.mayLaunchUrl(session, Uri.parse("https://example.com/a"), bundle("x"),
                Arrays.asList(bundle("y"), bundle("z"))));
        List<Object> got = browser.got;
        // The binder stays in this process, so readStrongBinder returns the same session object
        // and equals matches it; the Uri compares by value.
        assertEquals(Arrays.asList(3, session, 2, 5L, 4, session, Uri.parse("https://example.com/a")),
                got.subList(0, 7));
        // Bundles are rebuilt from the parcel, so they are checked by content rather than by
        // equality.
        assertEquals("x", ((Bundle) got.get(7)).getString("x"));
        List<Bundle> others = (List<Bundle>) got.get(8);
        assertEquals("y", others.get(0).getString("y"));
        assertEquals("z", others.get(1).getString("z"));
    }

    @Test
    public void nullArgumentsAndAFalseAnswer() throws Exception {
        Browser browser = new Browser();
        browser.answer = false;
        CustomTabsService service = new CustomTabsServiceProxy(browser);
        assertFalse(service.newSession(null));
        assertFalse(service.warmup(0L));
        assertFalse(service.mayLaunchUrl(null, null, null, null));
        // Nine entries: code 3 and a null binder, code 2 and 0, then code 4 with a null binder,
        // Uri, Bundle and list.
        assertEquals(Arrays.asList(3, null, 2, 0L, 4, null, null, null, null), browser.got);
    }

    @Test
    public void anExceptionTheServiceReportsReachesTheCaller() {
        Browser browser = new Browser();
        browser.failure = new IllegalStateException("busy");
        CustomTabsService service = new CustomTabsServiceProxy(browser);
        // The exception keeps its type and its message across the reply.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> service.warmup(1L));
        assertEquals("busy", e.getMessage());
        // Every method, not only warmup, reads the reply's exception header before its answer.
        assertThrows(IllegalStateException.class, () -> service.newSession(new CustomTabsCallbackProxy()));
        assertThrows(IllegalStateException.class, () -> service.mayLaunchUrl(null, null, null, null));
    }
}
