/*
 * Ad listener that asks the owning MainActivity to load the next interstitial whenever an ad is
 * closed.
 */
package es.valrarex.posplus.vista;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener {

    final MainActivity activity;

    AdClosedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadInterstitial();
    }
}
