/*
 * Fills a caller-supplied list with one Option per typevat row, built from the _id and name
 * strings, and brackets the work with two Handler messages. Message 10011 is sent before the query
 * and 10013 after the cursor is closed, so a receiver can treat the second as the sign that the
 * list is complete.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;

import es.valrarex.posplus.model.Option;

import java.util.ArrayList;

class TypeVatListLoader implements Runnable {

    final TypeVatDao dao;
    final Handler handler;
    final ArrayList list;

    TypeVatListLoader(TypeVatDao dao, Handler handler, ArrayList list) {
        this.dao = dao;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(10011);
        Cursor c;
        c = dao.db.query("typevat",
                dao.columns,
                null,
                null,
                null,
                null, null);
        // Existing entries are dropped, so the list holds only the current rows.
        list.clear();
        int items = c.getCount();
        if (items > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String[] data = new String[dao.columns.length];
                for (int i = 0; i < dao.columns.length; i++) {
                    data[i] = c.getString(
                            c.getColumnIndex(dao.columns[i]));
                }
                list.add(new Option(data));
                c.moveToNext();
            }
        }
        c.close();
        handler.sendEmptyMessage(10013);
    }
}
