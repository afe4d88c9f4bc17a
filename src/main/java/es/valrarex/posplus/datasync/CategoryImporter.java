/*
 * Restores categories by reading tmp_data.db from its start until the section headed "#3", the
 * layout CategoryExporter writes. section is 0 while searching, 1 while reading rows and 2 once
 * the next marker line is met, which ends the loop; end of file also ends it. Each data line is
 * split into fields, passed through MoneyFormat.decodeField and inserted with its _id as given.
 * Any exception, such as a marker that is not '#' followed by an integer, stops the import and is
 * logged, and rows inserted before it remain.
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

/** Importador de categorias. */
class CategoryImporter implements Runnable {

    final CategoryTable table;

    final Context context;

    CategoryImporter(final CategoryTable ptable, final Context pcontext) {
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
                    // Any line whose first comma-separated token holds '#' is taken as a section
                    // marker, not as data.
                    if (readTokens[0].contains("#")) {
                        if (section == 0) {
                            // 1- Look for section 1 (data)
                            if (Integer.parseInt(readTokens[0].replace("#", "")) == Integer.parseInt("#3".replace("#", "")))
                                section++;
                        } else if (section >= 1)
                            // 2- end data section
                            section++;
                    } else if (section == 1) {
                        // 2- data section
                        final String reg = line.replace(",", "||--,||--");
                        // The padding keeps empty fields, since split drops trailing empty
                        // strings: "5,2," alone gives two values, but "5||--,||--2||--,||--" gives
                        // three, and stripping "||--" leaves "5", "2" and "".
                        final String[] values = reg.split(",");
                        // A line with a different field count is skipped, for example "5,Drinks"
                        // against the three category columns.
                        if (values.length == table.columns.length) {
                            final ContentValues datarow = new ContentValues();
                            int index = 0;
                            while (index < table.columns.length) {
                                datarow.put(table.columns[index], MoneyFormat.decodeField(values[index].replace("||--","")));
                                index++;
                            }
                            table.db.insert("category", null, datarow);
                        }
                    }
                } else
                    isEof = true;
            }
            reader.close();
        } catch (Exception ex) {
            Log.e("CategoryImporter", "Category import failed", ex);
        }
    }
}
