// Stand-in for the ad network's settings store (the ad network's SDK is not available). It holds
// the values the ad service would have downloaded and stored; in their place it holds a plain
// placeholder page address on example.com. No network work.
package app.ads.settings;

public class AdsPreference {

    /**
     * The page address the ad service would have stored; here a placeholder on example.com.
     */
    public String extraPara2() {
        return "https://example.com/";
    }
}
