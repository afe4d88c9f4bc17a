/*
 * Dialog button handler for the cancel choice on the provider add screen: it cancels the dialog
 * that delivered the click.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class ProviderAddCancelListener implements DialogInterface.OnClickListener {
    final ProviderAddActivity activity;

    ProviderAddCancelListener(ProviderAddActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
