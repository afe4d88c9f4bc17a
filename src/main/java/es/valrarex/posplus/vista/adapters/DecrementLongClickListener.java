/*
 * Takes one unit of a product off the order on a long press in the selection adapter. The line is
 * removed once its quantity would reach zero or below.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;

class DecrementLongClickListener implements View.OnLongClickListener {

    final SelectionAdapter2 owner;
    final ReportItem item;
    final Order cart;

    DecrementLongClickListener(SelectionAdapter2 owner, ReportItem item, Order cart) {
        this.owner = owner;
        this.item = item;
        this.cart = cart;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!owner.refreshing) {
            if (item != null) {
                double updated = item.getQuantityAsDouble() - 1.0;
                // Example: quantity 1.0 gives 0.0, so the line is removed rather than kept at
                // zero.
                if (updated <= 0.0) {
                    cart.getItems().remove(item);
                } else {
                    item.setQuantity(String.valueOf(updated));
                }
            }

            // Beep, redraw and refresh also run when item is null.
            owner.playBeep();
            owner.notifyDataSetChanged();
            owner.sendRefreshMessage();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
