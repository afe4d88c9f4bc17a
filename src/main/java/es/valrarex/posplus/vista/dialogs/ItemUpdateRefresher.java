/*
 * Refreshes two views of the shared ItemUpdateActivity when run: the buy-tax label shows the
 * formatted tax percent, and the buy total field is redrawn from the item's buy price and that
 * percent.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

class ItemUpdateRefresher implements Runnable
{
	final ItemUpdateActivity activity;
	
	ItemUpdateRefresher(ItemUpdateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() {
		this.activity.taxBuyView.setText(MoneyFormat.formatAmount(activity.appContext, activity.taxBuy.getPercent()));
		this.activity.setFormattedPrice(this.activity.totalBuyField,this.activity.item.getBuyPrice(),
				this.activity.taxBuy.getPercent());
	}
}
