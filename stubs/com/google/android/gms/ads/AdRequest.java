/*
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads.AdRequest), not served by
 * Maven Central. It carries nothing: no ad is ever requested from a network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
