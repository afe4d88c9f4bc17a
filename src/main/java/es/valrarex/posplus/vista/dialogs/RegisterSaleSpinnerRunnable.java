/*
 * Sets the print spinner to the stored print mode preference, using that value as the spinner
 * position.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.PosPrefs;

class RegisterSaleSpinnerRunnable implements Runnable {
	final RegisterSaleActivity activity;
	RegisterSaleSpinnerRunnable(RegisterSaleActivity activty){this.activity = activty;}

	@Override
	public void run() {
		activity.spinnerPrint.setSelection(PosPrefs.getPrintMode(activity));
	}
}
