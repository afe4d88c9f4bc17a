/*
 * Raises a ticket line's quantity by one, or adds the product to the sale when it has no line yet,
 * checking stock unless selling without stock is allowed. On success the adapter beeps, redraws
 * and sends its refresh message; a shortage shows a toast instead.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class QuantityPlusListener implements View.OnClickListener  {

	final SelectionAdapter adapter;

	final ReportItem line;
	
	final Order sale;

	final Item2 product;
	
	QuantityPlusListener(SelectionAdapter adapter, ReportItem line, Order sale, Item2 product) {
		super();
		this.adapter = adapter;
		this.line = line;
		this.sale = sale;
		this.product = product;
	}

	@Override
	public void onClick(View v) {
		if (this.line != null) {
			if (PosPrefs.isSellWithoutStock(adapter.context))
				this.line.setQuantity(String.valueOf(this.line
						.getQuantityAsDouble() + 1));
			else {
				// Example: with stock "2.5" and a line at 2, the new quantity 3 is more than the
				// stock, so the toast shows and the line keeps 2.
				double amount = Double.parseDouble(product.getStock());
				double quantity = this.line.getQuantityAsDouble() + 1;
				if (quantity <= amount)
					this.line.setQuantity(String.valueOf(quantity));
				else {
					CommonUtils.showToast(adapter.context,
							R.string.message_item_not_enough_stock);
					return;
				}
			}
			adapter.playBeep();
			adapter.notifyDataSetChanged();
			adapter.sendRefreshMessage();
		} else {
			// A product not yet on the ticket needs at least one unit in stock. For this case the
			// shortage toast uses the out-of-stock message, not the not-enough-stock one.
			if (this.adapter.refreshing) return;
			// control de stock
			if (PosPrefs.isSellWithoutStock(adapter.context)
					|| 1 <= Double.parseDouble(this.product.getStock())) {
				this.sale.addItem(this.product);
				adapter.playBeep();
				adapter.notifyDataSetChanged();
				adapter.sendRefreshMessage();
			}else
				CommonUtils.showToast(adapter.context, R.string.message_item_out_stock);
		}
	}

}
