/*
 * Runnable that shows the bought-license panel by setting its visibility to 0 (View.VISIBLE).
 */
package es.valrarex.posplus.vista.dialogs.simple;

class ShowBoughtPanelTask implements Runnable
{
	final LicBuyActivity activity;

	ShowBoughtPanelTask(LicBuyActivity actividad)
	{
		activity = actividad;
	}

	public void run()
	{
		activity.boughtPanel.setVisibility (0);
	}
}
