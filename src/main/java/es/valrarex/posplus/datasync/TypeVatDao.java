/*
 * Wraps the typevat table, whose rows hold only _id and name. It provides insert, a full wipe, two
 * asynchronous loaders, and factories for unstarted import and export threads. loadAsync fills the
 * DiscountList model, while loadListAsync fills a caller's Option list and reports progress
 * through the given Handler. Both loaders return before their thread has read anything.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.DiscountList;
import es.valrarex.posplus.model.Option;

import java.util.ArrayList;

public class TypeVatDao implements BackupTable {
    SQLiteDatabase db;
    String[] columns = {"_id",
            "name"};
    DiscountList model;

    public TypeVatDao(SQLiteDatabase db, DiscountList discounts) {
        this.db = db;
        this.model = discounts;
    }

    /**
     * Only the name is written; data[0] is not used here, so SQLite assigns _id on insert.
     */
    private ContentValues buildValues(String[] data) {
        ContentValues vals = new ContentValues();
        vals.put("name", data[1]);
        return vals;
    }

    public long insert(String[] data) {
        long id = db.insert(
                "typevat",
                null,
                buildValues(data));
        return id;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new TypeVatImporter(this, context));
    }

    @Override
    public void clear() {
        db.execSQL("DELETE FROM typevat");
        db.execSQL("VACUUM");
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='typevat';");
    }

    /**
     * The list is cleared and refilled in place by the loader thread.
     */
    public void loadListAsync(Handler handler, ArrayList<Option> list) {
        Thread load = new Thread(new TypeVatListLoader(this, handler, list));
        load.start();
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new TypeVatExporter(this, context));
    }

    public void loadAsync() {
        Thread load = new Thread(new TypeVatLoader(this));
        load.start();
    }
}
