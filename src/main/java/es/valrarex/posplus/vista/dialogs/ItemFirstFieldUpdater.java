/*
 * Runnable that stores the tax adapter's selected item as the activity's saleTax, reselects it by
 * its id and shows its percent, formatted as an amount, in taxView.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.MoneyFormat;

class ItemFirstFieldUpdater implements Runnable
{
	final ItemAddActivity activity;
	
	ItemFirstFieldUpdater(ItemAddActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.saleTax = activity.taxAdapter.getSelectedItem();
		activity.taxAdapter.selectById(activity.saleTax.getIdValue());
		
		activity.taxView.setText(MoneyFormat.formatAmount(this.activity, activity.saleTax.getPercent()));
	}
}
