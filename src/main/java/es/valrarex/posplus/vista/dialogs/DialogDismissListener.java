/*
 * Negative-button handler for the tax delete confirmation, which dismisses the AlertDialog it was
 * built with rather than the interface passed to onClick.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final TaxOptionsListener owner;
    final AlertDialog dialog;
    DialogDismissListener(TaxOptionsListener own, AlertDialog dial){this.owner=own; dialog=dial;}

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        dialog.dismiss();
    }
}
