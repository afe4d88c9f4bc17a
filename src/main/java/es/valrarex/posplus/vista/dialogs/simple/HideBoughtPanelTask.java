/*
 * Runnable that hides the bought-license panel by setting its visibility to 8 (View.GONE), so the
 * panel takes up no space.
 */
package es.valrarex.posplus.vista.dialogs.simple;

class HideBoughtPanelTask implements Runnable
{
	final LicBuyActivity activity;

	HideBoughtPanelTask(LicBuyActivity actividad)
	{
		activity = actividad;
	}

	public void run()
	{
		activity.boughtPanel.setVisibility (8);
	}
}
