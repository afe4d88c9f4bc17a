/*
 * Runnable that formats the stored K_KEY preference with MoneyFormat.formatWithDashes and shows it
 * in the key view. When no key is stored, it formats the fallback "- - - -" instead.
 */
package es.valrarex.posplus.vista.dialogs.simple;

import es.valrarex.posplus.utils.MoneyFormat;

class ShowLicenseKeyTask implements Runnable
{
	final LicBuyActivity activity;

	ShowLicenseKeyTask(LicBuyActivity actividad)
	{
		activity = actividad;
	}

	public void run()
	{
		activity.licenseKeyView.setText (MoneyFormat.formatWithDashes (activity.prefs.getString ("K_KEY", "- - - -")));
	}
}
