/*
 * Adds one unit of an item to the current order on click: an existing ticket line is incremented,
 * otherwise the item is added to the order. When selling without stock is not allowed, an
 * increment needs stock of at least the new quantity and a new item needs stock of at least 1;
 * failures show a toast and change nothing. Successful changes beep, redraw the grid and send the
 * adapter's refresh message.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class QuantityAddClickListener implements View.OnClickListener {
    final SaleGridAdapter2 adapter;
    final ReportItem line;
    final Order order;
    final Item2 item;

    QuantityAddClickListener(SaleGridAdapter2 adapter, ReportItem line, Order order, Item2 item) {
        this.adapter = adapter;
        this.line = line;
        this.order = order;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The refreshing flag is checked only on the new-item branch, so an existing line is
        // incremented even while the adapter is refreshing.
        if (line != null) {
            String quantity = "";
            // For quantity 4.0 the new text is "5.0"; with stock 4.0 the check below rejects it.
            quantity = String.valueOf(line.getQuantityAsDouble() + 1);

            // Si se permite productos sin stock
            if (PosPrefs.isSellWithoutStock(adapter.context)) {
                line.setQuantity(quantity);
            }
            //Si no se permite productos sin stock
            else {
                //Cuanto stock hay
                final double itemStock = Double.parseDouble(item.getStock());

                //Si el stock >= (cantidad actual + 1)
                if (itemStock >= Double.valueOf(quantity)) {
                    line.setQuantity(quantity);
                }
                else {
                    CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
                    return;
                }
            }

            adapter.playBeep();
            adapter.notifyDataSetChanged();
            adapter.sendRefreshMessage();
        }
        else {
            if (adapter.refreshing) {
                return;
            }

            // Si se permite productos sin stock...
            if (PosPrefs.isSellWithoutStock(adapter.context)) {
                // Se agrega el producto
                order.addItem(item);
                adapter.playBeep();
                adapter.notifyDataSetChanged();
                adapter.sendRefreshMessage();
            }
            else {
                // Si se pueden vender 1 o mas elementos...
                if (Double.parseDouble(item.getStock()) >= 1) {
                    // Se agrega el producto
                    order.addItem(item);
                    adapter.playBeep();
                    adapter.notifyDataSetChanged();
                    adapter.sendRefreshMessage();
                }
                else {
                    // Adding a new item with stock below 1 shows the out-of-stock message rather
                    // than the not-enough-stock one used for increments.
                    CommonUtils.showToast(adapter.context, R.string.message_item_out_stock);
                }
            }
        }
    }
}
