/*
 * Stand-in for the Google Mobile Ads entry point (com.google.android.gms.ads.MobileAds), not served by
 * Maven Central. Initialising contacts no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
