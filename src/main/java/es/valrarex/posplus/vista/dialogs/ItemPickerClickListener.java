/*
 * Handles a choice in ItemAddActivity's sale-tax popup. Row 0 opens ItemOptionsDialog with the
 * activity's handler. Any other row becomes the sale tax: it is selected in the adapter, its
 * percent is shown with the preferred decimals, and the sale-plus-tax value is recomputed. The
 * popup is dismissed and cleared in both cases.
 */
package es.valrarex.posplus.vista.dialogs;

import android.view.View;
import android.widget.AdapterView;

import es.valrarex.posplus.model.Discount;
import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.vista.dialogs.simple.ItemOptionsDialog;

class ItemPickerClickListener implements AdapterView.OnItemClickListener {
    final ItemAddActivity activity;

    ItemPickerClickListener(ItemAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i == 0) {
            new ItemOptionsDialog(activity, activity.handler).show();
        } else {
            activity.saleTax = (Discount) activity.taxAdapter.getItem(i);
            activity.taxAdapter.selectById(activity.saleTax.getIdValue());
            activity.taxView.setText(MoneyFormat.truncateToPrefDecimals(activity.context, activity.saleTax.getPercent()));
            activity.updateSalePlusTax();
        }
        activity.popup.dismiss();
        activity.popup = null;
    }
}
