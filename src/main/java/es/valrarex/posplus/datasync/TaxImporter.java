/*
 * Restores the tax table from tmp_data.db, reading only the section marked #17 and stopping at the
 * next marker. It also reads a version marker, #999, followed by a line holding a number, but only
 * when that marker comes before the tax section. With a version below 34, or with no version
 * marker at all, every imported row gets valuecharge 0.00 whatever the line holds. Otherwise all
 * five fields are taken from the line. Lines of four or five fields are accepted, and others are
 * skipped.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class TaxImporter implements Runnable {

    final TaxDao dao;
    final Context context;

    TaxImporter(TaxDao dao, Context context) {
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

            // Stays -1 when no version marker is read, which counts as older than 34.
            int db_version = -1;
            while (!fldone
                    && eread != 2) {
                String line = buf.readLine();

                if (line != null) {
                    String[] record_parts = line.split(",");
                    if (record_parts[0].contains("#")) {

                        if (eread == 0) {
                            int idx = Integer.parseInt(record_parts[0].replace("#", ""));
                            if (idx == Integer.parseInt("#17".replace("#", ""))) {
                                eread++;
                            }
                            // Version marker; the version number follows on the next line
                            if (idx == Integer.parseInt("#999".replace("#", ""))) {
                                // The version is read straight after the marker line, so that line
                                // must hold only an integer.
                                line = buf.readLine();
                                db_version = Integer.parseInt(line);
                                // A negative version is stored as -1, which still counts as below
                                // 34.
                                if (db_version < 0) {
                                    db_version = -1;
                                }
                            }
                        } else if (eread >= 1) {
                            eread++;
                        }

                    } else {
                        if (eread == 1) {

                            // Pad the separators so that empty fields survive split()
                            line = line.replace(",", "||--,||--");
                            record_parts = line.split(",");

                            int rpl = record_parts.length;
                            // Four fields are accepted so that lines without a valuecharge value
                            // can be read.
                            if (rpl == dao.columns.length
                                    || rpl == dao.columns.length - 1) {

                                ContentValues values = new ContentValues();
                                for (int i = 0; i < dao.columns.length; i++) {
                                    // Backups before version 34 carry no valuecharge value
                                    if (db_version < 34) {
                                        if (i == (dao.columns.length - 1)) {
                                            values.put(dao.columns[i], "0.00");
                                        } else {

                                            String str = MoneyFormat.decodeField(record_parts[i].replace(
                                                    "||--", ""));
                                            values.put(dao.columns[i], str);
                                        }
                                    } else {
                                        String str = MoneyFormat.decodeField(record_parts[i].replace(
                                                "||--", ""));
                                        values.put(dao.columns[i], str);
                                    }
                                }
                                dao.db.insert("tax", null, values);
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
