/*
 * Wraps the imgfile table of an SQLite database. It offers single-row insert, update and delete
 * keyed on _id, a name lookup, a full wipe, and factories for the tasks that export the table to
 * the shared backup text file and import it back. Row data arrives as a String array in columns
 * order, with the id at index 0. buildValues copies indexes 1 to 3 and leaves _id to SQLite or to
 * the WHERE clause. The exporter and importer read db and columns directly, so the order of
 * columns is also the field order of the backup lines.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.CustomerList;

public class ImgFileDao implements BackupTable {
    SQLiteDatabase db;
    /**
     * Field order of a backup line and of the data arrays; index 0 is the row id.
     */
    String[] columns = {"_id",
            "desc",
            "name",
            "ext"};
    CustomerList model;

    public ImgFileDao(SQLiteDatabase db) {
        this.db = db;
        this.model = new CustomerList();
    }

    public ImgFileDao(SQLiteDatabase db, CustomerList customers) {
        this.db = db;
        this.model = customers;
    }

    private ContentValues buildValues(String[] data) {
        ContentValues vals = new ContentValues();
        vals.put("desc", data[1]);
        vals.put("name", data[2]);
        vals.put("ext", data[3]);
        return vals;
    }

    public int deleteById(long id) {
        return db.delete("imgfile",
                "_id = ?",
                new String[]{String.valueOf(id)});
    }

    public long insert(String[] data) {
        long id = db.insert(
                "imgfile",
                null,
                buildValues(data));
        return id;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new ImgFileImporter(this, context));
    }

    @Override
    public void clear() {
        db.execSQL("DELETE FROM imgfile");
        db.execSQL("VACUUM");
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='imgfile';");
    }

    /**
     * data[0] must hold the id of the row to change; returns the number of rows updated, 0 when no
     * row has that id.
     */
    public int update(String[] data) {
        return db.update(
                "imgfile",
                buildValues(data),
                "_id = ?",
                new String[]{data[0]});
    }

    /**
     * Returns "none" when no row has this id; only the first matching row is read.
     */
    public String findNameById(long id) {
        String name = "none";
        Cursor c;
        c = db.rawQuery("SELECT * FROM imgfile WHERE _id='"
                + String.valueOf(id) + "'", null);
        int items = c.getCount();
        if (items > 0) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                name = c.getString(c.getColumnIndex("name"));
                c.moveToNext();
            }
        }
        c.close();
        return name;
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new ImgFileExporter(this, context));
    }

    public void loadAsync() {
        Thread load = new Thread(new ImageLoadTask(this));
        load.start();
    }
}
