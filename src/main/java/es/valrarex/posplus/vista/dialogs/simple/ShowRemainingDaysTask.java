/*
 * Runnable that turns the stored EXP_DATE into a day count with DateUtils.daysUntil and shows it
 * formatted by MoneyFormat.formatDuration. When no date is stored, the view keeps its current
 * text.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;

class ShowRemainingDaysTask implements Runnable
{
	final LicBuyActivity activity;

	ShowRemainingDaysTask(LicBuyActivity liccomprar)
	{
		activity = liccomprar;
	}

	public void run()
	{
		String expDate = activity.prefs.getString("EXP_DATE", "");
		if (!expDate.isEmpty()) {
			activity.remainingDaysView.setText(MoneyFormat.formatDuration(activity.appContext, DateUtils.daysUntil(expDate)));
		}
	}
}
