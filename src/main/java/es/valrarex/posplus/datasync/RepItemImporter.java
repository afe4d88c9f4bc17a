/*
 * Reads tmp_data.db from the POS data directory and inserts into the repitem table each row of the
 * "#14" section. It scans the file line by line until the section is found, then reads data lines
 * until the next marker line or the end of the file. Lines whose field count differs from
 * repStore.columns are skipped. Any exception ends the import, which is logged, and rows inserted
 * before it remain.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

class RepItemImporter implements Runnable {

	RepItemStore repStore;
	Context context;

	RepItemImporter(RepItemStore repStore, Context context) {
		this.repStore = repStore;
		this.context = context;
	}

	@Override
	public void run() {

		BufferedReader br = null;
		File sdcard;
		File file;
		String line;
		boolean abort;
		boolean subsectionFound;
		String[] lineArr;
		ContentValues cv;

		try {

			sdcard = new File(StoragePaths.getPosDataDir(context));
			file = new File(sdcard, "tmp_data.db");
			br = new BufferedReader(new FileReader(file));

			abort = false;

			String subsection = "#14";
			subsectionFound = false;

			while (!abort) {

				line = br.readLine();

				if (line != null) {

					lineArr = line.split(",");

					// A line is treated as a section marker when its first comma field contains
					// "#".
					if (lineArr[0].contains("#")) {
						if (!subsectionFound) {
							// Markers are compared as integers, so "#014" also matches. A marker
							// such as "#x" makes parseInt throw, which ends the whole import.
							if (Integer.parseInt(lineArr[0].replace("#", "")) == Integer.parseInt(subsection.replace("#", ""))) {
								subsectionFound = true;
							}
						} else {
							// The first marker after the section has been found ends the scan.
							abort = true;
						}
					} else {
						if (subsectionFound) {
							// String.split drops trailing empty fields, so "a,b," would give only
							// two. Wrapping each comma as "||--,||--" keeps every field non-empty,
							// giving three; the padding is stripped again below.
							lineArr = line.replace(",", "||--,||--").split(",");

							if (lineArr.length == repStore.columns.length) {

								cv = new ContentValues();

								for (int i=0; i<repStore.columns.length; i++) {
									cv.put(repStore.columns[i], MoneyFormat.decodeField(lineArr[i].replace("||--", "")));
								}

								// _id is among the columns, so rows keep the ids from the file.
								// insert returns -1 instead of throwing when a row cannot be
								// stored.
								repStore.database.insert("repitem", null, cv);
							}
						}
					}

				} else {
					abort = true;
				}

			}

			br.close();

		} catch (Exception e) {
			Log.e("RepItemImporter", "Import of repitem data did not complete", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignored) {
				}
			}
		}

	}

}
