/*
 * Handles a product's plus button in the sale grid. It raises the quantity of the product's line
 * in the current order by one, or adds the product when it has no line. Unless selling without
 * stock is enabled, the new quantity may not exceed the product's stock; otherwise a toast warns
 * and nothing changes. Each change beeps, rebinds the grid and asks the main handler to refresh
 * the ticket.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

/**
 * Cada vez que se pulsa sobre el botón de '+' de cada artículo del grid de venta.
 */
class PlusClickListener implements View.OnClickListener {

    final SaleGridAdapter3 adapter;
    /**
     * The order line found when the row was bound, or null if the product was not yet in the
     * order.
     */
    final ReportItem saleLine;
    final Order cart;
    final Item2 product;

    PlusClickListener(SaleGridAdapter3 adapter, ReportItem saleLine, Order cart, Item2 product) {
        this.adapter = adapter;
        this.saleLine = saleLine;
        this.cart = cart;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the adapter is inside notifyDataSetChanged.
        if (!adapter.refreshing) {
            if (saleLine != null) {
                // Inc. quantity of item:
                if (PosPrefs.isSellWithoutStock(adapter.context)) {
                    saleLine.setQuantity(String.valueOf(saleLine.getQuantityAsDouble() + 1));
                    adapter.playBeep();
                    adapter.notifyDataSetChanged();
                    adapter.sendRefreshMessage();
                } else {
                    // Stock is a string and must parse as a double. With quantity 2 and stock 3,
                    // the step to 3 is allowed; at 3, the step to 4 is refused.
                    double currentStock = Double.parseDouble(product.getStock());
                    double nextQuantity = saleLine.getQuantityAsDouble() + 1;
                    if (nextQuantity <= currentStock) {
                        saleLine.setQuantity(String.valueOf(nextQuantity));
                        adapter.playBeep();
                        adapter.notifyDataSetChanged();
                        adapter.sendRefreshMessage();
                    } else {
                        // << NO hay suficiente stock para añadir uno más. Warning:
                        CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
                    }
                }
            } else {
                // Add this item:
                if (PosPrefs.isSellWithoutStock(adapter.context)) {
                    cart.addItem(product);
                    adapter.playBeep();
                    adapter.notifyDataSetChanged();
                    adapter.sendRefreshMessage();
                } else {
                    double currentStock = Double.parseDouble(product.getStock());
                    // A new line starts at one unit, so a stock of 0.5 is refused.
                    if (1 <= currentStock) {
                        cart.addItem(product);
                        adapter.playBeep();
                        adapter.notifyDataSetChanged();
                        adapter.sendRefreshMessage();
                    } else {
                        // << NO hay stock suficiente. Warning:
                        CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
                    }
                }
            }
        } // << SI está refrescando las vistas, entonces NO hacer nada.
    }

}
