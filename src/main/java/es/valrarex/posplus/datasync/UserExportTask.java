/*
 * Appends the user table to the shared tmp_data.db file as a "#19" marker line followed by one
 * encoded, comma-separated line per row. UserImportTask finds the rows again by this marker.
 * Failures are logged under the tag "UserExportTask" rather than rethrown, and rows written before
 * the failure stay in the file.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

class UserExportTask implements Runnable {

    final UserTable table;
    final Context context;

    UserExportTask(UserTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File exportDir = new File(StoragePaths.getPosDataDir(context));
            final File file = new File(exportDir, "tmp_data.db");
            if(!file.exists()){
                file.createNewFile();
            }
            // The file is opened for appending so that sections from other table exports stay
            // before this one.
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter writer = new BufferedWriter(fw);

            // section marker of the user table
            writer.write("#19");
            writer.newLine();
            writer.flush();

            Cursor cursor = table.database.query("user", table.columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String line = new String();
                    for (int i = 0; i < table.columns.length; i++) {

                        String field = MoneyFormat.encodeField(cursor.getString(cursor.getColumnIndex(table.columns[i])));
                        // A comma separates fields, with none after the last, so seven columns
                        // give six commas per line.
                        line = (i < (table.columns.length - 1)) ? line + field + "," : line + field;
                    }

                    writer.write(line);
                    writer.newLine();
                    writer.flush();
                    cursor.moveToNext();
                }
            }
            writer.close();
            fw.close();
        }
        catch (Exception e) {
            Log.e("UserExportTask", "User table export failed", e);
        }
    }
}
