/*
 * Adds one unit of a product on tap, as AddItemClickListener does, but both branches are skipped
 * while the host refreshes. An existing line grows by one if selling without stock is on or the
 * parsed stock allows it. Otherwise a new line is added when selling without stock is on or at
 * least one unit is in stock.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.R;
import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;
import es.valrarex.posplus.utils.CommonUtils;
import es.valrarex.posplus.utils.PosPrefs;

class IncrementItemClickListener implements View.OnClickListener {
	final SaleGridAdapter host;
	final ReportItem line;
	final Order entry;
	final Item2 stock;

	IncrementItemClickListener(SaleGridAdapter host, ReportItem line, Order entry, Item2 stock) {
		this.host = host;
		this.line = line;
		this.entry = entry;
		this.stock = stock;
	}

	@Override
	public void onClick(View view) {
		String quantity;
		if (!host.refreshing) {
			if (line != null) {
				if (PosPrefs.isSellWithoutStock(host.context) == false) {
					// getStock must hold a number, or parseDouble throws NumberFormatException.
					// Example: stock "2" and quantity 2 give 3 > 2, so the toast shows and the
					// line stays at 2.
					double _stock = Double.parseDouble(stock.getStock());
					double _quantity = 1 + line.getQuantityAsDouble();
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
			} else if (PosPrefs.isSellWithoutStock(host.context) || Double.parseDouble(stock.getStock()) >= 1.0) {
				entry.addItem(stock);
				host.playBeep();
				host.notifyDataSetChanged();
				host.sendRefreshMessage();
			} else {
				CommonUtils.showToast(host.context, R.string.message_item_not_enough_stock);
			}
		}
	}
}
