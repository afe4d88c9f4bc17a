/*
 * Loads the user table from the "#19" section of tmp_data.db. It ignores lines until that marker,
 * inserts each following data line, and stops at the next marker or at end of file. The counter op
 * tracks this: 0 before the section, 1 inside it, and 2 after it, which ends the loop. Errors are
 * logged under "UserImportTask", and rows inserted before the error remain.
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

class UserImportTask implements Runnable {

    final UserTable table;
    final Context context;

    UserImportTask(UserTable table, Context context) {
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

            // read only the lines of the section marked #19
            while(!eof && op!=2) {
                String line = reader.readLine();
                if (line != null) {
                    String[] fields = line.split(",");
                    if (fields[0].contains("#")) {
                        if (op == 0) {
                            if (Integer.parseInt(fields[0].replace("#","")) == Integer.parseInt("#19".replace("#",""))) {
                                op++;
                            }
                        } else if (op>=1){
                            op++;
                        }
                    } else {
                        if (op==1) {
                            // Padding commas with "||--" keeps empty trailing fields. For example,
                            // "1,,x," splits into four pieces that become "1", "", "x" and "".
                            fields = line.replace(",", "||--,||--").split(",");
                            // Only lines with exactly seven fields are inserted; others are
                            // skipped.
                            if ((fields.length == table.columns.length)) {
                                ContentValues u = new ContentValues();

                                for (int i = 0; i < table.columns.length; i++) {
                                    u.put(table.columns[i], MoneyFormat.decodeField(fields[i].replace("||--","")));
                                }

                                table.database.insert("user", null, u);
                            }
                        }
                    }
                } else
                    eof = true;
            }
            reader.close();
        }
        catch (Exception e) {
            Log.e("UserImportTask", "User import failed", e);
        }
    }
}
