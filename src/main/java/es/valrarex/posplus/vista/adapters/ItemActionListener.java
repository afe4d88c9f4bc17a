/*
 * Opens the host's quantity dialog for a product and its order line when tapped, unless the host
 * is refreshing.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.ReportItem;

class ItemActionListener implements View.OnClickListener {
	final SaleGridAdapter host;
	final Item2 stock;
	final ReportItem line;

	ItemActionListener(SaleGridAdapter host, Item2 stock, ReportItem line) {
		this.host = host;
		this.stock = stock;
		this.line = line;
	}

	@Override
	public void onClick(View view) {
		if (!host.refreshing) {
			host.showQuantityDialog(host.context, stock, line);
		}
	}
}
