/*
 * Dialog button handler for the cancel choice on the provider update screen: it cancels the dialog
 * that delivered the click.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class ProviderUpdateCancelListener implements DialogInterface.OnClickListener {
    final ProviderUpdateActivity activity;

    ProviderUpdateCancelListener(ProviderUpdateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
