/*
 * Closes the delete confirmation dialog without changing any data when the user answers no.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	private final CategoryOptionListener parent;
	private final AlertDialog dialog;

	DeleteCancelListener(CategoryOptionListener parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the stored dialog, the one this listener was attached to.
		this.dialog.dismiss();
	}
}
