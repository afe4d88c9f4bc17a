/*
 * Refreshes the buy-tax part of the item form. It takes the tax chosen in the adapter, shows its
 * percent, and recomputes the total buy price from the item's buy price.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

class ItemRefreshTask implements Runnable {

	final ItemUpdateActivity activity;

	ItemRefreshTask(final ItemUpdateActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.taxBuy = activity.taxBuyAdapter.getSelectedItem();
		activity.taxBuyAdapter.selectById(activity.taxBuy.getIdValue());
		activity.taxBuyView.setText(MoneyFormat.formatAmount(activity.appContext, activity.taxBuy.getPercent()));
		activity.setFormattedPrice(activity.totalBuyField, activity.item.getBuyPrice(), activity.taxBuy.getPercent());
	}

}
