/*
 * Restores cashbox rows from the shared backup file by finding the section whose header tag is #1,
 * as CashboxExporter writes it. A small state machine skips lines until that header, inserts each
 * record line that follows, and stops at the next header line or at the end of the file.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CashboxImporter implements Runnable {
	final CashboxTable table;
	final Context context;
	CashboxImporter(CashboxTable table,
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
            // The status moves from 0 to 1 on the #1 header and from 1 to 2 on the next header
            // line. The loop ends at status 2 or at the end of the file.
            while (!stop && status != 2){ 
            	String backupLine = reader.readLine();
            	//check end of file
            	if (backupLine != null) {//read one line 
            		// A line counts as a header when its first comma-separated item contains #. At
            		// status 0 the number after # is compared with 1, so headers such as #2 or #22
            		// are passed over. A header number that does not parse throws an exception,
            		// and the catch then ends the whole import.
            		String rowItems[] = backupLine.split(",");
            		//check if this is a header or a record
            		if (rowItems[0].contains("#")) {
            			if (status == 0) {
                    		int tmpId = Integer.parseInt(rowItems[0].replace("#", ""));
                    		int id = Integer.parseInt("#1".replace("#", ""));	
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
            			// String.split drops trailing empty items, so 1,2, alone would give only
            			// two fields. Padding every comma turns it into 1||--,||--2||--,||--,
            			// which splits into three items that become 1, 2 and an empty value once
            			// the marker is stripped. Lines with any other field count are skipped.
            			if (rowItems.length == table.columns.length) {
	            			ContentValues cv = new ContentValues();
	            			for (int i = 0; i < table.columns.length; i++) {
	            				String strcol = rowItems[i].replace("||--", "");
	            				String value = MoneyFormat.decodeField(strcol);
	            				// Every column goes into the values, _id included, so restored
	            				// rows keep their exported keys.
	            				cv.put(table.columns[i], value);
	            			}
	            			//insert the data into db
	            			table.database.insert("cashbox", null, cv);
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
