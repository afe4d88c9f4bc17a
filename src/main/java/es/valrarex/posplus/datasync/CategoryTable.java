/*
 * Holds the category table's column order, database handle and HierarchyList, and offers
 * single-row insert, update and delete beside the BackupTable hooks. CategoryImporter,
 * CategoryExporter and CategoryLoader read columns, db and listener directly. The import and
 * export threads are returned unstarted, while loadAll starts its loader itself.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.HierarchyList;

public class CategoryTable implements BackupTable {

    /**
     * Index 0 is the _id; this order is also the field order of each transfer-file line and of the
     * row passed to Category.
     */
    String[] columns = {"_id", "parent", "description"};

    SQLiteDatabase db;

    HierarchyList listener;

    public CategoryTable(SQLiteDatabase db, HierarchyList listener) {
        this.db = db;
        this.listener = listener;
    }

    /**
     * Reads only values[1] and values[2], so the array needs at least three entries; the _id is
     * left to SQLite on insert and used as the key on update.
     */
    private ContentValues toContentValues(String[] values) {
        ContentValues cv = new ContentValues();
        cv.put("parent", values[1]);
        cv.put("description", values[2]);
        return cv;
    }

    public int deleteById(long id) {
        return db.delete("category", "_id = ?", new String[]{String.valueOf(id)});
    }

    public long insert(String[] values) {
        long rowID = db.insert("category", null, toContentValues(values));
        return rowID;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new CategoryImporter(this, context));
    }

    @Override
    public void clear() {

        // Deletes every row, then VACUUM reclaims the freed space, which SQLite refuses to do
        // inside an open transaction; zeroing the sqlite_sequence entry makes the next
        // AUTOINCREMENT id 1 again.
        db.execSQL("DELETE FROM category");

        // Vaciamos espacio de antiguos registros.
        db.execSQL("VACUUM");

        // Reestableciendo parámetros del indice de la tabla.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='category';");
    }

    public int update(final String[] values) {
        // values[0] selects the row by _id and is not written.
        return db.update("category", toContentValues(values), "_id = ?", new String[]{values[0]});
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new CategoryExporter(this, context));
    }

    public void loadAll() {
        // Returns at once; the list is filled and activated later, on the loader thread.
        new Thread(new CategoryLoader(this)).start();
    }
}
