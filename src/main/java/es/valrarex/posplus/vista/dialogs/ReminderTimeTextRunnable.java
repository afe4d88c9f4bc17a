package es.valrarex.posplus.vista.dialogs;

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
        // No zero padding: 9 and 5 give "9:5", and 14 and 0 give "14:0".
        String s = hour + ":" + minute;
        owner.activity.timeText.setText(s);
    }
}
