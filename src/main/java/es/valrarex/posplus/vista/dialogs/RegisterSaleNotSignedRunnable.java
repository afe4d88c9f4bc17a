/*
 * UI-thread task that sets the register sale signature label to the not signed string resource.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.R;

class RegisterSaleNotSignedRunnable implements Runnable {
	final RegisterSaleActivity activity;
	RegisterSaleNotSignedRunnable(RegisterSaleActivity activty){this.activity = activty;}
	
	@Override
	public void run() {
		activity.signatureText.setText(
				activity.getResources().getString(R.string.label_not_signed));
	}
}
