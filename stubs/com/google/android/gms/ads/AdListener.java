/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads.AdListener), not served by
 * Maven Central. Since no ad ever loads or shows, none of its callbacks is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
