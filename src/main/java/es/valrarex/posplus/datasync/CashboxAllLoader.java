/*
 * Reads every cashbox row, newest _id first, into a list the caller supplies, and reports the
 * start and the end of the load through the handler. CashboxTable.loadAllAsync runs it on its own
 * thread. The list is emptied before the query, and the shared cashbox cache is left alone.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import es.valrarex.posplus.model.Product;

class CashboxAllLoader implements Runnable {
	final CashboxTable table;
	final ArrayList list;
	final Handler handler;

	CashboxAllLoader(CashboxTable table, ArrayList list, Handler handler) {
		this.table = table;
		this.list = list;
		this.handler = handler;
	}
	public void run() {
		list.clear();

		Cursor c = table.database.rawQuery("SELECT * FROM cashbox ORDER BY _id DESC", null);

		//notifyLoadStarted
		Message msg1 = handler.obtainMessage();
		msg1.what = 273;
		handler.sendMessage(msg1);

		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Each row becomes one Product built from values fetched by name in table.columns
				// order, so any extra columns from SELECT * are ignored.
				String[] row = new String[table.columns.length];
				for (int i=0;i<table.columns.length;i++) {
					row[i] = c.getString(c.getColumnIndex(table.columns[i]));
				}
				list.add(new Product(row));
				c.moveToNext();
			}
		}

		c.close();

		//notifyLoadCompleted
		Message msg2 = handler.obtainMessage();
		msg2.what = 274;
		handler.sendMessage(msg2);		
	}
}
