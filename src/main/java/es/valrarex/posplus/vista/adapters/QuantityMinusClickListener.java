/*
 * Removes one unit from a ticket line on click, unless the sale grid adapter is refreshing, then
 * beeps, redraws and sends the refresh message.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;

class QuantityMinusClickListener implements View.OnClickListener {
    final SaleGridAdapter2 adapter;
    final ReportItem line;
    final Order order;

    QuantityMinusClickListener(SaleGridAdapter2 adapter, ReportItem line, Order order) {
        this.adapter = adapter;
        this.line = line;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (adapter.refreshing == false) {
            if (line != null) {
                double newQuantityDouble = line.getQuantityAsDouble() - 1;

                // A result of zero or less drops the line from the order, e.g. 1.0 or 0.5 both
                // remove it.
                if (newQuantityDouble <= 0) {
                    order.getItems().remove(line);
                }
                else {
                    String newQuantityString = String.valueOf(newQuantityDouble);
                    line.setQuantity(newQuantityString);
                }
            }

            // With a null line the order is unchanged but the beep and refresh still happen.
            adapter.playBeep();
            adapter.notifyDataSetChanged();
            adapter.sendRefreshMessage();
        }
    }
}
