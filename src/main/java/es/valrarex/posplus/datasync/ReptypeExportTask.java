/*
 * Appends the reptype section to tmp_data.db: a "#15" header line, then one comma-joined line per
 * reptype row in table.columns order, each value passed through MoneyFormat.encodeField. The file
 * is created when absent and opened for appending, so sections written earlier stay ahead of this
 * one. The order in which export tasks run therefore decides the file layout. Errors stop the
 * export with no report, and the finally block closes the writer.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ReptypeExportTask implements Runnable {
    final ReptypeTable table;
    final Context context;

    ReptypeExportTask(ReptypeTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        File tempData;
        FileWriter tempDataFW = null;
        BufferedWriter tempDataBW = null;
        String csvRow;
        int i;
        Cursor cursor;

        try {

            tempData = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");

            if (!tempData.exists())
                tempData.createNewFile();

            // true opens the file in append mode, so the sections already written are kept.
            tempDataFW = new FileWriter(tempData, true);
            tempDataBW = new BufferedWriter(tempDataFW);

            // Exportamos cabecera sección en curso.

            tempDataBW.write("#15");
            tempDataBW.newLine();
            tempDataBW.flush();

            // Querying with table.columns fixes the field order of each line, which
            // ReptypeImportTask relies on to match fields to columns.
            cursor = table.db.query("reptype", table.columns, null, null, null, null, null);

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {

                    csvRow = new String();

                    // Añadimos los campos de la fila actual al CSV.

                    for (i = 0; i < table.columns.length; i++) {

                        String field = cursor.getString(cursor.getColumnIndex(table.columns[i]));
                        field = MoneyFormat.encodeField(field);

                        // No separator is added after the last column, so values 1, A, 0 give
                        // "1,A,0": a row of 7 columns has 6 commas.
                        if (i < table.columns.length - 1)
                            csvRow += field + ",";
                        else
                            csvRow += field;
                    }

                    // Exportamos la línea al archivo.

                    tempDataBW.write(csvRow);
                    tempDataBW.newLine();
                    // Flushing after every line keeps rows already written in the file even if a
                    // later row fails.
                    tempDataBW.flush();

                    cursor.moveToNext();
                }
            }

            tempDataBW.close();
            tempDataFW.close();

        } catch (Exception e) {
        } finally {
            // Closing the BufferedWriter also closes the FileWriter under it, so only one is
            // closed. On the normal path both are already closed, and closing again has no effect.
            try {
                if (tempDataBW != null)
                    tempDataBW.close();
                else if (tempDataFW != null)
                    tempDataFW.close();
            } catch (Exception closeError) {
            }
        }
    }
}
