/*
 * Checks the given radio button id in the paper width group, which also unchecks the group's other
 * buttons.
 */
package es.valrarex.posplus.vista.dialogs;

class SettingsCheckedIdRunnable implements Runnable {
	final SettingsManActivity activity;
	final int checkedId;
	SettingsCheckedIdRunnable(SettingsManActivity activty, int checkId){this.activity = activty;checkedId=checkId;}

	@Override
	public void run() {
		activity.paperWidthGroup.check(checkedId);
	}
}
