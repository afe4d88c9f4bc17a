/*
 * Checks the given radio id in the print type group, which can fire the group's checked change
 * listener if one is set.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsPrintCheckRunnable implements Runnable {
	final SettingsManActivity activity;
	final int checkedId;
	SettingsPrintCheckRunnable(SettingsManActivity activty, int chkId){this.activity=activty; checkedId=chkId;}

	@Override
	public void run() {
		activity.printTypeGroup.check(checkedId);

	}
}
