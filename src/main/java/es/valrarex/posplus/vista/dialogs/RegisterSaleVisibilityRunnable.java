/*
 * Shows the open cash drawer checkbox only when the printer type check for value 0 passes, and
 * otherwise removes it from the layout with GONE.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

import es.valrarex.posplus.utils.PosPrefs;

class RegisterSaleVisibilityRunnable implements Runnable {
	final RegisterSaleActivity activity;
	RegisterSaleVisibilityRunnable(RegisterSaleActivity activty){this.activity = activty;}
	
	@Override
	public void run() {
		activity.openDrawerCheckBox
		.setVisibility(PosPrefs.isPrinterType
				(activity, 0)?
						View.VISIBLE : View.GONE);
	}
}
