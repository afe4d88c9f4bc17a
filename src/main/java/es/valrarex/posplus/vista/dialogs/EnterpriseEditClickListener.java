/*
 * Click handler that opens the VAT type popup of the enterprise edit screen, passing it the
 * clicked view.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class EnterpriseEditClickListener implements View.OnClickListener{
	final EnterpriseEditActivity activity;
	EnterpriseEditClickListener(EnterpriseEditActivity activty){this.activity=activty;}

	@Override
	public void onClick(View v) {
		activity.showVatTypePopup(v);						
	}
	
}
