/*
 * Takes one unit off an order line on tap and removes the line once its quantity drops to zero or
 * below. Taps are ignored while the host refreshes.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;

class DecrementItemClickListener implements View.OnClickListener {
	final SaleGridAdapter host;
	final ReportItem line;
	final Order entry;

	DecrementItemClickListener(SaleGridAdapter host, ReportItem line, Order entry) {
		this.host = host;
		this.line = line;
		this.entry = entry;
	}

	@Override
	public void onClick(View view) {
		if (!host.refreshing) {
			if (line != null) {
				// Example: 1 gives 0 and removes the line; 2.5 gives 1.5 and keeps it.
				double _quantity = line.getQuantityAsDouble() - 1;
				if (_quantity <= 0) {
					entry.getItems().remove(line);
				} else {
					line.setQuantity(String.valueOf(_quantity));
				}
			}
			// With a null line nothing changes, yet the beep and refresh still run.
			host.playBeep();
			host.notifyDataSetChanged();
			host.sendRefreshMessage();
		}
	}
}
