/*
 * Restores providerinvoice rows from the shared backup file by locating the section that
 * ProviderInvoiceExporter heads with the tag #22. Lines are read in order. Everything before that
 * header is ignored, each record line after it is inserted, and the next header line or the end of
 * the file stops the scan.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ProviderInvoiceImporter implements Runnable {
	final ProviderInvoiceTable table;
	final Context context;
	ProviderInvoiceImporter(ProviderInvoiceTable table,
			Context context) {
		this.table = table;
		this.context = context;
	}
	public void run() {
		try {
            File sdf = new File(StoragePaths.getPosDataDir(context));
            BufferedReader reader = new BufferedReader(new FileReader(new File(sdf, "tmp_data.db")));

            boolean stop = false;
            //status 0: header, 1: records, 2:end
            int status = 0;
            // The status moves from 0 to 1 on the #22 header and from 1 to 2 on the next header
            // line. The loop ends at status 2 or at the end of the file, so lines after the
            // section are never read.
            while (!stop && status != 2){ 
            	String backupLine = reader.readLine();
            	//check end of file
            	if (backupLine != null) {
            		String rowItems[] = backupLine.split(",");
            		//check if this is a header or a record
            		if (rowItems[0].contains("#")) {
            			if (status == 0) {
                    		// Only the first comma-separated item is parsed. A header such as #23
                    		// parses to 23 and is passed over while the search goes on.
                    		int tmpId = Integer.parseInt(rowItems[0].replace("#", ""));
                    		int id = Integer.parseInt("#22".replace("#", ""));	
                    		if (tmpId == id) {                        			
                    			status++;
                    		}
            			}else if (status < 1){
            				//do nothing
            			}else {
            				//stop the while
            				status++;
            			}
            		}else if (status == 1) {
            			//replace empty values on string row
            			String nRow = backupLine.replace(",", "||--,||--");
            			//split row into parts
            			rowItems = nRow.split(",");
            			// Padding each comma with the marker keeps empty trailing fields. For
            			// example, 7,,5 becomes 7||--,||--||--,||--5, which splits into three
            			// items that strip back to 7, an empty value and 5. Lines whose field
            			// count differs from table.columns are skipped.
            			if (rowItems.length == table.columns.length) {
                			ContentValues cv = new ContentValues();
                			for (int i = 0; i < table.columns.length; i++) {
                				String strcol = rowItems[i].replace("||--", "");
                				String value = MoneyFormat.decodeField(strcol);
                				// Every column goes into the values, including _id, so the
                				// inserted invoices keep their exported keys.
                				cv.put(table.columns[i], value);
                			}
                			//insert the data into db
                			table.database.insert("providerinvoice", null, cv);
                		}		
            		}
            	}else{
            		//end of file
            		stop = true;
            	}
            }
            reader.close();
		} catch (Exception e) {}	
	}
}
