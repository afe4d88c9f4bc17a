/*
 * Replaces the contents of the TypeVatDao's DiscountList model with one Option per typevat row and
 * then marks the model active.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Option;

class TypeVatLoader implements Runnable {

    final TypeVatDao dao;

    TypeVatLoader(TypeVatDao dao) {
        this.dao = dao;
    }

    @Override
    public void run() {
        Cursor c;
        c = dao.db.query("typevat", dao.columns, null, null, null, null, null);
        dao.model.clear();
        int items = c.getCount();
        if (items > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String[] data = new String[dao.columns.length];
                for (int i = 0; i < dao.columns.length; i++) {
                    data[i] = c.getString(c.getColumnIndex(dao.columns[i]));
                }
                dao.model.addItem(new Option(data));
                c.moveToNext();
            }
        }
        // setActive(true) comes only after every row is added, and also when the table is empty.
        dao.model.setActive(true);
        c.close();
    }
}
