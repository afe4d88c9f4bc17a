/*
 * Handles the No button of the payment method delete confirmation by closing that dialog, leaving
 * data unchanged.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class PayMethodDeleteCancel implements DialogInterface.OnClickListener {
    final PayMethodsOptionsListener owner;
    final AlertDialog parent   ;

    PayMethodDeleteCancel(PayMethodsOptionsListener owner, AlertDialog dialog){
        this.owner    = owner;
        this.parent  = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored dialog rather than the dialog passed to the callback.
        parent.dismiss();
    }
}
