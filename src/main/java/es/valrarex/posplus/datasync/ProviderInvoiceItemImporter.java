/*
 * Restores providerinvoiceitem rows from the shared backup file tmp_data.db by locating the
 * section that ProviderInvoiceItemExporter heads with the tag #23. A status value tracks the
 * progress: it searches for the header, then inserts record lines, then stops at the next header.
 * Reaching the end of the file also stops the loop. Lines outside the section are never inserted.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ProviderInvoiceItemImporter implements Runnable {
    final ProviderInvoiceItemTable table;
    final Context context;

    ProviderInvoiceItemImporter(ProviderInvoiceItemTable table,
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
            // The status moves from 0 to 1 on the #23 header and from 1 to 2 on the next header
            // line. The loop ends at status 2 or when readLine returns null at the end of the
            // file.
            while (!stop && status != 2) {
                String backupLine = reader.readLine();
                //check end of file
                if (backupLine != null) {
                    String rowItems[] = backupLine.split(",");
                    //check if this is a header or a record
                    if (rowItems[0].contains("#")) {
                        if (status == 0) {
                            // A header is recognised by a # in its first comma-separated item.
                            // Only that item is parsed, so #22 gives 22 and is skipped. A number
                            // that does not parse throws an exception, and the catch then ends the
                            // import with no further inserts.
                            int tmpId = Integer.parseInt(rowItems[0].replace("#", ""));
                            int id = Integer.parseInt("#23".replace("#", ""));
                            if (tmpId == id) {
                                status++;
                            }
                        } else if (status < 1) {
                            //do nothing
                        } else {
                            //stop the while
                            status++;
                        }
                    } else if (status == 1) {
                        //replace empty values on string row
                        String nRow = backupLine.replace(",", "||--,||--");
                        //split row into parts
                        rowItems = nRow.split(",");
                        // String.split drops trailing empty items, so a,b, would yield two fields.
                        // After padding it becomes a||--,||--b||--,||--, which yields three items
                        // that strip back to a, b and an empty value. Lines whose item count does
                        // not equal the seven columns are skipped.
                        if (rowItems.length == table.columns.length) {
                            ContentValues cv = new ContentValues();
                            for (int i = 0; i < table.columns.length; i++) {
                                String strcol = rowItems[i].replace("||--", "");
                                String value = MoneyFormat.decodeField(strcol);
                                // Every column is put, _id included, so the inserted items keep
                                // their exported keys.
                                cv.put(table.columns[i], value);
                            }
                            //insert the data into db
                            table.database.insert("providerinvoiceitem", null, cv);
                        }
                    }
                } else {
                    //end of file
                    stop = true;
                }
            }
            reader.close();
        } catch (Exception e) {
        }
    }
}
