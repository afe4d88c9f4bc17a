/*
 * Inserts into providerinvoicepaid the rows of the tmp_data.db section headed "#24", reading the
 * file from its start. section is 0 while searching, 1 inside the section and 2 at the next marker
 * line, which ends the loop; end of file also ends it. Each line's fields pass through
 * MoneyFormat.decodeField and are stored under the matching column of ProviderInvoicePaidTable,
 * _id included. An exception ends the import, and rows already inserted are kept.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

/** Importador de pagos a proveedores. */
class ProviderInvoicePaidImporter implements Runnable {

    final ProviderInvoicePaidTable table;

    final Context context;

    ProviderInvoicePaidImporter(final ProviderInvoicePaidTable ptable, final Context pcontext) {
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
                        // The numeric comparison keeps "#2" (2) and "#240" (240) from matching 24.
                        if (section == 0) {
                            // 1- Look for section 1 (data)
                            if (Integer.parseInt(readTokens[0].replace("#", "")) == Integer.parseInt("#24".replace("#", "")))
                                section++;
                        } else if (section >= 1)
                            // 2- end data section
                            section++;
                    } else if (section == 1) {
                        // 2- data section
                        final String reg = line.replace(",", "||--,||--");
                        // The comma padding makes split keep empty fields: "4,12,,10" padded and
                        // split gives four values, "4", "12", "" and "10" after "||--" is
                        // stripped, and an empty last field is kept as well.
                        final String[] values = reg.split(",");
                        // Only lines with exactly four fields, one per column, are inserted.
                        if (values.length == table.columns.length) {
                            final ContentValues datarow = new ContentValues();
                            int index = 0;
                            while (index < table.columns.length) {
                                datarow.put(table.columns[index], MoneyFormat.decodeField(values[index].replace("||--","")));
                                index++;
                            }
                            table.db.insert("providerinvoicepaid", null, datarow);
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
