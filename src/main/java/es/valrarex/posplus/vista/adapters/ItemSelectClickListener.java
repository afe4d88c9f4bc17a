/*
 * Opens the sale grid adapter's quantity dialog for the item and ticket line given at
 * construction, using the adapter's context, unless the adapter is refreshing, in which case the
 * click is ignored.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.ReportItem;

class ItemSelectClickListener implements View.OnClickListener {
    final SaleGridAdapter2 adapter;
    final Item2 item;
    final ReportItem line;

    ItemSelectClickListener(SaleGridAdapter2 adapter, Item2 item, ReportItem line) {
        this.adapter = adapter;
        this.item = item;
        this.line = line;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refreshing == false) {
            adapter.showQuantityDialog(adapter.context, item, line);
        }
    }

}
