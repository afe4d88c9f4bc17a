/*
 * Fills the paymeth table from the "#11" section of tmp_data.db. It skips lines until that marker,
 * inserts each following data line as a row, and stops at the next marker or at end of file. The
 * state lives in op: 0 is searching, 1 is inside the section, and 2 is done. Any exception ends
 * the import silently, and rows already inserted stay.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class PaymethImportTask implements Runnable {

    final PaymentMethodTable table;
    final Context context;

    PaymethImportTask(PaymentMethodTable table, Context context) {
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

            // read only the lines of the section marked #11
            while(!eof && op!=2) {
                String line = reader.readLine();
                if (line != null) {
                    String[] fields = line.split(",");
                    if (fields[0].contains("#")) {
                        if (op == 0) {
                            if (Integer.parseInt(fields[0].replace("#","")) == Integer.parseInt("#11".replace("#","")))
                                op++;
                        } else if (op>=1){
                            op++;
                        }
                    } else {
                        if (op==1) {
                            // Each comma is padded with "||--" so that split keeps trailing empty
                            // fields. "p,," yields "p", "" and "" after stripping, where a plain
                            // split would give just "p".
                            fields = line.replace(",", "||--,||--").split(",");
                            // Lines whose field count differs from the column count are ignored.
                            if ((fields.length == table.columns.length)) {
                                ContentValues pm = new ContentValues();
                                for (int i = 0; i < table.columns.length; i++) {
                                    pm.put(table.columns[i], MoneyFormat.decodeField(fields[i].replace("||--","")));
                                }

                                table.db.insert("paymeth", null, pm);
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
