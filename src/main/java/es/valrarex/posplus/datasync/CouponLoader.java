/*
 * Reads every row of the coupons table and passes each one to the DAO's listener as a
 * ProductDetail. Each ProductDetail is built from that row's values in coupons.columns order. Once
 * all rows are read, the listener is marked active.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;

import es.valrarex.posplus.model.ProductDetail;

class CouponLoader implements Runnable {

	CouponsDao coupons;

	CouponLoader(CouponsDao coupons) {
		this.coupons = coupons;
	}

	@Override
	public void run() {

		String[] data;
		Cursor cur = coupons.database.query("coupons", coupons.columns, null, null, null, null, null);

		// Clearing first makes a reload replace the listener's items instead of adding to them.
		coupons.listener.clear();

		if (cur.getCount() > 0) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				data = new String[coupons.columns.length];

				for (int i=0; i<coupons.columns.length; i++) {
					data[i] = cur.getString(cur.getColumnIndex(coupons.columns[i]));
				}

				coupons.listener.addItem(new ProductDetail(data));

				cur.moveToNext();
			}
		}

		// This runs even when the table is empty, so the listener becomes active with no items.
		coupons.listener.setActive(true);

		cur.close();

	}

}
