// Stand-in for the ad network's listener interface (the ad network's SDK is not available).
// Screens implement it; with no ad network, nothing calls it. No network work.
package app.ads.listener;

public interface AdListener {

    void onAdDataDownloaded();

    void onInternetConnected();

    void onInternetDisconnected();
}
