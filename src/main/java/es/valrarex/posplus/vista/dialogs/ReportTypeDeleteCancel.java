/*
 * Handles the No button of the report type delete confirmation by closing that dialog, leaving
 * data unchanged.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ReportTypeDeleteCancel implements DialogInterface.OnClickListener {
    final ReportTypeOptionsListener    owner ;
    final AlertDialog             parent;

    ReportTypeDeleteCancel(ReportTypeOptionsListener owner, AlertDialog dialog){
        this.owner   = owner ;
        this.parent  = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored dialog rather than the dialog passed to the callback.
        parent.dismiss();
    }
}
