/*
 * Handles a tap that adds one unit of a product to the current order in the sale grid. If the
 * product already has an order line, its quantity rises by one. Unless selling without stock is
 * enabled, the parsed stock caps that quantity. Otherwise a new line is added when at least one
 * unit is in stock. Each success beeps, redraws the grid and asks the host to refresh.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class AddItemClickListener implements View.OnClickListener {
	final SaleGridAdapter host;
	final ReportItem line;
	final Order entry;
	final Item2 stock;

	AddItemClickListener(SaleGridAdapter host, ReportItem line, Order entry, Item2 stock) {
		this.host = host;
		this.line = line;
		this.entry = entry;
		this.stock = stock;
	}

	@Override
	public void onClick(View view) {
		String quantity;
		// An existing line is incremented even while the host is refreshing; only the new-line
		// branch below checks that flag.
		if (line != null) {
			if (PosPrefs.isSellWithoutStock(host.context) == false) {
				double _stock = Double.parseDouble(stock.getStock());
				double _quantity = 1 + line.getQuantityAsDouble();
				// getStock must hold a number, or parseDouble throws NumberFormatException.
				// Example: stock "3" and quantity 3 give 4 > 3, so a toast shows and the line
				// stays at 3.
				if (_quantity <= _stock) {
					quantity = String.valueOf(_quantity);
				} else {
					CommonUtils.showToast(host.context, R.string.message_item_not_enough_stock);
					return;
				}
			} else {
				quantity = String.valueOf(1 + line.getQuantityAsDouble());
			}
			line.setQuantity(quantity);
			host.playBeep();
			host.notifyDataSetChanged();
			host.sendRefreshMessage();
		} else if (!host.refreshing) {
			boolean isStock;
			if (PosPrefs.isSellWithoutStock(host.context) == false) {
				isStock = Double.parseDouble(stock.getStock()) >= 1.0;
			} else {
				isStock = true;
			}
			if (isStock) {
				entry.addItem(stock);
				host.playBeep();
				host.notifyDataSetChanged();
				host.sendRefreshMessage();
			} else {
				CommonUtils.showToast(host.context, R.string.message_item_out_stock);
			}
		}
	}
}
