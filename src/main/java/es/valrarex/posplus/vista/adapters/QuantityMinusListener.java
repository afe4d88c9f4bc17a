/*
 * Lowers a ticket line's quantity by one on click, unless the adapter is refreshing. A result of
 * zero or below removes the line from the sale, so 1 goes to 0 and the line is removed, while 2.5
 * becomes 1.5.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Order;
import es.valrarex.posplus.model.ReportItem;

class QuantityMinusListener implements View.OnClickListener  {

	final SelectionAdapter adapter;

	final ReportItem line;
	
	final Order sale;

	QuantityMinusListener(SelectionAdapter adapter, ReportItem line, Order sale) {
		super();
		this.adapter = adapter;
		this.line = line;
		this.sale = sale;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.refreshing) return;
		if (this.line != null) {
			double quantity = this.line.getQuantityAsDouble() - 1;
			if (quantity <= 0)
				this.sale.getItems().remove(this.line);
			else
				this.line.setQuantity(String.valueOf(quantity));
		}
		// The beep, redraw and refresh also run when there is no line.
		adapter.playBeep();
		adapter.notifyDataSetChanged();
		adapter.sendRefreshMessage();
	}

}
