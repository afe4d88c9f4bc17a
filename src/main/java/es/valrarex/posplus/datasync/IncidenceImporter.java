/*
 * Restores the incidence table from tmp_data.db. It finds the section whose marker is #20, inserts
 * each of its data lines with the exported _id, and stops at the next marker or at end of file.
 * Data lines outside that section are passed over, and any line whose split does not give exactly
 * seven fields is skipped without an insert. The file is read from the start on every run, so the
 * section can sit anywhere in it.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class IncidenceImporter implements Runnable {

    final IncidenceDao dao;
    final Context context;

    IncidenceImporter(IncidenceDao dao, Context context) {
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
                    // A line counts as a marker when its first field contains #; before the
                    // section its number must parse, otherwise the exception ends the whole run.
                    if (record_parts[0].contains("#")) {
                        if (eread == 0) {
                            int idx = Integer.parseInt(record_parts[0].replace("#", ""));
                            if (idx == Integer.parseInt("#20".replace("#", ""))) {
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
                            // Parts map by index onto dao.columns, so the first field goes to _id
                            // and the seventh to sum; six or eight parts mean the line is left
                            // out.
                            if (record_parts.length == dao.columns.length) {
                                ContentValues values = new ContentValues();
                                for (int i = 0; i < dao.columns.length; i++) {
                                    String str = MoneyFormat.decodeField(record_parts[i].replace(
                                            "||--", ""));
                                    values.put(dao.columns[i], str);
                                }
                                dao.db.insert("incidence", null, values);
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
