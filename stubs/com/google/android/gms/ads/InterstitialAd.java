/*
 * Stand-in for the Google Mobile Ads full-screen ad (com.google.android.gms.ads.InterstitialAd), not
 * served by Maven Central. Nothing ever loads: isLoaded() stays false, so callers never show it.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks for an ad: there is no ad network here, so none is ever loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad; as none ever loads, there is nothing to show. */
    public void show() {
    }
}
