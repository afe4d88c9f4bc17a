/*
 * Dialog button handler that cancels the dialog whose button was pressed, which also fires that
 * dialog's cancel listener if one is set.
 */
package es.valrarex.posplus.vista.dialogs;

import android.content.DialogInterface;

class CustomerCancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final CustomerUpdateActivity activity;
	CustomerCancelDialogListener(CustomerUpdateActivity act){this.activity = act;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
