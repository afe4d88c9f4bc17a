/*
 * Fills the profit margin editor from the PREFPROFMARGIN preference, defaulting to the text "100"
 * when it is unset.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsMarginTextRunnable implements Runnable {
	final SettingsManActivity activity;
	SettingsMarginTextRunnable(SettingsManActivity act){this.activity=act;}
	@Override
	public void run() {
		activity.profitMarginEdit.setText(activity.prefs.getString("PREFPROFMARGIN", "100"));
	}
}
