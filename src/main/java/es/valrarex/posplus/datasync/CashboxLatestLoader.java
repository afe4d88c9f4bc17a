/*
 * Refreshes the cached cashbox list with only the most recent cashbox row, on a thread that
 * CashboxTable.loadLatestAsync starts. The list always ends up marked active, even when it stays
 * empty, and no handler messages are sent.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.Product;

class CashboxLatestLoader implements Runnable {
	final CashboxTable table;

	CashboxLatestLoader(CashboxTable table) {
		this.table = table;
	}
	public void run() {
		// Ordering by _id DESC with LIMIT 1 returns at most one row, so the loop below adds at
		// most one Product.
		Cursor c = table.database.rawQuery("SELECT * FROM cashbox ORDER BY _id DESC LIMIT 1", null);
		table.cashboxList.clear();

		if (c.getCount() > 0) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String[] row = new String[table.columns.length];
				for (int i=0;i<table.columns.length;i++) {
					row[i] = c.getString(c.getColumnIndex(table.columns[i]));
				}
				table.cashboxList.addFirst(new Product(row));
				c.moveToNext();
			}
		}
		table.cashboxList.setActive(true);
		c.close();
	}
}
