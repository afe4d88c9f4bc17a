/*
 * Appends the cboxmoney table to the shared backup file tmp_data.db as a section headed by the tag
 * #2. Each row becomes one comma-joined line in table.columns order, with each field passed
 * through MoneyFormat.encodeField. The section goes after whatever earlier exporters have already
 * written to the file.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CboxMoneyExporter implements Runnable {
	final CboxMoneyTable table;
	final Context context;
	CboxMoneyExporter(CboxMoneyTable table,
			Context context) {
		this.table = table;
		this.context = context;
	}
	public void run() {
		// The writer is declared outside the try so the catch block can close it if a later step
		// fails.
		BufferedWriter bufferedWriter = null;
		try {
			File sdf = new File(StoragePaths.getPosDataDir(context));
			File file = new File(sdf, "tmp_data.db");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Append mode keeps the sections already written by other exporters.
			FileWriter filew = new FileWriter(file, true);
			bufferedWriter = new BufferedWriter(filew);
			//write header
			String header = "#2";				
			// The header is flushed at once, so the tag is already in the file even if the query
			// below fails.
			bufferedWriter.write(header);
			bufferedWriter.newLine();
			bufferedWriter.flush();				
			
			Cursor c = table.db.query("cboxmoney", table.columns, 
					null, null, 
					null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// The last column gets no trailing comma, so a line has exactly one comma
					// fewer than table.columns has entries.
					String row = new String();
					for (int i = 0; i < table.columns.length; i++) {
						String str = c.getString(c.getColumnIndex(table.columns[i]));
						str = MoneyFormat.encodeField(str);
						if (i < table.columns.length - 1) {
							row = row + str + ",";
						}else{
							row = row + str;
						}
					}
					//write the record			
					bufferedWriter.write(row);
					bufferedWriter.newLine();
					bufferedWriter.flush();
					c.moveToNext();
				}
			}
			bufferedWriter.close();
			filew.close();		      
		} catch (Exception e) {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
