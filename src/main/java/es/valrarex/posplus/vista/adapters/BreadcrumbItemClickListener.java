package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;

/**
 * Jumps to a category from the product breadcrumb.
 */
class BreadcrumbItemClickListener implements View.OnClickListener {
	final ProductBreadcrumbAdapter adapter;
	final int position;

	BreadcrumbItemClickListener(ProductBreadcrumbAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}


	@Override
	public void onClick(View view) {
		// Read before setPath rebuilds the list, after which the path ends at this category.
		// The message carries the category id.
		Category category = adapter.categories.get(position);
		adapter.setPath(category);
		adapter.listener.setCategory(category);
		Message message = adapter.handler.obtainMessage();
		message.what = 61441;
		message.getData().putLong("CAT_ID", category.getIdValue());
		adapter.handler.sendMessage(message);
		MainActivity.posApp.getStore().getCurrentTicket().setHeader(category);
	}
}
