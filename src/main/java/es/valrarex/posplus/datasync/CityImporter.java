/*
 * Inserts into the city table the rows of the tmp_data.db section headed "#4", reading the file
 * from its start. section is 0 while searching, 1 once that marker is found and 2 at the next
 * marker line, which ends the loop; end of file ends it too. Each data line is split, passed
 * through MoneyFormat.decodeField and inserted with its _id as given. Any exception, such as a
 * marker that is not '#' followed by an integer, stops the import and is logged.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/** Importador de localidades. */
class CityImporter implements Runnable {

    final CityTable table;

    final Context context;

    CityImporter(final CityTable ptable, final Context pcontext) {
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
                final String line = reader.readLine();
                if (line != null) {
                    final String[] readTokens = line.split(",");
                    if (readTokens[0].contains("#")) {
                        // Markers are compared as numbers: "#40" parses to 40 and does not match
                        // 4, so the search goes on.
                        if (section == 0) {
                            // 1- Look for data section (pos data: "#4")
                            if (Integer.parseInt(readTokens[0].replace("#","")) == Integer.parseInt("#4".replace("#","")))
                                section++;
                        } else if (section >= 1)
                            section++;
                    } else if (section == 1) {
                        // 2- data section
                        final String reg = line.replace(",", "||--,||--");
                        // Padding each comma first keeps the empty trailing fields that split
                        // would drop: "9,Madrid," gives three values, the last one "" after "||--"
                        // is stripped.
                        final String[] values = reg.split(",");
                        // A line with any other field count is skipped.
                        if (values.length == table.columns.length) {
                            final ContentValues datarow = new ContentValues();
                            int index = 0;
                            while (index < table.columns.length) {
                                datarow.put(table.columns[index], MoneyFormat.decodeField(values[index].replace("||--","")));
                                index++;
                            }
                            table.database.insert("city", null, datarow);
                        }
                    }
                } else
                    isEof = true;
            }
            reader.close();
        } catch (Exception ex) {
            Log.e("CityImporter", "City import failed", ex);
        }
    }
}
