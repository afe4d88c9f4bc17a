/*
 * Wraps the tax table with insert, update and delete by _id, a full wipe, an asynchronous load,
 * and factories for unstarted import and export threads. Row arrays follow columns order, with the
 * id at index 0 and valuecharge last. buildValues copies indexes 1 to 4, so insert leaves _id to
 * SQLite while update uses data[0] to pick the row.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.EntryList;

public class TaxDao implements BackupTable {
    SQLiteDatabase db;
    String[] columns = {"_id",
            "description",
            "value",
            "isdefault",
            "valuecharge"};
    EntryList model;

    public TaxDao(SQLiteDatabase db, EntryList model) {
        this.db = db;
        this.model = model;
    }

    private ContentValues buildValues(String[] data) {
        ContentValues vals = new ContentValues();
        vals.put("description", data[1]);
        vals.put("value", data[2]);
        vals.put("isdefault", data[3]);
        vals.put("valuecharge", data[4]);
        return vals;
    }

    /**
     * Returns how many rows were deleted, 0 when no row has this id.
     */
    public int deleteById(long id) {
        return db.delete("tax",
                "_id = ?",
                new String[]{String.valueOf(id)});
    }

    public long insert(String[] data) {
        long id = db.insert(
                "tax",
                null,
                buildValues(data));
        return id;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new TaxImporter(this, context));
    }

    @Override
    public void clear() {
        db.execSQL("DELETE FROM tax");
        db.execSQL("VACUUM");
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='tax';");
    }

    public int update(String[] data) {
        return db.update(
                "tax",
                buildValues(data),
                "_id = ?",
                new String[]{data[0]});
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new TaxExporter(this, context));
    }

    /**
     * Returns at once; TaxLoadTask runs on its own thread, so the data is not necessarily loaded
     * when this returns.
     */
    public void loadAsync() {
        Thread load = new Thread(new TaxLoadTask(this));
        load.start();
    }
}
