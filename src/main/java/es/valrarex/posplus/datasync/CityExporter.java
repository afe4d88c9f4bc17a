/*
 * Appends the city table to tmp_data.db in the POS data directory as a section: the marker line
 * "#4", then one line per row holding the CityTable.columns values in order, each passed through
 * MoneyFormat.encodeField and joined by commas. CityImporter finds the section by that marker and
 * stops at the next one. Append mode keeps the sections already written to the file.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/** Exportador de localidades. */
class CityExporter implements Runnable {

    final CityTable table;

    final Context context;

    CityExporter(final CityTable ptable, final Context pcontext) {
        this.table = ptable;
        this.context = pcontext;
    }

    @Override
    public void run() {
        try {
            File tempFile = new File(StoragePaths.getPosDataDir(this.context), "tmp_data.db");
            if (!tempFile.exists())
                tempFile.createNewFile();
            FileWriter writer = new FileWriter(tempFile, true);
            BufferedWriter bw = new BufferedWriter(writer);

            // Definicion de seccion de datos.
            bw.write("#4");
            bw.newLine();
            bw.flush();

            // consultar todas las filas y columnas
            Cursor cursor = table.database.query("city", table.columns, null, null, null, null, null);
            // With no rows the section is just the "#4" line.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String line = new String();
                    int index = 0;
                    while (index < table.columns.length) {
                        String fld = cursor.getString(cursor.getColumnIndex(table.columns[index]));
                        fld = MoneyFormat.encodeField(fld);

                        // Commas go between fields only, so N columns give N-1 commas; values "1"
                        // and "Madrid" in two columns would give "1,Madrid".
                        line = (index < table.columns.length - 1) ? line + fld + "," : line + fld;
                        index++;
                    }

                    bw.write(line);
                    bw.newLine();
                    // Each row reaches the file before the cursor moves on.
                    bw.flush();
                    cursor.moveToNext();
                }
            }
            bw.close();
            writer.close();

        } catch (Exception ex) {
        }
    }
}
