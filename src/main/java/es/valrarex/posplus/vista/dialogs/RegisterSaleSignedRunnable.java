/*
 * UI-thread task that sets the register sale signature label to the signed string resource.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.R;

class RegisterSaleSignedRunnable implements Runnable {
	final RegisterSaleActivity activity;


	RegisterSaleSignedRunnable(RegisterSaleActivity activty) {this.activity = activty;}
	
	@Override
	public void run() {
		activity.signatureText.setText(
				activity.getResources()
				.getString(R.string.label_signed));
	}
}
