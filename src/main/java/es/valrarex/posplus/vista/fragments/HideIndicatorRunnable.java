/*
 * Hides the print status icon of the fragment reached through its handler; PosMainFragment posts
 * it to that icon on message 61456.
 */
package es.valrarex.posplus.vista.fragments;

import android.view.View;

class HideIndicatorRunnable implements Runnable {
    final PosMainFragment.MessageHandler handler;

    HideIndicatorRunnable(PosMainFragment.MessageHandler handler) {
        this.handler = handler;
    }

    public void run() {
        handler.getFragment().printStatusIcon.setVisibility(View.GONE);
    }
}
