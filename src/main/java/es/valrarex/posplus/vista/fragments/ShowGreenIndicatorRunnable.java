/*
 * Shows the print status icon with a green background. PosMainFragment posts it to that icon on
 * message 61457, and it reaches the fragment through the handler's getFragment.
 */
package es.valrarex.posplus.vista.fragments;

import android.graphics.Color;
import android.view.View;

class ShowGreenIndicatorRunnable implements Runnable {
    final PosMainFragment.MessageHandler handler;

    ShowGreenIndicatorRunnable(PosMainFragment.MessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.getFragment().printStatusIcon.setVisibility(View.VISIBLE);
        handler.getFragment().printStatusIcon.setBackgroundColor(Color.GREEN);
    }
}
