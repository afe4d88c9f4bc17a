/*
 * Reads the shared tmp_data.db text file line by line and inserts the rows of its "#7" section
 * into the customer table. A line is a section header when its first comma field contains "#". A
 * "#999" header seen before "#7" makes the next line the file version, which decides whether the
 * last column comes from the file or is set to "0". The loop moves through three states and stops
 * at the first header after the "#7" rows or at end of file. Any exception ends the run with no
 * report, and rows already inserted stay.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CustomerImportTask implements Runnable {
    final CustomerTable table;
    final Context context;

    CustomerImportTask(CustomerTable table, Context context) {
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

        // Becomes false only at end of file; together with importStatus reaching 2, it is the only
        // way the loop ends without an exception.
        boolean iterate = true;
        // 0: buscando la cabecera de la sección, 1: importando datos, 2: sección terminada.
        int importStatus = 0;
        // A value of -1 means no version line was read; it is below 34, so the older row layout
        // applies.
        int fileVersion = -1;

        try {

            tempData = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
            tempDataFR = new FileReader(tempData);
            tempDataBR = new BufferedReader(tempDataFR);

            while (iterate && importStatus != 2) {

                csvRow = tempDataBR.readLine();

                if (csvRow != null) {

                    // Vemos si estamos en una cabecera.

                    fieldSplit = csvRow.split(",");

                    // Only a "#" in the first field marks a header, so data lines are expected not
                    // to carry "#" in their first field.
                    if (!fieldSplit[0].contains("#")) {

                        // Estamos en una línea de contenido de sección, vemos si
                        // debemos procesar o no los datos.

                        if (importStatus == 1) {

                            // Wrapping every separator keeps empty fields from being dropped by
                            // split. For example, "5,," becomes "5||--,||--||--,||--" and splits
                            // into 3 pieces, whereas a plain split of "5,," gives just 1. The
                            // markers are stripped from each field below.
                            fieldSplit = csvRow.replace(",", "||--,||--").split(",");

                            separatorCount = fieldSplit.length;

                            // There are 16 columns, so rows with 16 or 15 fields are accepted, and
                            // any other count is skipped without notice.
                            if (separatorCount == table.columns.length || separatorCount == (table.columns.length - 1)) {

                                // La línea tiene todos los campos o le falta el último.
                                // Rellenamos los datos y realizamos la inserción.

                                contentValues = new ContentValues();

                                for (int i = 0; i < table.columns.length; i++) {

                                    // For files below version 34, including files with no version
                                    // line, the hssurcharge column gets "0" whatever the row
                                    // holds. Every other column is read from its field.
                                    if(fileVersion < 34) {
                                        if (i == (table.columns.length - 1)) {
                                            contentValues.put(table.columns[i], "0");
                                        }
                                        else {
                                            String field = MoneyFormat.decodeField(fieldSplit[i].replace("||--", ""));
                                            contentValues.put(table.columns[i], field);
                                        }
                                    }
                                    else {
                                        String field = MoneyFormat.decodeField(fieldSplit[i].replace("||--", ""));
                                        contentValues.put(table.columns[i], field);
                                    }
                                }

                                // The file's _id is part of contentValues, so imported customers
                                // keep their exported ids.
                                table.db.insert("customer", null, contentValues);

                            }
                        }
                    } else {

                        // Estamos en alguna cabecera de sección.

                        if (importStatus == 0) {
                            // The header number, with "#" removed, is compared with 7. A header
                            // that is not numeric after "#" makes parseInt throw, which ends the
                            // whole import.
                            if (Integer.parseInt(fieldSplit[0].replace("#", "")) == Integer.parseInt("#7".replace("#", ""))) {
                                importStatus++;
                            }
                            if (Integer.parseInt(fieldSplit[0].replace("#", "")) == Integer.parseInt("#999".replace("#", ""))) {
                                // The version is the entire following line, consumed here so it is
                                // never taken as data. For example, "#999" followed by "33" sets
                                // 33, and the last column is then filled with "0".
                                fileVersion = Integer.parseInt(tempDataBR.readLine());
                                if(fileVersion < 0){
                                    fileVersion = -1;
                                }
                            }
                        } else {
                            // Once rows are being imported, any header ends the "#7" section.
                            // Status becomes 2 and the rest of the file is not read.
                            importStatus++;
                        }
                    }
                } else
                    iterate = false;
            }

            tempDataBR.close();

        } catch (Exception e) { }
    }
}
