package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

class ItemUpdateRefreshRunnable implements Runnable {
	final ItemUpdateActivity activity;

	ItemUpdateRefreshRunnable(ItemUpdateActivity itemUpdateListener) {
		activity = itemUpdateListener;
	}

	@Override
	public void run() {
		// Takes the adapter's default tax as the current tax. It then re-selects that tax's
		// position and redisplays the price with tax.
		activity.tax = activity.taxAdapter.getSelectedItem();

		activity.taxAdapter
				.selectById(activity.tax.getIdValue());
		activity.taxView.setText(MoneyFormat.formatAmount(activity.appContext,
				activity.tax.getPercent()));
		activity.setFormattedPrice(activity.salePlusTaxField,
				activity.item.getSalePrice(),
				activity.tax.getPercent());
	}
}
