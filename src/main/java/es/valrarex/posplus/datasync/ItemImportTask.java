/*
 * Restores the item table from the "#10" section of tmp_data.db, using the same marker scan as the
 * other import tasks. Before that section, a "#999" marker line may appear, followed by a number
 * line that is read into backItemNum. Lines in the "#10" section may carry all twenty columns or
 * one fewer, and backItemNum decides how the last column is filled.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class ItemImportTask implements Runnable {

    final ItemTable table;
    final Context context;

    ItemImportTask(ItemTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run(){
        try {
            File exportDir = new File(StoragePaths.getPosDataDir(context));
            File file = new File(exportDir, "tmp_data.db");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            boolean eof = false;
            int op = 0;
            // Stays -1 when no "#999" line comes before the item section, which selects the
            // below-36 handling.
            int backItemNum = -1;

            // read only the lines of the section marked #10
            while(!eof && op!=2) {
                String line = reader.readLine();
                if (line != null) {
                    String[] fields = line.split(",");
                    if (fields[0].contains("#")) {
                        if (op == 0) {

                            if (Integer.parseInt(fields[0].replace("#","")) == Integer.parseInt("#10".replace("#","")))
                                op++;

                            // This check only runs while op is 0, so "#999" counts only before the
                            // item section. The extra readLine consumes the number line so it is
                            // never treated as data. A negative number is stored as -1.
                            if (Integer.parseInt(fields[0].replace("#","")) == Integer.parseInt("#999".replace("#","").trim())) {
                                backItemNum = Integer.parseInt(reader.readLine());
                                if (backItemNum < 0) {
                                    backItemNum = -1;
                                }
                            }
                        } else if (op>=1){
                            op++;
                        }
                    } else {
                        if (op==1) {
                            fields = line.replace(",", "||--,||--").split(",");
                            // With the twenty current columns, lines of 20 or 19 fields are
                            // accepted; anything else is skipped.
                            if ((fields.length == table.columns.length) || (fields.length == table.columns.length-1)) {
                                ContentValues u = new ContentValues();

                                for (int i = 0; i < table.columns.length; i++) {
                                    // Below 36 the last column, idtaxbuy, is filled with "0" even
                                    // when the line carries a twentieth field. At 36 or above,
                                    // every column is taken from the line.
                                    if (backItemNum<36) {
                                        if (i == (table.columns.length - 1)) {
                                            u.put(table.columns[i], "0");   // older backups have no value for the last column
                                        } else {
                                            u.put(table.columns[i], MoneyFormat.decodeField(fields[i].replace("||--", "")));
                                        }
                                    } else {
                                        u.put(table.columns[i], MoneyFormat.decodeField(fields[i].replace("||--", "")));
                                    }
                                }
                                table.database.insert("item", null, u);
                            }
                        }
                    }
                } else
                    eof = true;
            }
            reader.close();
        }
        catch (Exception e){
            // ignored
        }
    }
}
