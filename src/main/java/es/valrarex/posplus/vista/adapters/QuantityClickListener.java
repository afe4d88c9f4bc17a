package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.ReportItem;

/**
 * Cada vez que se toca sobre la caja de cantidad de un item.
 */
class QuantityClickListener implements View.OnClickListener {

    final SaleGridAdapter3 adapter;
    final Item2 product;
    final ReportItem saleLine;

    QuantityClickListener(SaleGridAdapter3 adapter, Item2 product, ReportItem saleLine) {
        this.adapter = adapter;
        this.product = product;
        this.saleLine = saleLine;
    }

    @Override
    public void onClick(View v) {
        // Mostrar diálogo selector de cantidad:
        if (!adapter.refreshing) {
            // saleLine is null for products not yet in the cart, and the dialog then starts at 0.
            adapter.showQuantityDialog(adapter.context, product, saleLine);
        }
    }

}
