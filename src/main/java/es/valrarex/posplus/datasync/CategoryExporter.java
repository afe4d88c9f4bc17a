/*
 * Appends the category table to the transfer file tmp_data.db in the POS data directory, the same
 * file the other exporters here append to. It writes the marker line "#3", then one line per row
 * holding the CategoryTable.columns values in order, each passed through MoneyFormat.encodeField
 * and joined by commas. CategoryImporter finds the section by that marker and reads up to the next
 * one. No end marker is written, so the marker of the following section closes this one.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/** Exportador de categorias. */
class CategoryExporter implements Runnable {

    final CategoryTable table;

    final Context context;

    CategoryExporter(final CategoryTable ptable, final Context pcontext) {
        this.table = ptable;
        this.context = pcontext;
    }

    @Override
    public void run() {
        // Declared before the try so the finally block can still close it when the query or a
        // write throws.
        FileWriter writer = null;
        try {
            File tempFile = new File(StoragePaths.getPosDataDir(this.context), "tmp_data.db");
            if (!tempFile.exists())
                tempFile.createNewFile();
            // The true flag opens in append mode, so sections already in the file are kept and
            // this one goes after them.
            writer = new FileWriter(tempFile, true);
            BufferedWriter bw = new BufferedWriter(writer);

            // Definicion de seccion de datos.
            bw.write("#3");
            bw.newLine();

            bw.flush();

            // consultar todas las filas y columnas
            Cursor cursor = table.db.query("category", table.columns, null, null, null, null, null);
            // With no rows the section is just the "#3" line, which imports as zero rows.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String line = new String();
                    int index = 0;
                    while (index < table.columns.length) {
                        String fld = cursor.getString(cursor.getColumnIndex(table.columns[index]));
                        fld = MoneyFormat.encodeField(fld);

                        // Commas go between fields only; a row with _id 7, parent 2 and
                        // description Drinks becomes "7,2,Drinks".
                        line = (index < table.columns.length - 1) ? line + fld + "," : line + fld;
                        index++;
                    }

                    bw.write(line);
                    bw.newLine();

                    // Each row is flushed to the file before the cursor moves on.
                    bw.flush();
                    cursor.moveToNext();
                }
            }
            bw.close();
            writer.close();

        } catch (Exception ex) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception closeEx) {
                }
            }
        }
    }
}
