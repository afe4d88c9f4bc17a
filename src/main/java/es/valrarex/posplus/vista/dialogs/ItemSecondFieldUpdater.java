/*
 * Runnable that stores the purchase tax adapter's selected item as purchaseTax, reselects it by
 * its id and shows its percent, formatted as an amount, in taxBuyView.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

class ItemSecondFieldUpdater implements Runnable
{
	final ItemAddActivity activity;
	
	ItemSecondFieldUpdater(ItemAddActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.purchaseTax = activity.taxBuyAdapter.getSelectedItem();
		activity.taxBuyAdapter.selectById(activity.purchaseTax.getIdValue());
		activity.taxBuyView.setText(MoneyFormat.formatAmount(this.activity, activity.purchaseTax.getPercent()));
	}
}
