/*
 * Runnable that shows the main panel by setting its visibility to 0 (View.VISIBLE).
 */
package es.valrarex.posplus.vista.dialogs.simple;

class ShowMainPanelTask implements Runnable
{
	final LicBuyActivity activity;

	ShowMainPanelTask(LicBuyActivity liccomprar)
	{
		activity = liccomprar;
	}

	public void run()
	{
		activity.mainPanel.setVisibility (0);
	}
}
