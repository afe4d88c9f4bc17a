/*
 * Loads every row of the business table into the shared business list on a worker thread, with one
 * handler message before the rows are read and one after. BusinessTable.loadAsync creates and
 * starts this Runnable. The list is cleared first, filled with one Customer per row, and then
 * marked active.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import es.valrarex.posplus.model.Customer;

class BusinessLoader implements Runnable {
	final BusinessTable table;
	final Handler handler;

	BusinessLoader(BusinessTable table, Handler handler) {
		this.table = table;
		this.handler = handler;
	}
	public void run() {
		Cursor c = table.database.query("business", table.columns, 
				null, null, null, 
				null, null);
		// The list is cleared even when the table is empty, so a reload never keeps old entries;
		// the list is still marked active afterwards.
		table.businessList.clear();
		
		//notifyLoadStarted
		Message msg1 = handler.obtainMessage();
		msg1.what = 273;
		handler.sendMessage(msg1);
		
		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String[] row = new String[table.columns.length];
				for (int i=0;i<table.columns.length;i++) {
					// Values are fetched by column name in table.columns order, so each Customer
					// receives its fields in that order.
					row[i] = c.getString(c.getColumnIndex(table.columns[i]));
				}
				table.businessList.addItem(new Customer(row));
				c.moveToNext();
			}
		}
		table.businessList.setActive(true);
		c.close();
		//notifyLoadCompleted
		Message msg2 = handler.obtainMessage();
		msg2.what = 274;
		handler.sendMessage(msg2);		
	}
}
