/*
 * Cancel button handler for the sale dialog: it cancels the dialog, then finishes
 * RegisterSaleActivity with result code 0.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class RegisterSaleCancelListener implements DialogInterface.OnClickListener {
	final RegisterSaleActivity	activity;
	
	RegisterSaleCancelListener(RegisterSaleActivity theActivity) {
		activity = theActivity;
	}

	@Override
    public void onClick (DialogInterface dialog, int id) {
        dialog.cancel();
        activity.setResult(0);
        activity.finish();
    }
}
