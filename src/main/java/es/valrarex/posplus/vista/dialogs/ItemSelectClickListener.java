/*
 * Handles a choice in ItemAddActivity's purchase-tax popup. Row 0 opens ItemOptionsDialog with the
 * activity's handler. Any other row becomes the purchase tax: it is selected in taxBuyAdapter, its
 * percent is shown with the preferred decimals, and the purchase total is recomputed. The popup is
 * dismissed and cleared in both cases.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.dialogs.simple.ItemOptionsDialog;

class ItemSelectClickListener implements AdapterView.OnItemClickListener {
    final ItemAddActivity activity;

    ItemSelectClickListener(ItemAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            new ItemOptionsDialog(activity, activity.handler).show();
        } else {
            activity.purchaseTax = (Discount) activity.taxBuyAdapter.getItem(i);
            activity.taxBuyAdapter.selectById(activity.purchaseTax.getIdValue());
            activity.taxBuyView.setText(MoneyFormat.truncateToPrefDecimals(activity.context, activity.purchaseTax.getPercent()));
            activity.updateTotalBuy();
        }
        activity.popup.dismiss();
        activity.popup = null;
    }
}
