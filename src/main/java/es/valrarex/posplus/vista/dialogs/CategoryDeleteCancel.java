/*
 * Handles the No button of the category delete confirmation by closing that dialog, so no data
 * changes.
 */
package es.valrarex.posplus.vista.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CategoryDeleteCancel implements DialogInterface.OnClickListener {
    final CategoryOptionsListener owner;
    final AlertDialog             parent;

    CategoryDeleteCancel(CategoryOptionsListener owner, AlertDialog dialog){
        this.owner   = owner ;
        this.parent  = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the stored dialog rather than the dialog passed to the callback.
        parent.dismiss();
    }
}
