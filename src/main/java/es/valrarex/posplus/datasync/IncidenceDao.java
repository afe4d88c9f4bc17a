/*
 * Wraps the incidence table. It inserts a row from a String array, wipes the table, and reads the
 * rows registered after a given date into an AmountList as Address entries. Export and import run
 * in separate Runnables that read db and columns directly, so the order of columns is the field
 * order of the backup lines. The import and export threads are returned unstarted, and the caller
 * starts them.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.AmountList;
import es.valrarex.posplus.data2.LogList;
import es.valrarex.posplus.model.Address;
import es.valrarex.posplus.model.Adjustment;
import es.valrarex.posplus.utils.MoneyFormat;

public class IncidenceDao implements BackupTable {
    SQLiteDatabase db;
    String[] columns = {"_id",
            "idcashbox",
            "idreport",
            "iduser",
            "dtregister",
            "detail",
            "sum"};
    private LogList model;

    public IncidenceDao(SQLiteDatabase db, LogList incidences) {
        this.db = db;
        this.model = incidences;
    }

    /**
     * Copies data[1] to data[6] under the matching column names and leaves _id out, so SQLite
     * assigns it; data needs at least seven entries.
     */
    private ContentValues buildValues(String[] data) {
        ContentValues vals = new ContentValues();
        for (int i = 1; i < columns.length; i++) {
            vals.put(columns[i], data[i]);
        }
        return vals;
    }

    public long insert(String[] data) {
        long id = db.insert(
                "incidence",
                null,
                buildValues(data));
        return id;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new IncidenceImporter(this, context));
    }

    @Override
    public void clear() {
        // Empties the table, rebuilds the database file with VACUUM, and resets the table's entry
        // in sqlite_sequence so that a following insert with an AUTOINCREMENT key starts again at
        // id 1.
        db.execSQL("DELETE FROM incidence");
        db.execSQL("VACUUM");
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='incidence';");
    }

    public void loadSince(AmountList amountList, String datestr) {
        Cursor c;
        c = db.rawQuery("SELECT * FROM incidence WHERE dtregister > ?",
                new String[]{String.valueOf(datestr)});
        int items = c.getCount();
        if (items > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // Each row is read as strings in columns order and given to Adjustment, so the
                // array layout matches the table columns, id first.
                String[] data = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    data[i] = c.getString(c.getColumnIndex(columns[i]));
                }
                Adjustment adjust = new Adjustment(data);
                // Street holds the adjustment's registration date, city its description, and postal
                // code its amount at five decimals.
                Address adadrs = new Address();
                adadrs.setStreet(adjust.getRegDate());
                adadrs.setCity(adjust.getDescription());
                adadrs.setPostalCode(MoneyFormat.formatFiveDecimals(adjust.getAmount()));
                amountList.addItem(adadrs);
                c.moveToNext();
            }
        }
        c.close();
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new IncidenceExporter(this, context));
    }
}
