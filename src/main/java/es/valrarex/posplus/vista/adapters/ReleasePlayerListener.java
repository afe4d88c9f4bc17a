/*
 * Completion callback that releases whichever MediaPlayer reports finished playback, freeing the
 * player once its sound ends.
 */
package es.valrarex.posplus.vista.adapters;

import android.media.MediaPlayer;

class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    final SaleGridAdapter3 owner;

    ReleasePlayerListener(SaleGridAdapter3 owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        arg0.release();
    }
}
