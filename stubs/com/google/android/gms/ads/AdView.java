/*
 * Stand-in for the Google Mobile Ads banner view (com.google.android.gms.ads.AdView), which is not
 * served by Maven Central. A plain View: no ad network is reached and nothing ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Asks for a banner: there is no ad network here, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
