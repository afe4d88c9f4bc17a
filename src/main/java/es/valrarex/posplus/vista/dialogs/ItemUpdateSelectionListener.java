/*
 * Handles taps in the category popup of ItemUpdateActivity. Row 0 opens a dialog for a new
 * category under the current one, and any other row becomes the activity's selected category.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.vista.dialogs.simple.CategoryEditDialog;

class ItemUpdateSelectionListener implements AdapterView.OnItemClickListener {

	final ItemUpdateActivity activity;

	ItemUpdateSelectionListener(ItemUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int index, long id) {

		// The first entry opens the dialog for a new category under the chosen one
		if (index == 0) {
			CategoryEditDialog dialog = new CategoryEditDialog(activity, activity.handler);
			dialog.setCategory(activity.category);
			dialog.show();
		} else {
			activity.categoryAdapter.selectPosition(index);
			activity.category = activity.categoryAdapter.itemAt(index);
			activity.categoryView.setText(activity.category.getName());
		}

		// The popup is dismissed and its field set to null on both branches, so the closed window
		// is not used again.
		activity.popupWindow.dismiss();
		activity.popupWindow = null;
	}
}
