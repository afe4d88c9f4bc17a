/*
 * Shows the receipt, invoice, print address and print port settings only while the direct print
 * radio button is checked, and hides them otherwise.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import es.valrarex.posplus.R;

class ReceiptVisibilityListener implements RadioGroup.OnCheckedChangeListener {
	final SettingsManActivity activity;
	ReceiptVisibilityListener(SettingsManActivity activty){this.activity = activty;}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// GONE rather than INVISIBLE means the hidden sections give up their space in the layout.
		int visible = group.getCheckedRadioButtonId() == R.id.ads_rbtn_ptype_directprint? 
				View.VISIBLE : View.GONE; 											
        activity.findViewById(R.id.ads_ll_receipt).setVisibility(visible);
        activity.findViewById(R.id.ads_ll_invoice).setVisibility(visible);
        activity.findViewById(R.id.ads_ll_printaddress).setVisibility(visible);
        activity.findViewById(R.id.ads_ll_printport).setVisibility(visible);
		
	}
}
