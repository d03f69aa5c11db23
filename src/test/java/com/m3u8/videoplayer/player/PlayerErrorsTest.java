/*
 * Checks how the player activity handles bad launch intents. Each case copies a valid intent for a
 * folder video, spoils one field, and expects the activity to finish with a matching error toast.
 * An ad tag without the ads extension only shows a toast, and playback goes on.
 */
package com.m3u8.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.activity.PhoneVideoPlayerWithOrientationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerErrorsTest extends PlayerTestBase {

    @Test
    public void anUnknownActionAbrAlgorithmStereoModeOrDrmSchemeToastsAndFinishes() throws Exception {
        Intent good = tapInFolder(0, "beach.mp4");
        // Each row holds the field to spoil, its bad value and the expected toast text; action is
        // set on the intent, and the others go in as string extras.
        String[][] cases = {
                {"action", "android.intent.action.VIEW", app.getString(R.string.unexpected_intent_action, "android.intent.action.VIEW")},
                {"abr_algorithm", "fastest", app.getString(R.string.error_unrecognized_abr_algorithm)},
                {"spherical_stereo_mode", "sideways", app.getString(R.string.error_unrecognized_stereo_mode)},
                {"drm_scheme", "nodrm", app.getString(R.string.error_drm_unsupported_scheme)}};
        for (String[] bad : cases) {
            // A fresh copy for each case, so one spoiled field never carries over into the next.
            Intent intent = new Intent(good);
            if (bad[0].equals("action")) {
                intent.setAction(bad[1]);
            } else {
                intent.putExtra(bad[0], bad[1]);
            }
            // Cleared so the toast checked below can only come from this case.
            ShadowToast.reset();
            ActivityController<PhoneVideoPlayerWithOrientationActivity> c = Robolectric
                    .buildActivity(PhoneVideoPlayerWithOrientationActivity.class, intent).create();
            // A case may already finish during create; start runs only when it has not, so checks
            // made at start are reached as well.
            if (!c.get().isFinishing()) {
                c.start();
            }
            assertTrue(bad[0], c.get().isFinishing());
            assertEquals(bad[2], ShadowToast.getTextOfLatestToast());
            // Stopped and destroyed so each case releases its activity before the next one.
            c.stop().destroy();
        }
    }

    @Test
    public void anAdTagWithoutTheAdsExtensionToastsAndPlaysTheVideo() throws Exception {
        // The ad tag points at a local address, and the test expects a toast rather than a
        // finished activity.
        Intent intent = tapInFolder(0, "beach.mp4").putExtra("ad_tag_uri", "http://127.0.0.1:9/ad.xml");
        PhoneVideoPlayerWithOrientationActivity p = open(intent).get();
        assertEquals(app.getString(R.string.ima_not_loaded), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertTrue(plays(path(0)));
    }
}
