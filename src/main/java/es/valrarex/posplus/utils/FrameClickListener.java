/*
 * Click listener that keeps the BarcodeActivity passed to it; its onClick takes no action.
 */
package es.valrarex.posplus.utils;

import android.view.View;

class FrameClickListener implements View.OnClickListener {

    final BarcodeActivity activity;

    FrameClickListener(BarcodeActivity barcodeActivity) {
        activity = barcodeActivity;
    }

    @Override
    public void onClick(View v) {
    }
}
