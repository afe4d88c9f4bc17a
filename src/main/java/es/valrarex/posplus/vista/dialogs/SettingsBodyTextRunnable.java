/*
 * Fills the email body editor from the KEYSETTEMBODY preference, or with empty text when it is
 * unset.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsBodyTextRunnable implements Runnable {
	final SettingsManActivity activity;
	SettingsBodyTextRunnable(SettingsManActivity activty){this.activity = activty;}

	@Override
	public void run() {
		activity.emailBodyEdit.setText(activity.prefs.getString(
				"KEYSETTEMBODY", ""));
	}
}
