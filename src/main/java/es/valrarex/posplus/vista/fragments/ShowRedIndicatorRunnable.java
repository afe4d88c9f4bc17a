/*
 * Shows the print status icon with a red background. PosMainFragment posts it to that icon on
 * message 61458, and it reaches the fragment through the handler's getFragment.
 */
package es.valrarex.posplus.vista.fragments;

import android.graphics.Color;
import android.view.View;

class ShowRedIndicatorRunnable implements Runnable {
    final PosMainFragment.MessageHandler handler;

    ShowRedIndicatorRunnable(PosMainFragment.MessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.getFragment().printStatusIcon.setVisibility(View.VISIBLE);
        handler.getFragment().printStatusIcon.setBackgroundColor(Color.RED);
    }
}
