/*
 * Dialog button handler that closes the session through MainActivity, without cancelling the
 * dialog itself as DialogCancelListener does.
 */
package es.valrarex.posplus.vista;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.closeSession();
    }
}
