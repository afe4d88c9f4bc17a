/*
 * Writes the tax table as a section of tmp_data.db in the POS data directory, appending after
 * whatever the file already holds. Each row becomes one line of five encoded fields in dao.columns
 * order, the last being valuecharge. TaxImporter replaces that last value with 0.00 when the
 * backup's version marker is below 34.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

class TaxExporter implements Runnable {

    final TaxDao dao;
    final Context context;

    TaxExporter(TaxDao dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public void run() {

        try {

            File filename = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
            if (!filename.exists()) {
                filename.createNewFile();
            }
            FileWriter fw = new FileWriter(filename, true);

            BufferedWriter bw = new BufferedWriter(fw);

            // Section marker of the tax table
            String strWrite = "#17";
            bw.write(strWrite);
            bw.newLine();
            bw.flush();

            Cursor c;
            c = dao.db.query("tax", dao.columns, null, null, null, null, null);
            int items = c.getCount();
            if (items > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    strWrite = "";
                    // Four commas separate the five fields; none follows the last, so the line
                    // ends with the valuecharge value.
                    for (int i = 0; i < dao.columns.length; i++) {
                        String str = c.getString(c.getColumnIndex(dao.columns[i]));
                        str = MoneyFormat.encodeField(str);
                        if (i < dao.columns.length - 1) {
                            str = str + ",";
                        }
                        strWrite += str;
                    }
                    bw.write(strWrite);
                    bw.newLine();
                    bw.flush();
                    c.moveToNext();
                }
            }
            bw.close();
            fw.close();

        } catch (Exception e) {
        }

    }
}
