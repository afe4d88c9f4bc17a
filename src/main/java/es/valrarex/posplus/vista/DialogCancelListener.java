/*
 * Dialog button handler that cancels the dialog and then closes the session through MainActivity.
 */
package es.valrarex.posplus.vista;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling first dismisses the dialog before closeSession runs.
        dialog.cancel();
        activity.closeSession();
    }

}
