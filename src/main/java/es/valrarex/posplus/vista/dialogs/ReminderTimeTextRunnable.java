/*
 * Writes a chosen hour and minute into timeText, reaching the activity through the owning
 * listener. Locale.US keeps the digits ASCII whatever the device locale.
 */
package es.valrarex.posplus.vista.dialogs;

import java.util.Locale;

class ReminderTimeTextRunnable implements Runnable {
    final ReminderTimeSetListener owner;
    final int hour;
    final int minute;

    ReminderTimeTextRunnable(ReminderTimeSetListener reminderTimeSetListener, int i, int i1) {
        owner = reminderTimeSetListener;
        hour = i;
        minute = i1;
    }

    @Override
    public void run() {
        // Zero padded: 9 and 5 give "09:05", and 14 and 0 give "14:00".
        String s = String.format(Locale.US, "%02d:%02d", hour, minute);
        // Replaces the whole text, so a later pick overwrites an earlier one.
        owner.activity.timeText.setText(s);
    }
}
