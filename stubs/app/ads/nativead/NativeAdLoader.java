// Stand-in for the ad network's native ad loader (the ad network's SDK is not available).
// There is no ad to show, so both cards are hidden. No network work.
package app.ads.nativead;

import android.app.Activity;
import android.view.View;

import androidx.cardview.widget.CardView;

public class NativeAdLoader {

    public NativeAdLoader(Activity activity) {
    }

    public void showNativeAd(CardView cardLayout, CardView adContainer) {
        cardLayout.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }
}
