/*
 * Negative-button handler for the dialog raised through a UserManOptionsListener: it only
 * dismisses the AlertDialog it was built with, leaving the user table and adapter as they were.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ItemCancelListener implements DialogInterface.OnClickListener {

    final UserManOptionsListener holder;

    final AlertDialog dialog;

    ItemCancelListener(final UserManOptionsListener holder, final AlertDialog dialog) {
        super();
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        this.dialog.dismiss();
    }
}
