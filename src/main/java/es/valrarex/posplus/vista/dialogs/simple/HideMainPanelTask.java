/*
 * Runnable that hides the activity's main panel by setting its visibility to 8 (View.GONE).
 */
package es.valrarex.posplus.vista.dialogs.simple;

class HideMainPanelTask implements Runnable
{
	final LicBuyActivity activity;

	HideMainPanelTask(LicBuyActivity actividad)
	{
		activity = actividad;
	}

	public void run()
	{
		activity.mainPanel.setVisibility (8);
	}
}
