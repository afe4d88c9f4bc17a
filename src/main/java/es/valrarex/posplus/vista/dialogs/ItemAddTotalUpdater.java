/*
 * Refills the activity's profit margin field from the value stored in PosPrefs; since it sets view
 * text, it belongs on the UI thread.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.utils.PosPrefs;

class ItemAddTotalUpdater implements Runnable {
	final ItemAddActivity activity;

   ItemAddTotalUpdater(ItemAddActivity itemAddActivity) {
       activity = itemAddActivity;
   }

	@Override
    public void run () {
		activity.profitMarginEdit.setText(PosPrefs.getProfitMargin(activity.context));
    }
}
