/*
 * Appends the providerinvoicepaid table to the shared backup file tmp_data.db as a section headed
 * by the tag #24. Each row becomes one line of its table.columns values, each encoded by
 * MoneyFormat.encodeField and joined by commas with no trailing comma.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ProviderInvoicePaidExporter implements Runnable {
	final ProviderInvoicePaidTable table;
	final Context context;
	ProviderInvoicePaidExporter(ProviderInvoicePaidTable table, 
			Context context) {
		this.table = table;
		this.context = context;
	}
	public void run() {
		try {
			File sdf = new File(StoragePaths.getPosDataDir(context));
			File file = new File(sdf, "tmp_data.db");
			if (!file.exists()) {
				file.createNewFile();
			}
			// Append mode keeps the sections that other exporters wrote, so this section goes
			// after them.
			FileWriter filew = new FileWriter(file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(filew);
			//write header
			String header = "#24";				
			// The header is flushed before the query runs, so it is in the file even if reading
			// the table fails.
			bufferedWriter.write(header);
			bufferedWriter.newLine();
			bufferedWriter.flush();
						
			Cursor c = table.db.query("providerinvoicepaid", table.columns,
					null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// A row's line has one field per entry in table.columns, and the last field
					// gets no comma after it.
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
		} catch (Exception e) {}	
	}
}
