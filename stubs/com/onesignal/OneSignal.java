// Stand-in for the OneSignal push service SDK (not available here). Initialising it does nothing:
// no push service, no network work.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public static void initWithContext(Context context) {
    }

    /**
     * The id is ignored here, whereas OneSignal's SDK keeps it.
     */
    public static void setAppId(String appId) {
    }
}
