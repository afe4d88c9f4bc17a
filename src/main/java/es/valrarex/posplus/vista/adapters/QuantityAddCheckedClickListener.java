/*
 * Adds one unit of an item to the current order on click, ignoring clicks while the sale grid
 * adapter is refreshing. If the item already has a ticket line, that line's quantity goes up by
 * one; otherwise the item is added to the order. Unless the preferences allow selling without
 * stock, the new quantity must not exceed the item's stock, or a not-enough-stock toast is shown
 * and nothing changes. Each success beeps, redraws the grid and sends the adapter's refresh
 * message.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class QuantityAddCheckedClickListener implements View.OnClickListener {
    final SaleGridAdapter2 adapter;
    final ReportItem line;
    final Order order;
    final Item2 item;

    QuantityAddCheckedClickListener(SaleGridAdapter2 adapter, ReportItem line, Order order, Item2 item) {
        this.adapter = adapter;
        this.line = line;
        this.order = order;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refreshing) {
            return;
        }

        //Si hay que actualizar la cantidad
        if (line != null) {
            String quantity = "";
            // Quantity is kept as the text of a double, e.g. 2.0 becomes "3.0", and is parsed back
            // for the stock check.
            quantity = String.valueOf(line.getQuantityAsDouble() + 1);

            // Si se permite productos sin stock
            if (PosPrefs.isSellWithoutStock(adapter.context)) {
                line.setQuantity(quantity);
            }
            //Si NO se permite productos sin stock
            else {
                //Cuanto stock hay
                final double itemStock = Double.parseDouble(item.getStock());

                //Si el stock >= (cantidad actual + 1)
                if (itemStock >= Double.valueOf(quantity)) {
                    line.setQuantity(quantity);
                }
                else {
                    // Returning here skips the beep and refresh; e.g. stock 2.5 with quantity 2.0
                    // fails because 3.0 exceeds 2.5.
                    CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
                    return;
                }
            }

            adapter.playBeep();
            adapter.notifyDataSetChanged();
            adapter.sendRefreshMessage();
        }
        else {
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
                if (1 <= Double.parseDouble(item.getStock())) {
                    // Se agrega el producto
                    order.addItem(item);
                    adapter.playBeep();
                    adapter.notifyDataSetChanged();
                    adapter.sendRefreshMessage();
                }
                else {
                    // A new line needs at least one unit in stock, so stock 0.5 is refused here.
                    CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
                }
            }
        }
    }
}
