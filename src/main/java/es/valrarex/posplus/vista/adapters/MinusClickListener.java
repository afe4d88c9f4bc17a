package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;

/**
 * Cada vez que se pulsa sobre el botón de '-' de cada artículo del grid de venta.
 */
class MinusClickListener implements View.OnClickListener {

    final SaleGridAdapter3 adapter;
    final ReportItem saleLine;
    final Order cart;

    MinusClickListener(SaleGridAdapter3 adapter, ReportItem saleLine, Order cart) {
        this.adapter = adapter;
        this.saleLine = saleLine;
        this.cart = cart;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.refreshing) {
            if (saleLine != null) {
                // Dec. quantity of item:
                double doubleQty = saleLine.getQuantityAsDouble() - 1;
                // Anything at or below zero removes the line. A quantity of 1 goes to 0, and 0.5
                // goes to -0.5; both remove it.
                if (doubleQty <= 0) {
                    // ...remove this item:
                    cart.getItems().remove(saleLine);
                } else {
                    saleLine.setQuantity(String.valueOf(doubleQty));
                }
            }
            // Runs even without a sale line, so '-' on a product not in the cart still beeps and
            // refreshes.
            adapter.playBeep();
            adapter.notifyDataSetChanged();
            adapter.sendRefreshMessage();
        } // << SI está refrescando las vistas, entonces NO hacer nada.
    }

}
