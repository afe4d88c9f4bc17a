/*
 * Handles a pick from the enterprise VAT type popup. The first row opens the dialog for a new
 * type, and any other row selects that type and shows its text. The popup closes either way.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import es.valrarex.posplus.model.Option;

class EnterpriseItemClickListener implements AdapterView.OnItemClickListener {
	final EnterpriseEditActivity activity;
	final PopupWindow popup;
	EnterpriseItemClickListener(EnterpriseEditActivity act, PopupWindow popup){
		this.activity = act;
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Option item = (Option)parent.getItemAtPosition(position);
		if(position == 0){
			activity.showVatTypeDialog();
		}
		else{				
			activity.vatTypeAdapter.findPosition(item.getIdValue());
			// The label is set through a post, so it runs after the current click handling on the
			// UI thread.
			activity.vatTypeView.post(
					new EnterpriseTextRunnable(this, item));
			 		
		}
		popup.dismiss();	
	}
}
