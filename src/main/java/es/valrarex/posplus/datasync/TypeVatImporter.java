/*
 * Inserts the rows of the typevat section of tmp_data.db back into the table, _id included. Lines
 * before the #18 marker are skipped, and lines after it are inserted when they split into exactly
 * two fields. The first marker after the section ends the scan. A missing file or unreadable
 * marker raises an exception that stops the run; rows inserted before it remain.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class TypeVatImporter implements Runnable {

    final TypeVatDao dao;
    final Context context;

    TypeVatImporter(TypeVatDao dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public void run() {
        try {

            File filename = new File(StoragePaths.getPosDataDir(context), "tmp_data.db");
            BufferedReader buf = new BufferedReader(new FileReader(filename));

            boolean fldone = false;
            int eread = 0;

            while (!fldone
                    && eread != 2) {
                String line = buf.readLine();

                if (line != null) {
                    String[] record_parts = line.split(",");
                    if (record_parts[0].contains("#")) {
                        if (eread == 0) {
                            // Markers of other tables are passed over while eread is 0, so
                            // sections may appear in any order in the file.
                            int idx = Integer.parseInt(record_parts[0].replace("#", ""));
                            if (idx == Integer.parseInt("#18".replace("#", ""))) {
                                eread++;
                            }
                        } else {
                            if (eread >= 1) {
                                eread++;
                            }
                        }

                    } else {
                        if (eread == 1) {

                            // Pad the separators so that empty fields survive split()
                            line = line.replace(",", "||--,||--");
                            record_parts = line.split(",");

                            // Example: 2,Reduced pads to 2||--,||--Reduced and splits into 2||--
                            // and ||--Reduced, which become 2 and Reduced once the padding is
                            // removed; a line with three parts is skipped.
                            if (record_parts.length == dao.columns.length) {
                                ContentValues values = new ContentValues();
                                for (int i = 0; i < dao.columns.length; i++) {
                                    String str = MoneyFormat.decodeField(record_parts[i].replace(
                                            "||--", ""));
                                    values.put(dao.columns[i], str);
                                }
                                dao.db.insert("typevat", null, values);
                            }
                        }
                    }
                } else {
                    fldone = true;
                }
            }
            buf.close();


        } catch (Exception e) {
        }

    }
}
