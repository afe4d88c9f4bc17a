/*
 * Reads every reminder, highest _id first, and rebuilds the InvoiceList held by ReminderTable. It
 * clears the list, adds one Reminder per row, built from the nine columns in ReminderTable order,
 * and then marks the list active. ReminderTable.loadAll runs it on its own thread.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Reminder;

/** Reminders loader. */
class ReminderLoader implements Runnable {

    final ReminderTable table;

    ReminderLoader(final ReminderTable ptable) {
        this.table = ptable;
    }

    @Override
    public void run() {
        Cursor cursor = null;

        cursor = table.db.rawQuery("SELECT * FROM reminder ORDER BY _id DESC ", null);

        // Cleared first so that a reload does not duplicate items.
        table.listener.clear();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String[] row = new String[table.columns.length];

                int index = 0;
                while (index < table.columns.length) {
                    row[index] = cursor.getString(cursor.getColumnIndex(table.columns[index]));
                    index++;
                }
                table.listener.addItem(new Reminder(row));

                cursor.moveToNext();
            }
        }

        // The list is activated even when no reminders exist.
        table.listener.setActive(true);

        cursor.close();
    }
}
