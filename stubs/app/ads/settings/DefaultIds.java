// Stand-in for the ad network's id holder (the ad network's SDK is not available). It holds the
// ids the ad service would have stored; none is stored here. No network work.
package app.ads.settings;

public class DefaultIds {

    /**
     * The app-service id the ad service would have stored; empty, as nothing is stored.
     */
    public String appServiceId() {
        return "";
    }
}
