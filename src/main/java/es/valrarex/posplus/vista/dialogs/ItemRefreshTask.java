package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

/**
 * Syncs the buy tax selection, its rate label and the buy total with the adapter's current tax.
 */
class ItemRefreshTask implements Runnable {

	final ItemUpdateActivity activity;

	ItemRefreshTask(final ItemUpdateActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.taxBuy = activity.taxBuyAdapter.getCurrentTax();
		activity.taxBuyAdapter.selectTax(activity.taxBuy.getId());
		activity.taxBuyView.setText(MoneyFormat.formatAmount(activity.formatConfig, activity.taxBuy.getRate()));
		activity.setFormattedPrice(activity.totalBuyField, activity.item.getBuyPrice(), activity.taxBuy.getRate());
	}

}
