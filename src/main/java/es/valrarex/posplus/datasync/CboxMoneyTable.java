/*
 * Holds the column order and database handle for the cboxmoney table, and supplies insert, clear
 * and the backup threads. CboxMoneyImporter reads columns and db directly, so the column order is
 * also the field order of each transfer-file line.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ReceiptList;

public class CboxMoneyTable implements BackupTable {

    String[] columns = {"_id", "cbmidbox", "cbmidpaym", "cbmamount"};

    SQLiteDatabase db;

    private ReceiptList listener;

    public CboxMoneyTable(SQLiteDatabase db, ReceiptList listener) {
        this.db = db;
        this.listener = listener;
    }

    /**
     * Copies every column from index 1 on, so values needs one entry per column; the _id at index
     * 0 is left for SQLite to assign.
     */
    private ContentValues toContentValues(String[] values) {
        ContentValues cv = new ContentValues();
        int index = 1;
        while (index < columns.length) {
            cv.put(columns[index], values[index]);
            index++;
        }

        return cv;
    }

    public long insert(String[] values) {
        long rowID = db.insert("cboxmoney", null, toContentValues(values));
        return rowID;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        // Returned unstarted; the caller starts it.
        return new Thread(new CboxMoneyImporter(this, context));
    }

    @Override
    public void clear() {

        // Deletes every row, runs VACUUM to reclaim space, then zeroes the sqlite_sequence counter
        // so the next AUTOINCREMENT id is 1.
        db.execSQL("DELETE FROM cboxmoney");

        // Vaciamos espacio de antiguos registros.
        db.execSQL("VACUUM");

        // Reestableciendo parámetros del indice de la tabla.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='cboxmoney';");
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new CboxMoneyExporter(this, context));
    }
}
