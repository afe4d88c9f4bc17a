/*
 * Appends the whole coupons table to tmp_data.db in the POS data directory as a section that
 * starts with the marker line "#6". Each row is written as one line of fields joined by commas, in
 * the order of coupons.columns, with each field passed through MoneyFormat.encodeField.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

class CouponExporter implements Runnable {

	CouponsDao coupons;
	Context context;

	CouponExporter(CouponsDao coupons, Context context) {
		this.coupons = coupons;
		this.context = context;
	}

	@Override
	public void run() {

		File file;
		FileWriter fw = null;
		BufferedWriter bw = null;

		try {

			file = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Append mode lets several exporters add their own sections to the same file;
			// RepItemExporter also writes to tmp_data.db.
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);

			// The section marker is the line an importer scans for to find where this table's rows
			// begin.
			bw.write("#6");
			bw.newLine();
			bw.flush();

			Cursor cur = coupons.database.query("coupons", coupons.columns, null, null, null, null, null);

			String row;

			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					row = new String();

					for (int j = 0; j < coupons.columns.length; j++) {
						// A comma goes only between fields, so the columns a, b and c produce
						// "a,b,c" with no trailing comma.
						row = (j < coupons.columns.length - 1) ? row + MoneyFormat.encodeField(cur.getString(cur.getColumnIndex(coupons.columns[j]))) + "," : row + MoneyFormat.encodeField(cur.getString(cur.getColumnIndex(coupons.columns[j])));
					}

					bw.write(row);
					bw.newLine();
					bw.flush();

					cur.moveToNext();
				}
			}

			bw.close();
			fw.close();

		} catch (Exception e) {
		} finally {
			// Closing the BufferedWriter also closes the FileWriter it wraps, so only one of them
			// is closed here.
			try {
				if (bw != null) {
					bw.close();
				} else if (fw != null) {
					fw.close();
				}
			} catch (Exception ignored) {
			}
		}

	}

}
