/*
 * Opens the adapter's quantity dialog for a product and its ticket line when the view is clicked,
 * and ignores clicks while the adapter is refreshing.
 */
package es.valrarex.posplus.vista.adapters;

import android.view.View;

import es.valrarex.posplus.model.Item2;
import es.valrarex.posplus.model.ReportItem;

class LineActionListener implements View.OnClickListener {

	final SelectionAdapter adapter;

	final Item2 product;
	
	final ReportItem line;
	
	LineActionListener(SelectionAdapter adapter, Item2 product,
			ReportItem line) {
		super();
		this.adapter = adapter;
		this.product = product;
		this.line = line;
	}

	@Override
	public void onClick(View v) {
		if (!this.adapter.refreshing){
			adapter.showQuantityDialog(adapter.context, product, line);
		}
	}

}
