/*
 * Accesses the reptype SQLite table and holds the ProductLineList model. insert lets SQLite assign
 * _id, while update uses values[0] as the row key; both take arrays in the columns order. The
 * import and export threads are returned unstarted, and loadReptypes starts a ReptypeLoadTask
 * right away.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ProductLineList;

public class ReptypeTable implements SyncTable {

    SQLiteDatabase db;
    /**
     * Index 0 is _id. Export lines, import rows and the insert and update arrays all use this
     * order.
     */
    String[] columns = {"_id", "name", "rtcount", "isreceipt", "ischargemoney", "isstockedit", "isdefault"};
    ProductLineList reptypes;

    @Override
    public Thread createExportThread(Handler notificationHandler, Context context) {
        return new Thread(new ReptypeExportTask(this, context));
    }

    @Override
    public Thread createImportThread(Handler notificationHandler, Context context) {
        return new Thread(new ReptypeImportTask(this, context));
    }

    public ReptypeTable(SQLiteDatabase db, ProductLineList reptypes) {
        this.db = db;
        this.reptypes = reptypes;
    }

    /**
     * Skipping index 0 keeps _id out of both insert and update. valuesArray needs at least 7
     * entries.
     */
    private ContentValues toContentValues(String[] valuesArray){

        ContentValues contentValues;
        int i;

        contentValues = new ContentValues();

        // No emparejamos el campo 'ID' ya que es numérico autoincremental.

        for(i = 1; i < columns.length; i++){
            contentValues.put(columns[i], valuesArray[i]);
        }

        return contentValues;
    }

    @Override
    public void clear(){
        db.execSQL("DELETE FROM reptype");
        db.execSQL("VACUUM");
        // Resetting the sequence makes the next autoincrement id 1 after clearing.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='reptype';");
    }

    public long insert(String[] values){
        return db.insert("reptype", null,
                toContentValues(values));
    }

    public int update(String[] values){
        // Returns the number of rows changed: 0 when no row has that _id.
        return db.update("reptype", toContentValues(values),
                "_id = ?", new String[]{values[0]});
    }

    public int deleteById(long id) {
        return db.delete("reptype", "_id = ?", new String[] {String.valueOf(id)});
    }

    /**
     * Returns at once; loading continues on the new thread.
     */
    public void loadReptypes(){
        new Thread(
                new ReptypeLoadTask(this)
        ).start();
    }
}
