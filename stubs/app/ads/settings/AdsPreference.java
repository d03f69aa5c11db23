// Stand-in for the ad network's settings store (the ad network's SDK is not available). It holds
// the values the ad service would have downloaded and stored; none is stored here. No network work.
package app.ads.settings;

public class AdsPreference {

    /**
     * The address the ad service would have stored; empty, as nothing is stored.
     */
    public String extraPara2() {
        return "";
    }
}
