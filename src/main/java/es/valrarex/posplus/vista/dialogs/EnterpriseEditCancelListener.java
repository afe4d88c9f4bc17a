/*
 * Dialog button listener that cancels the dialog it is attached to and takes no other action.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class EnterpriseEditCancelListener implements DialogInterface.OnClickListener {
	final EnterpriseEditActivity activity;
	
	EnterpriseEditCancelListener(EnterpriseEditActivity theActivity) {
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
