/*
 * Click handler for a product cell that adds one unit of that product. If the product already has
 * a ReportItem line, that line's quantity is raised; if not, the product is added to the Order.
 * Stock is checked unless selling without stock is allowed. Each accepted change beeps, redraws
 * the adapter and asks it to refresh.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class IncrementClickListener implements View.OnClickListener {
    final SaleGridAdapter3 owner;
    final ReportItem line;
    final Order handler;
    final Item2 product;

    IncrementClickListener(SaleGridAdapter3 owner, ReportItem line, Order handler, Item2 product) {
        this.owner = owner;
        this.line = line;
        this.handler = handler;
        this.product = product;
    }

    @Override
    public void onClick(View arg0) {
        if (line != null) {
            if (PosPrefs.isSellWithoutStock(owner.context)) {
                line.setQuantity( String.valueOf(line.getQuantityAsDouble() + 1.0) );
            } else {
                // Example: with stock "3" and a line at 3.0, the new quantity is 4.0, which is
                // above 3.0. The toast shows, and the early return skips the beep and refresh.
                double actstock = Double.parseDouble(product.getStock());
                double cantidad = line.getQuantityAsDouble() + 1.0;
                if( cantidad <= actstock ) line.setQuantity( String.valueOf(cantidad) );
                else {
                    CommonUtils.showToast(owner.context, R.string.message_item_not_enough_stock);
                    return;
                }
            }
            owner.playBeep();
            owner.notifyDataSetChanged();
            owner.sendRefreshMessage();
        } else {
            // The refreshing guard applies only when adding a new line; increments of an existing
            // line still go through during a refresh.
            if( owner.refreshing ) return;
            if( PosPrefs.isSellWithoutStock(owner.context)
                    || Double.parseDouble(product.getStock()) >= 1 ) {
                handler.addItem( product );
                owner.playBeep();
                owner.notifyDataSetChanged();
                owner.sendRefreshMessage();
            }
            else
                CommonUtils.showToast(owner.context, R.string.message_item_out_stock);
        }
    }
}
