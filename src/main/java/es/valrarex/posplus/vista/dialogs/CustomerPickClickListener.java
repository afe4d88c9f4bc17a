/*
 * Returns the selected customer's id under DB_CUST_ID with result code 0, then finishes the
 * screen.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.Intent;
import android.view.View;

class CustomerPickClickListener implements View.OnClickListener{
	final CustomerSelectionActivity activity;
	CustomerPickClickListener(CustomerSelectionActivity activty){this.activity = activty;}

	@Override
	public void onClick(View v) {
		long custId = activity.customerAdapter.getSelectedId();
		// With no positive selected id, only result 61937 is set, and the activity is not finished
		// here.
		if(custId > 0){
			Intent intent = new Intent();
			intent.putExtra("DB_CUST_ID", custId);
			activity.setResult(0, intent);
			activity.finish();
		}
		else{
			activity.setResult(61937);
		}
	}
}
