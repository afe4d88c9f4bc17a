/*
 * Runnable that hides the offline panel with visibility 8 (View.GONE). refreshLicenseStatus posts
 * it when a license key is stored.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class HideOfflinePanelTask implements Runnable
{
	final LicBuyActivity activity;

	HideOfflinePanelTask(LicBuyActivity actividad)
	{
		activity = actividad;
	}

	public void run()
	{
		activity.offlinePanel.setVisibility (8);
	}
}
