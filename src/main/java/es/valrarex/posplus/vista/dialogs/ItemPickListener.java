/*
 * Handles a tap in the sale-tax popup list. Position 0 opens ItemOptionsDialog. Any other position
 * makes that entry the activity's tax, marks it selected by id, shows its percent and recomputes
 * the price with tax.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.dialogs.simple.ItemOptionsDialog;

class ItemPickListener implements AdapterView.OnItemClickListener {
	final ItemUpdateActivity activity;

	ItemPickListener(ItemUpdateActivity itemUpdateListener) {
		activity = itemUpdateListener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Row 0 is the options entry rather than a tax, so it is never cast to Discount.
		if (arg2 == 0) {
			ItemOptionsDialog dialog = new ItemOptionsDialog(activity, activity.handler);
			dialog.show();
		} else {
			activity.tax = (Discount) activity.taxAdapter.getItem(arg2);
			activity.taxAdapter
					.selectById(activity.tax.getIdValue());
			activity.taxView.setText(MoneyFormat.formatAmount(activity,
					activity.tax.getPercent()));
			activity.updateSalePlusTax();
		}
		// Runs for both branches, so popupWindow must be non-null whenever this list is tapped;
		// clearing the field drops the reference to the closed popup.
		activity.popupWindow.dismiss();
		activity.popupWindow = null;
	}
}
