/*
 * Appends the providerinvoiceitem table to the shared backup file tmp_data.db, which other
 * exporters also append to. The section is a header line holding the tag #23, followed by one line
 * per row. ProviderInvoiceItemImporter later scans the same file for that tag, so the two must
 * agree on both the tag and the column order in table.columns.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ProviderInvoiceItemExporter implements Runnable {
    final ProviderInvoiceItemTable table;
    final Context context;

    ProviderInvoiceItemExporter(ProviderInvoiceItemTable table,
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
            // Append mode keeps the sections that earlier exporters wrote. If the file was
            // missing, it was created just above.
            FileWriter filew = new FileWriter(file, true);
            BufferedWriter bufferedWriter = new BufferedWriter(filew);
            //write header
            String header = "#23";
            // The header is flushed at once, so it is already in the file even if the query fails.
            bufferedWriter.write(header);
            bufferedWriter.newLine();
            bufferedWriter.flush();

            Cursor c = table.database.query("providerinvoiceitem", table.columns,
                    null, null, null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Each field is encoded by MoneyFormat.encodeField and followed by a comma,
                    // except the last one. The seven columns therefore give seven fields and six
                    // commas, the count the importer requires before inserting a line.
                    String row = new String();
                    for (int i = 0; i < table.columns.length; i++) {
                        String str = c.getString(c.getColumnIndex(table.columns[i]));
                        str = MoneyFormat.encodeField(str);
                        if (i < table.columns.length - 1) {
                            row = row + str + ",";
                        } else {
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
        }
    }
}
