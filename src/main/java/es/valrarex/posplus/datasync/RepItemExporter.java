/*
 * Appends the whole repitem table to tmp_data.db in the POS data directory, under a "#14" marker
 * line. Each row is written as one line of comma-joined fields, each encoded with
 * MoneyFormat.encodeField, in the order of repStore.columns. RepItemImporter reads this section
 * back.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class RepItemExporter implements Runnable {

	RepItemStore repStore;
	Context context;

	RepItemExporter(RepItemStore repStore, Context context) {
		this.repStore = repStore;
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
			// Append mode keeps the sections that other exporters already wrote to the same file.
			fw = new FileWriter(file, true);
			bw = new BufferedWriter(fw);

			// RepItemImporter compares markers by their number, so this value must match the "#14"
			// it searches for.
			bw.write("#14");
			bw.newLine();
			bw.flush();

			Cursor cur = repStore.database.query("repitem", repStore.columns, null, null, null, null, null);

			String row;

			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					row = new String();

					for (int j = 0; j < repStore.columns.length; j++) {
						// Fields are encoded here and decoded with MoneyFormat.decodeField on
						// import. With eight columns, each line holds seven separating commas.
						row = (j < repStore.columns.length - 1) ? row + MoneyFormat.encodeField(cur.getString(cur.getColumnIndex(repStore.columns[j]))) + "," : row + MoneyFormat.encodeField(cur.getString(cur.getColumnIndex(repStore.columns[j])));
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
			try {
				if (bw != null) {
					bw.close();
				} else if (fw != null) {
					fw.close();
				}
			} catch (IOException ignored) {
			}
		}

	}

}
