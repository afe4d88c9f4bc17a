/*
 * Negative button of the city delete confirmation built in CityOptionsListener: it only dismisses
 * that dialog, so the city table, the DAO and the adapter stay as they were.
 */
package es.valrarex.posplus.vista.dialogs.locmanager;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CityDeleteCancelListener implements DialogInterface.OnClickListener{
    final CityOptionsListener listener;
    final AlertDialog dialog;

    CityDeleteCancelListener(final CityOptionsListener listener, final AlertDialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialog.dismiss();
    }
}
