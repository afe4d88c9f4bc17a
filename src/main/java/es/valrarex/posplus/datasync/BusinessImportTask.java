/*
 * Reads tmp_data.db back into the business table, inserting only the rows between the "#0" marker
 * and the next marker line. The counter op drives the scan: it is 0 while looking for the section
 * and 1 inside it. It becomes 2 at the following marker, which ends the loop. Any exception, such
 * as a missing file or a marker that is not a number, ends the import silently and keeps the rows
 * inserted so far.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class BusinessImportTask implements Runnable {

    final BusinessTable table;
    final Context context;

    BusinessImportTask(BusinessTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File exportDir = new File(StoragePaths.getPosDataDir(context));
            File file = new File(exportDir, "tmp_data.db");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            boolean eof = false;
            int op = 0;

            // read only the lines of the section marked #0
            while(!eof && op!=2) {
                String line = reader.readLine();
                if (line != null) {
                    String[] fields = line.split(",");
                    if (fields[0].contains("#")) {
                        if (op == 0) {
                            if (Integer.parseInt(fields[0].replace("#","")) == Integer.parseInt("#0".replace("#",""))) {
                                op++;
                            }
                        } else if (op>=1){
                            op++;
                        }
                    } else {
                        if (op==1) {
                            // Padding every comma with "||--" keeps trailing empty fields that
                            // String.split would drop. For example, "a,b," becomes
                            // "a||--,||--b||--,||--", which splits into three pieces; these become
                            // "a", "b" and "" once the padding is stripped.
                            fields = line.replace(",", "||--,||--").split(",");
                            // Lines with any other field count are skipped without an error.
                            if ((fields.length == table.columns.length)) {
                                ContentValues bus = new ContentValues();
                                for (int i = 0; i < table.columns.length; i++) {
                                    bus.put(table.columns[i], MoneyFormat.decodeField(fields[i].replace("||--","")));
                                }

                                table.database.insert("business", null, bus);
                            }
                        }
                    }
                } else
                    eof = true;
            }
            reader.close();
        }
        catch (Exception e) {
            // ignored
        }
    }
}
