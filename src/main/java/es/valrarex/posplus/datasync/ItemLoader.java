/*
 * Reloads the in-memory item list from the item table, sorted by bdescription without regard to
 * case, and then marks the list active.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Item2;

class ItemLoader implements Runnable {

    final ItemTable dao;

    ItemLoader(ItemTable dao) {
        this.dao = dao;
    }

    @Override
    public void run() {
        Cursor c;
        c = dao.database.rawQuery("SELECT * FROM item ORDER BY UPPER(bdescription) ASC", null);
        // The list is cleared before reading, so after an empty query it is empty but still marked
        // active.
        dao.items.clear();
        int items = c.getCount();
        if (items > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String[] data = new String[dao.columns.length];
                for (int i = 0; i < dao.columns.length; i++) {
                    data[i] = c.getString(c.getColumnIndex(dao.columns[i]));
                }
                dao.items.addItem(new Item2(data));
                c.moveToNext();
            }
        }
        dao.items.setActive(true);
        c.close();
    }
}
