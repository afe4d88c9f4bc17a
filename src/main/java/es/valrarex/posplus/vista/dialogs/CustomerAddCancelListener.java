/*
 * Dialog button handler for the cancel choice: it cancels the dialog that delivered the click, so
 * nothing typed there is inserted.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class CustomerAddCancelListener implements DialogInterface.OnClickListener {
    final CustomerAddActivity activity;

    CustomerAddCancelListener(CustomerAddActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
