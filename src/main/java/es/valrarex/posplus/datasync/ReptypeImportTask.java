/*
 * Reads tmp_data.db, finds the "#15" section and inserts each of its rows, _id included, into the
 * reptype table. The file is walked in three states: looking for the header, importing rows, and
 * section finished, which ends the loop. The loop also ends at end of file. Only rows with exactly
 * 7 fields are inserted. Errors are logged, and the finally block closes the reader whether the
 * run ends normally or by an exception.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ReptypeImportTask implements Runnable {
    final ReptypeTable table;
    final Context context;

    ReptypeImportTask(ReptypeTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        File tempData;
        // Stays null until the reader is opened, so the finally block can tell whether there is
        // anything to close.
        BufferedReader tempDataBR = null;
        FileReader tempDataFR;
        String csvRow;
        int separatorCount;
        ContentValues contentValues;
        String[] fieldSplit;

        boolean iterate = true;
        // 0: buscando la cabecera de la sección, 1: importando datos, 2: sección terminada.
        int importStatus = 0;

        try {
            tempData = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
            tempDataFR = new FileReader(tempData);
            tempDataBR = new BufferedReader(tempDataFR);
            while (iterate && importStatus != 2) {
                csvRow = tempDataBR.readLine();

                if (csvRow != null) {
                    // Vemos si estamos en una cabecera.
                    fieldSplit = csvRow.split(",");
                    // A line counts as a header only when its first field contains "#".
                    if (!fieldSplit[0].contains("#")) {
                        // Estamos en una línea de contenido de sección, vemos si
                        // debemos procesar o no los datos.
                        if (importStatus == 1) {
                            // Wrapping every separator stops split from dropping trailing empty
                            // fields. For example, "3,Ticket," splits into 3 pieces instead of 2,
                            // so an empty last value still counts.
                            fieldSplit = csvRow.replace(",", "||--,||--").split(",");
                            separatorCount = fieldSplit.length;
                            // The field count must equal the 7 columns; rows with any other count
                            // are skipped without notice.
                            if (separatorCount == table.columns.length) {
                                contentValues = new ContentValues();
                                for (int i = 0; i < table.columns.length; i++) {
                                    String field = fieldSplit[i];
                                    field = field.replace("||--", "");
                                    field = MoneyFormat.decodeField(field);
                                    contentValues.put(table.columns[i], field);
                                }
                                table.db.insert("reptype", null, contentValues);
                            }
                        }
                    } else {
                        // Estamos en alguna cabecera de sección.
                        if (importStatus == 0) {
                            // The header number, with "#" removed, is compared with 15. A header
                            // that is not numeric after "#" makes parseInt throw, which is logged
                            // below.
                            if (Integer.parseInt(fieldSplit[0].replace("#", "")) == Integer.parseInt("#15".replace("#", ""))) {
                                importStatus++;
                            }
                        } else {
                            // Once importing, the next header of any number ends the section.
                            importStatus++;
                        }
                    }
                } else
                    iterate = false;
            }

        } catch (Exception e) {
            // Rows inserted before the error stay in the table.
            Log.e("ReptypeImportTask", "Error importing reptype", e);
        } finally {
            // Runs after a normal end and after an exception, so the file is released either way.
            if (tempDataBR != null) {
                try {
                    tempDataBR.close();
                } catch (IOException e) {
                    Log.e("ReptypeImportTask", "Error closing tmp_data.db", e);
                }
            }
        }
    }
}
