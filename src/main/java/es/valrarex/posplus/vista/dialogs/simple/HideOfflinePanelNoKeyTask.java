/*
 * Runnable that hides the offline panel with visibility 8 (View.GONE). refreshLicenseStatus posts
 * it when no key is stored.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class HideOfflinePanelNoKeyTask implements Runnable
{
	final LicBuyActivity activity;

	HideOfflinePanelNoKeyTask (LicBuyActivity licenseBuyActivity)
	{
		this.activity = licenseBuyActivity;
	}

	public void run()
	{
		this.activity.offlinePanel.setVisibility (8);
	}
}
