/*
 * Adds one unit of a product to the current sale when its tile is clicked, checking stock unless
 * selling without stock is allowed. An existing line has its quantity raised by one, and otherwise
 * the product is added to the sale. On success the adapter beeps, redraws and sends its refresh
 * message; on a shortage only a toast is shown.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class ItemAddListener implements View.OnClickListener {

	final SelectionAdapter adapter;

	final ReportItem line;
	
	final Order sale;

	final Item2 product;
	
	ItemAddListener(SelectionAdapter adapter, ReportItem line, Order sale, Item2 product) {
		super();
		this.adapter = adapter;
		this.line = line;
		this.sale = sale;
		this.product = product;
	}

	public void onClick(View v) {
		if (this.adapter.refreshing) return;
		// control de stock
		if (this.line != null ) {
			if ( PosPrefs.isSellWithoutStock(adapter.context))
				this.line.setQuantity(String.valueOf(this.line.getQuantityAsDouble()+1));
			else{
				// The stock is parsed as a number. Example: with stock "3" and a line at 3, the
				// new quantity is 4, which is more than 3, so the toast shows and the line stays
				// at 3.
				double amount = Double.parseDouble(this.product.getStock());
				double quantity = this.line.getQuantityAsDouble()+1; 
				if (quantity <= amount)
					this.line.setQuantity(String.valueOf(quantity));
				else{
					CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
					return;
				}
			}
			adapter.playBeep();
			adapter.notifyDataSetChanged();
			adapter.sendRefreshMessage();
		}else{
			// control de stock
			if ( PosPrefs.isSellWithoutStock(adapter.context)|| 1 <= Double.parseDouble(this.product.getStock())) {
				this.sale.addItem(this.product);
				adapter.playBeep();
				adapter.notifyDataSetChanged();
				adapter.sendRefreshMessage();
			}else
				CommonUtils.showToast(adapter.context, R.string.message_item_not_enough_stock);
		}
	}

}
