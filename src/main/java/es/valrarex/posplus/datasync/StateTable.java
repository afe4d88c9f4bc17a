/*
 * Accesses the state SQLite table and holds the ItemCatalog model that StateLoadTask fills. insert
 * and update write only the name column: SQLite assigns _id on insert, and update uses values[0]
 * as the key. resetModel empties and disables the model, and loadStates starts a reload that
 * re-enables it and reports to the given Handler.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ItemCatalog;

public class StateTable implements SyncTable {

    SQLiteDatabase db;
    /**
     * Export lines and import rows use this order: _id, then name.
     */
    String[] columns = {"_id", "name"};
    ItemCatalog states;

    @Override
    public Thread createExportThread(Handler notificationHandler, Context context) {
        return new Thread(new StateExportTask(this, context));
    }

    @Override
    public Thread createImportThread(Handler notificationHandler, Context context) {
        return new Thread(new StateImportTask(this, context));
    }

    public StateTable(SQLiteDatabase db, ItemCatalog states) {
        this.db = db;
        this.states = states;
    }

    /**
     * Only index 1 is written, so valuesArray needs at least 2 entries and its _id is never
     * stored.
     */
    private ContentValues toContentValues(String[] valuesArray) {
        ContentValues contentValues;

        contentValues = new ContentValues();
        contentValues.put(columns[1], valuesArray[1]);

        return contentValues;
    }

    @Override
    public void clear() {
        db.execSQL("DELETE FROM state");
        db.execSQL("VACUUM");
        // Resetting the sequence makes the next state id 1 after clearing.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='state';");
    }

    /**
     * The model stays disabled until a StateLoadTask run calls setEnabled(true).
     */
    public void resetModel(){
        this.states.clear();
        this.states.setEnabled(false);
    }

    public long insert(String[] values){
        return db.insert("state", null, toContentValues(values));
    }

    public int update(String[] values){
        return db.update("state", toContentValues(values), "_id = ?", new String[]{values[0]});
    }

    public int deleteById(long id) {
        return db.delete("state", "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns at once; the handler gets message 273 once loading starts and 274 when it ends.
     */
    public void loadStates(Handler notificationHandler) {
        new Thread(new StateLoadTask(this, notificationHandler)).start();
    }
}
