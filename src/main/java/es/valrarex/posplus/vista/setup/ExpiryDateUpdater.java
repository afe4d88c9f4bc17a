/*
 * Shows the days left until the date stored under EXP_DATE, formatted by
 * MoneyFormat.formatDuration; when no date is stored, the label keeps its current text.
 */
package es.valrarex.posplus.vista.setup;

import es.valrarex.posplus.utils.DateUtils;
import es.valrarex.posplus.utils.MoneyFormat;

class ExpiryDateUpdater implements Runnable {
	
	final LicenseFragment parent;
	
	ExpiryDateUpdater(LicenseFragment parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
        String dateStr = parent.prefs.getString("EXP_DATE", "");
		if (!dateStr.isEmpty())
			parent.remainingDaysText.setText(MoneyFormat.formatDuration(parent.context, DateUtils.daysUntil(dateStr)));
	}
}
