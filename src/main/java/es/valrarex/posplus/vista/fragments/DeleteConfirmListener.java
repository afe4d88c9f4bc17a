/*
 * On a confirmed delete, removes the category and its subtree through the category table and its
 * DAO, redraws the owner fragment's grid, then closes the confirmation dialog.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.vista.MainActivity;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	private final CategoryOptionListener parent;
	private final AlertDialog dialog;

	DeleteConfirmListener(CategoryOptionListener parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.posApp.getDataManager().getCategoryTable().removeSubtree(parent.category,
			MainActivity.posApp.getDataManager().getCategoryDao());
		// The redraw runs before dismissal, so the grid stops showing the removed category.
		parent.owner.refreshSelection();
		this.dialog.dismiss();
	}
}
