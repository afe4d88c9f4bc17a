/*
 * Confirm handler for a quantity dialog that applies quantity[0] to the current ticket. With no
 * line yet, it adds the product as a weighted item; with a line, it sets or removes that line.
 * Stock is checked unless selling without stock is allowed. The adapter always beeps and
 * refreshes, but the dialog closes only when the change was accepted.
 */
package es.valrarex.posplus.vista.adapters;

import android.app.Dialog;
import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;
import es.valrarex.posplus.vista.MainActivity;

class QuantityConfirmListener implements View.OnClickListener {
    final SaleGridAdapter3 owner;
    final ReportItem line;
    /**
     * One-element array read at click time, so whatever writes quantity[0] before the click
     * decides the amount applied.
     */
    final double[] quantity;
    final Item2 product;
    final Dialog dialog;

    QuantityConfirmListener(SaleGridAdapter3 owner, ReportItem line, double[] quantity,
                            Item2 product, Dialog dialog) {
        this.owner = owner;
        this.line = line;
        this.quantity = quantity;
        this.product = product;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        Order order = MainActivity.posApp.getStore().getCurrentTicket();

        boolean ok = true;
        if( line == null ) {
            // With no existing line, a quantity of zero or less adds nothing but still dismisses
            // the dialog.
            if( quantity[0] > 0 ) {
                if( PosPrefs.isSellWithoutStock(owner.context) )
                    order.addWeightedItem(product, quantity[0] );
                else {
                    double actstock = Double.parseDouble(product.getStock());
                    if( quantity[0] <= actstock )
                        order.addWeightedItem(product, quantity[0]);
                    else {
                        CommonUtils.showToast(owner.context, R.string.message_item_not_enough_stock);
                        ok = false;
                    }
                }
            }
        }
        else {
            // On an existing line, a positive quantity replaces the line's quantity. Zero or less
            // removes the line from the order's items.
            if( quantity[0] > 0 ) {
                if( PosPrefs.isSellWithoutStock(owner.context) )
                    line.setQuantity(String.valueOf(quantity[0]));
                else {
                    // Example: stock "2.5" and quantity 3.0 fail the check. The toast shows and ok
                    // becomes false, so the dialog stays open for another value.
                    double actstock = Double.parseDouble(product.getStock());
                    if( quantity[0] <= actstock )
                        line.setQuantity(String.valueOf(quantity[0]));
                    else {
                        CommonUtils.showToast(owner.context, R.string.message_item_not_enough_stock);
                        ok = false;
                    }
                }
            } else
                order.getItems().remove(line);
        }

        owner.playBeep();
        owner.notifyDataSetChanged();
        owner.sendRefreshMessage();

        if( ok ) dialog.dismiss();
    }
}
