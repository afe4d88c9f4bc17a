/*
 * Reads tmp_data.db, finds the "#16" section and inserts its rows, _id included, into the state
 * table. Lines are walked in three states: searching for the header, importing, and finished,
 * which stops the loop. The loop also stops at end of file. Only rows with exactly 2 fields are
 * inserted, and any exception ends the run with no report.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class StateImportTask implements Runnable {
    final StateTable table;
    final Context context;

    StateImportTask(StateTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        File tempData;
        BufferedReader tempDataBR;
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
                            // Wrapping every separator keeps an empty name from being dropped:
                            // "4," splits into 2 fields instead of 1.
                            fieldSplit = csvRow.replace(",", "||--,||--").split(",");
                            separatorCount = fieldSplit.length;
                            // The field count must be exactly 2; other rows are skipped without
                            // notice.
                            if (separatorCount == table.columns.length) {
                                contentValues = new ContentValues();
                                for (int i = 0; i < table.columns.length; i++) {
                                    String field = fieldSplit[i];
                                    field = field.replace("||--", "");
                                    field = MoneyFormat.decodeField(field);
                                    contentValues.put(table.columns[i], field);
                                }
                                table.db.insert("state", null, contentValues);
                            }
                        }
                    } else {
                        // Estamos en alguna cabecera de sección.
                        if (importStatus == 0) {
                            // The header number, with "#" removed, is compared with 16. A header
                            // that is not numeric after "#" throws and ends the import.
                            if (Integer.parseInt(fieldSplit[0].replace("#", "")) == Integer.parseInt("#16".replace("#", ""))) {
                                importStatus++;
                            }
                        } else {
                            // The next header after "#16" ends the section, so the rest of the
                            // file is not read.
                            importStatus++;
                        }
                    }
                } else
                    iterate = false;
            }

            tempDataBR.close();
        } catch (Exception e) {
        }
    }
}
