/*
 * Button handler that ends the customer selection screen with result code 61937 and no data
 * intent.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;

class CustomerCancelClickListener implements View.OnClickListener{
	final CustomerSelectionActivity activity;
	CustomerCancelClickListener(CustomerSelectionActivity activty){this.activity = activty;}
	@Override
	public void onClick(View v) {
		activity.setResult(61937);
		activity.finish();				
	}
}
