/*
 * Handles the choice made in a category's option dialog. Index 0 opens an edit dialog for the
 * category. Index 1 asks for confirmation and hands the answer to the confirm and cancel
 * listeners.
 */
package es.valrarex.posplus.vista.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.utils.DialogFactory;
import es.valrarex.posplus.vista.dialogs.simple.CategoryDialog;

class CategoryOptionListener implements DialogInterface.OnClickListener {
	/**
	 * DeleteConfirmListener reads this fragment and the category through its parent reference.
	 */
	final ItemsFragment owner;
	final Category category;

	CategoryOptionListener(ItemsFragment owner, Category category) {
		this.owner = owner;
		this.category = category;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Indexes follow the order built in ItemsFragment.showCategoryOptions: 0 is update and 1
		// is delete; any other index does nothing.
		switch (which) {
		case 0:
			CategoryDialog categoryDialog = new CategoryDialog(owner.getActivity(), owner.handler);
			categoryDialog.setCategory(category);
			categoryDialog.show();
			break;
		case 1:
			AlertDialog conformationDialog = DialogFactory.createAlertDialog(owner.getActivity(),
				owner.getResources().getString(R.string.message_warning),
				owner.getResources().getString(R.string.message_areyousuretodelete));
			// Each button listener receives the dialog itself so that it can dismiss it.
			conformationDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				owner.getResources().getString(R.string.option_yes),
				new DeleteConfirmListener(this, conformationDialog));
			conformationDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				owner.getResources().getString(R.string.option_no),
				new DeleteCancelListener(this, conformationDialog));
			conformationDialog.show();
			break;
		default:
		}
	}
}
