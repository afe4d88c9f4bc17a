/*
 * Moves the sale grid up one category level on tap. The parent becomes the host's current category
 * and the ticket header, and message 61441 is then sent to the host's handler. Nothing happens
 * while the host refreshes.
 */
package es.valrarex.posplus.vista.adapters;

import android.os.Message;
import android.view.View;

import es.valrarex.posplus.model.Category;
import es.valrarex.posplus.vista.MainActivity;

class NavigateCategoryListener implements View.OnClickListener {
	final SaleGridAdapter host;

	NavigateCategoryListener(SaleGridAdapter host) {
		this.host = host;
	}

	@Override
	public void onClick(View view) {
		if (!host.refreshing) {
			Category category = host.getCurrentCategory();
			// With no current category, or at a category without a parent, the tap does nothing.
			if (category != null && category.getParent() != null) {
				host.setCategory(category.getParent());
				Message message;
				MainActivity.posApp.getStore().getCurrentTicket().setHeader(category.getParent());
				message = host.handler.obtainMessage();
				message.what = 61441;
				message.getData().putLong("CAT_ID", category.getPositionValue());
				host.handler.sendMessage(message);
			}
		}
	}
}
