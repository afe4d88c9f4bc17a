/*
 * Appends the providerinvoice table to the shared backup file tmp_data.db as a section that starts
 * with the header tag #22, which ProviderInvoiceImporter searches for. Each row becomes one line
 * holding its columns in table.columns order, each encoded by MoneyFormat.encodeField and joined
 * by commas.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ProviderInvoiceExporter implements Runnable {
	final ProviderInvoiceTable table;
	final Context context;
	ProviderInvoiceExporter(ProviderInvoiceTable table, 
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
			// Append mode keeps the sections that earlier exporters wrote. The file is never
			// truncated here.
			FileWriter filew = new FileWriter(file, true);
			BufferedWriter bufferedWriter = new BufferedWriter(filew);
			//write header
			String header = "#22";				
			// The header is flushed right away, so it reaches the file even if the query below
			// fails.
			bufferedWriter.write(header);
			bufferedWriter.newLine();
			bufferedWriter.flush();				
			
			Cursor c = table.database.query("providerinvoice", table.columns,
					null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToFirst();
				while (!c.isAfterLast()) {
					// The eleven columns give eleven encoded fields and ten commas per line, which
					// is the count the importer checks before inserting.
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
