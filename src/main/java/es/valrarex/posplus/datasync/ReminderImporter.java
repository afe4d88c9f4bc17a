/*
 * Inserts into the reminder table the rows of the tmp_data.db section headed "#40", reading the
 * file from its start. section is 0 while searching, 1 once the marker is found and 2 at the next
 * marker line, which ends the loop; end of file ends it too. Each data line is split into nine
 * fields, passed through MoneyFormat.decodeField and inserted with its _id as given. An exception
 * ends the import, and rows already inserted remain.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/** Importador de recordatorios. */
class ReminderImporter implements Runnable {

    final ReminderTable table;

    final Context context;

    ReminderImporter(final ReminderTable ptable, final Context pcontext) {
        this.table = ptable;
        this.context = pcontext;
    }

    @Override
    public void run() {
        try {
            final File tempFile = new File(StoragePaths.getPosDataDir(this.context), "tmp_data.db");
            final BufferedReader reader = new BufferedReader(new FileReader(tempFile));

            boolean isEof = false;
            int section = 0;

            while (!isEof && section != 2) {
                final String line = reader.readLine();
                if (line != null) {
                    final String[] readTokens = line.split(",");
                    if (readTokens[0].contains("#")) {
                        // Markers are compared as numbers: "#4" parses to 4 and does not match 40,
                        // so the search continues.
                        if (section == 0) {
                            // 1- Look for section 1 (data)
                            if (Integer.parseInt(readTokens[0].replace("#", "")) == Integer.parseInt("#40".replace("#", "")))
                                section++;
                        } else if (section >= 1)
                            // 2- end data section
                            section++;
                    } else if (section == 1) {
                        // 2- data section
                        final String reg = line.replace(",", "||--,||--");
                        // split drops trailing empty strings, so padding each comma first keeps
                        // them: a row ending in an empty remdisabled still yields nine values, the
                        // last one "" once "||--" is stripped.
                        final String[] values = reg.split(",");
                        // Lines that do not split into nine fields are skipped.
                        if (values.length == table.columns.length) {
                            final ContentValues datarow = new ContentValues();
                            int index = 0;
                            while (index < table.columns.length) {
                                datarow.put(table.columns[index], MoneyFormat.decodeField(values[index].replace("||--","")));
                                index++;
                            }
                            table.db.insert("reminder", null, datarow);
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
