/*
 * Reads at most one report, the one with the highest _id, into the list held by ReportTable's
 * reports field. It clears the list, adds a Report2 built from the ReportTable.columns values in
 * order, and then marks the list active, even when the table is empty.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Report2;

/** Reports loader. */
class ReportLoader implements Runnable {

    final ReportTable table;

    ReportLoader(final ReportTable ptable) {
        this.table = ptable;
    }

    @Override
    public void run() {
        // ORDER BY _id DESC with LIMIT 1 keeps only the newest row, so the loop below runs once or
        // not at all.
        Cursor cursor = table.database.rawQuery("SELECT * FROM report ORDER BY _id DESC LIMIT 1 ", null);
        // Cleared so that the previous report does not stay beside the new one.
        table.reports.clear();

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                String[] row = new String[table.columns.length];

                int index = 0;
                while (index < table.columns.length) {
                    row[index] = cursor.getString(cursor.getColumnIndex(table.columns[index]));
                    index++;
                }
                table.reports.addItem(new Report2(row));

                cursor.moveToNext();
            }
        }

        table.reports.setActive(true);
        cursor.close();
    }
}
