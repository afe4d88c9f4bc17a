/*
 * Inserts into the cboxmoney table the rows of the tmp_data.db section headed "#2", reading the
 * file from its start. section moves from 0 (searching) to 1 when that marker is found and to 2 at
 * the next marker line, which ends the loop; end of file also ends it. Each data line is split
 * into fields, passed through MoneyFormat.decodeField and inserted with its _id as given. An
 * exception ends the import, and rows inserted before it remain.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/** Importador de movimientos de dinero de caja. */
class CboxMoneyImporter implements Runnable {

    final CboxMoneyTable table;

    final Context context;

    CboxMoneyImporter(final CboxMoneyTable ptable, final Context pcontext) {
        this.table = ptable;
        this.context = pcontext;
    }

    @Override
    public void run() {
        try {
            final File tempFile = new File(StoragePaths.getPosDataDir(this.context), "tmp_data.db");
            BufferedReader reader = new BufferedReader(new FileReader(tempFile));
            boolean isEof = false;
            int section = 0;
            while (!isEof && section != 2) {
                String line = reader.readLine();
                if (line != null) {
                    final String[] readTokens = line.split(",");
                    // Markers are compared as numbers, so "#2" matches but "#24", which parses to
                    // 24, does not.
                    if (readTokens[0].contains("#")) {
                        if (section == 0) {
                            // 1- Look for data section (pos data: "#2")
                            if (Integer.parseInt(readTokens[0].replace("#", "")) == Integer.parseInt("#2".replace("#", "")))
                                section++;
                        } else if (section >= 1)
                            section++;
                    } else if (section == 1) {
                        // 2- data section
                        line = line.replace(",", "||--,||--");
                        // After the comma padding above, split keeps empty fields: "3,,1.50"
                        // becomes "3||--,||--||--,||--1.50" and yields three values, which are
                        // "3", "" and "1.50" once "||--" is stripped.
                        final String[] values = line.split(",");
                        // Lines whose field count differs from the four cboxmoney columns are
                        // skipped.
                        if (values.length == table.columns.length) {
                            final ContentValues datarow = new ContentValues();
                            int index = 0;
                            while (index < table.columns.length) {
                                datarow.put(table.columns[index], MoneyFormat.decodeField(values[index].replace("||--","")));
                                index++;
                            }
                            table.db.insert("cboxmoney", null, datarow);
                        }
                    }
                } else
                    isEof = true;
            }
            reader.close();

        } catch (Exception ex) {
        }
    }
}
