package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

class ItemUpdatePriceRefresher implements Runnable {
	final ItemUpdateActivity activity;

	ItemUpdatePriceRefresher(ItemUpdateActivity itemUpdateListener) {
		activity = itemUpdateListener;
	}

	@Override
	public void run() {
		// Uses the current tax as it is, without refreshing the adapter first; tax must be
		// non-null.
		activity.taxView.setText(MoneyFormat.formatAmount(activity.appContext,
				activity.tax.getPercent()));
		activity.setFormattedPrice(activity.salePlusTaxField,
				activity.item.getSalePrice(),
				activity.tax.getPercent());
	}
}
