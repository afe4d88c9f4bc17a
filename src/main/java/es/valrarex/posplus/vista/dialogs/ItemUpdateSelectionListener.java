package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.vista.dialogs.simple.CategoryDialog;

class ItemUpdateSelectionListener implements AdapterView.OnItemClickListener {

	final ItemUpdateActivity activity;

	ItemUpdateSelectionListener(ItemUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int index, long id) {

		// The first entry opens the dialog for a new category
		if (index == 0) {
			new CategoryDialog(activity, activity.handler).show();
		} else {
			activity.categoryAdapter.setSelectedPosition(index);
			activity.category = activity.categoryAdapter.getCategory(index);
			activity.categoryView.setText(activity.category.getName());
		}

		activity.popupWindow.dismiss();
		activity.popupWindow = null;
	}
}
