/*
 * Wraps the item table of the SQLite database for single-row edits, backup and reload. Insert and
 * update share toValues, which maps a positional string array onto the column names. Backup work
 * goes through ItemExportTask, ItemImportTask and ItemFileImportTask, each handed this table
 * inside a new unstarted thread.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.ShiftList;

@SuppressWarnings("ALL")
public class ItemTable implements BackupTable {

    SQLiteDatabase database;
    ShiftList items;
    /**
     * Order matters: export writes fields in this order, imports map them back by position, and
     * callers of insertItem and updateItem pass arrays in the same order.
     */
    String [] columns = {"_id","idcat","idtax","barcode","buyprice","saleprice","isdicscountable",
            "stock","bdescription","comments","dateexpires","dateregister","isexpirable",
            "idprovider", "codprovider", "files", "ddescription", "dateupdate", "enabled","idtaxbuy"};

    public ItemTable( SQLiteDatabase database, ShiftList items) {
        this.database = database;
        this.items = items;
    }

    /**
     * Starts at index 1, so _id is never written; values must hold at least as many entries as
     * columns.
     */
    private ContentValues toValues(String[] values){
        ContentValues u = new ContentValues();
        for (int i=1;i<columns.length;i++)
            u.put(columns[i],values[i]);

        return u;
    }

    public int deleteItem(long id) {
        return database.delete("item", "_id = ?", new String[] {String.valueOf(id)});
    }

    public long insertItem(String[] values) {
        ContentValues u = toValues(values);
        return database.insert("item", null, u);
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new ItemImportTask(this, context));
    }

    /**
     * sel is the path of the comma-separated file the task reads.
     */
    public Thread createFileImportThread(Handler importHandler, Context context, String sel) {
        return new Thread(new ItemFileImportTask(this, importHandler, sel));
    }

    @Override
    public void clear() {
        database.execSQL("DELETE FROM item");
        database.execSQL("VACUUM");
        // Setting the sequence to 0 makes the next AUTOINCREMENT id start at 1 again.
        database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='item';");
    }

    public int updateItem(String[] values) {
        ContentValues u = toValues(values);
        // values[0] selects the row to update and is itself left unchanged; the result is the
        // number of rows changed.
        return database.update("item", u, "_id = ?", new String[] {values[0]});
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new ItemExportTask(this, context));
    }

    public void loadItems(){
        new Thread(new ItemLoader(this)).start();
    }
}
