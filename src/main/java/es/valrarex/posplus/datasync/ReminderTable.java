/*
 * Holds the reminder table's column order, database handle and InvoiceList, and offers insert and
 * update beside the BackupTable hooks. ReminderImporter, ReminderExporter and ReminderLoader read
 * columns, db and listener directly. The import and export threads are returned unstarted, while
 * loadAll starts its loader itself.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.InvoiceList;

public class ReminderTable implements BackupTable {

    /**
     * Index 0 is the _id; this order is also the field order of the transfer-file lines and of the
     * row given to Reminder.
     */
    String[] columns = {"_id", "remcustid", "remloc", "remdtreg", "remdtupd", "remdttar",
            "remperiod", "remreason", "remdisabled"};

    SQLiteDatabase db;

    InvoiceList listener;

    public ReminderTable(SQLiteDatabase db, InvoiceList listener) {
        this.db = db;
        this.listener = listener;
    }

    /**
     * Maps values[1] through values[8] onto the eight non-id columns, so the array needs nine
     * entries; the _id is left to SQLite on insert.
     */
    private ContentValues toContentValues(String[] values) {
        ContentValues cv = new ContentValues();
        cv.put("remcustid", values[1]);
        cv.put("remloc", values[2]);
        cv.put("remdtreg", values[3]);
        cv.put("remdtupd", values[4]);
        cv.put("remdttar", values[5]);
        cv.put("remperiod", values[6]);
        cv.put("remreason", values[7]);
        cv.put("remdisabled", values[8]);
        return cv;
    }

    public long insert(String[] values) {
        long rowID = db.insert("reminder", null, toContentValues(values));
        return rowID;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new ReminderImporter(this, context));
    }

    @Override
    public void clear() {

        // Deletes every row, then VACUUM reclaims the freed space, which SQLite refuses to do
        // inside an open transaction; zeroing the sqlite_sequence entry makes the next
        // AUTOINCREMENT id 1 again.
        db.execSQL("DELETE FROM reminder");

        // Vaciamos espacio de antiguos registros.
        db.execSQL("VACUUM");

        // Reestableciendo parámetros del indice de la tabla.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='reminder';");
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new ReminderExporter(this, context));
    }

    /**
     * values[0], the _id, selects the row and is not written.
     */
    public int update(String[] values) {
        return db.update("reminder", toContentValues(values), "_id = ?", new String[]{values[0]});
    }

    public void loadAll() {
        // Returns at once; the list fills on the loader thread.
        new Thread(new ReminderLoader(this)).start();
    }
}
