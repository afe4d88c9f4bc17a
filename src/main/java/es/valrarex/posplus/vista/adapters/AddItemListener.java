/*
 * Handles a tap on a product in the sale grid by adding one unit to the order. A non-null item has
 * its quantity raised by one; otherwise the whole product is added to cart. Unless the store sells
 * without stock, the product's stock string caps the result. Each successful change beeps, redraws
 * the owner and sends its refresh message.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class AddItemListener implements View.OnClickListener {

    final SelectionAdapter2 owner;
    final ReportItem item;
    final Order cart;
    final Item2 product;

    AddItemListener(SelectionAdapter2 owner, ReportItem item, Order cart, Item2 product) {
        this.owner = owner;
        this.item = item;
        this.cart = cart;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        // A non-null item is updated in place, and this branch does not check owner.refreshing.
        if (item != null) {
            if (PosPrefs.isSellWithoutStock(owner.context)) {
                item.setQuantity(String.valueOf(item.getQuantityAsDouble() + 1.0));
            } else {
                double available = Double.parseDouble(product.getStock());
                double newQuantity = item.getQuantityAsDouble() + 1.0;
                // Example: stock "3" and quantity 3.0 give 4.0 > 3.0, so the toast shows and the
                // method returns before the beep.
                if (newQuantity <= available) {
                    item.setQuantity(String.valueOf(newQuantity));
                } else {
                    CommonUtils.showToast(owner.context, R.string.message_item_not_enough_stock);
                    return;
                }
            }

            owner.playBeep();
            owner.notifyDataSetChanged();
            owner.sendRefreshMessage();
            return;
        }

        if (owner.refreshing) {
            return;
        }

        // Stock is parsed on each tap. For example, "0.5" fails the >= 1 test and shows the
        // out-of-stock message.
        if (PosPrefs.isSellWithoutStock(owner.context)
                || Double.parseDouble(product.getStock()) >= 1) {
            cart.addItem(product);
            owner.playBeep();
            owner.notifyDataSetChanged();
            owner.sendRefreshMessage();
        } else {
            CommonUtils.showToast(owner.context, R.string.message_item_out_stock);
        }
    }
}
