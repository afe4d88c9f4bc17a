/*
 * Reads every category ordered by description and rebuilds the HierarchyList held by
 * CategoryTable. It clears the list, adds one Category per row, built from the values of
 * CategoryTable.columns in order, and then marks the list active. CategoryTable.loadAll runs it on
 * its own thread.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Category;

/** Categories loader. */
class CategoryLoader implements Runnable {

    final CategoryTable table;

    CategoryLoader(final CategoryTable ptable) {
        this.table = ptable;
    }

    @Override
    public void run() {
        Cursor cursor = null;

        cursor = table.db.rawQuery("SELECT * FROM category ORDER BY description ASC", null);

        // Cleared first so that a reload does not duplicate nodes.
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
                table.listener.addNode(new Category(row));

                cursor.moveToNext();
            }
        }

        // The list is activated even when the table is empty.
        table.listener.setActive(true);

        cursor.close();
    }
}
