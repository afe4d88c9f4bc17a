/*
 * Purchase-side twin of the sale-tax picker. Row 0 opens ItemOptionsDialog. Other rows set taxBuy
 * from taxBuyAdapter, select it by id and show its percent trimmed to the preferred decimals. They
 * then call updateTotalBuy so the purchase total follows the new tax.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.dialogs.simple.ItemOptionsDialog;

class ItemSecondPickListener implements AdapterView.OnItemClickListener {
	final ItemUpdateActivity activity;

	ItemSecondPickListener(ItemUpdateActivity itemUpdateListener) {
		activity = itemUpdateListener;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg2 == 0) {
			ItemOptionsDialog dialog = new ItemOptionsDialog(activity.appContext, activity.handler);
			dialog.show();
		} else {
			activity.taxBuy = (Discount) activity.taxBuyAdapter.getItem(arg2);
			activity.taxBuyAdapter.selectById(activity.taxBuy.getIdValue());
			activity.taxBuyView.setText(MoneyFormat.truncateToPrefDecimals(activity.appContext, activity.taxBuy.getPercent()));
			activity.updateTotalBuy();
		}
		// Dismissed on both branches; popupWindow must be set while this list is showing.
		activity.popupWindow.dismiss();
		activity.popupWindow = null;
	}
}
