/*
 * Looks up the customer whose key is the stored id and writes that customer's name into
 * customerText; findByKey must return an entry for it.
 */
package es.valrarex.posplus.vista.dialogs;

import es.valrarex.posplus.vista.MainActivity;

class ReminderNameRunnable implements Runnable {
	final ReminderCreateActivity activity;
	final long reminderId;

	ReminderNameRunnable(ReminderCreateActivity reminderCreateActivity, long l) {
		activity = reminderCreateActivity;
		reminderId = l;
	}

	@Override
	public void run() {
		activity.customerText.setText(MainActivity.posApp.getDataManager().getCustomerTable()
				.findByKey(reminderId).getName());
	}
}
