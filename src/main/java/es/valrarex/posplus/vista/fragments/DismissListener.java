/*
 * Closes the dialog it was built with when its button is pressed, ignoring both the button code
 * and the dialog passed to the callback.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final AlertDialog dialog;
    final SettingsMenuListener listener;

    DismissListener(SettingsMenuListener owner, AlertDialog dialog) {
        this.listener=owner;
        this.dialog=dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored dialog; the callback's own dialog argument is never used.
        this.dialog.dismiss();
    }
}
