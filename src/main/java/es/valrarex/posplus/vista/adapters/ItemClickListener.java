/*
 * Opens a category from the sale grid. The tapped entry's value becomes the host's current
 * category and the ticket header. Then message 61441, with the category id under "CAT_ID", goes to
 * the host's handler. Taps during a refresh are ignored.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.model.TaggedValue;
import es.valrarex.posplus.vista.MainActivity;

class ItemClickListener implements View.OnClickListener {
	final SaleGridAdapter host;
	final TaggedValue entry;

	ItemClickListener(SaleGridAdapter host, TaggedValue entry) {
		this.host = host;
		this.entry = entry;
	}

	@Override
	public void onClick(View view) {
		if (!host.refreshing) {
			// The entry's value must be a Category, or the cast throws ClassCastException.
			Category category = (Category) entry.getValue();
			Message message;
			// The category becomes current and is set as the ticket header before the handler receives
			// its id.
			host.setCategory(category);
			MainActivity.posApp.getStore().getCurrentTicket().setHeader(category);
			message = host.handler.obtainMessage();
			message.what = 61441;
			message.getData().putLong("CAT_ID", category.getIdValue());
			host.handler.sendMessage(message);
		}
	}
}
