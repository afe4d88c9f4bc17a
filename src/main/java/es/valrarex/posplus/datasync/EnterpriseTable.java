/*
 * Accesses the entprise SQLite table and holds the CouponList model that EnterpriseLoadTask fills.
 * insert writes the given _id as well. update writes every column except _id and uses values[0] to
 * pick the row. loadEnterpriseFileId reads entidfile from the row whose _id is 1. The import,
 * export and load tasks use this object's db and column order.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.CouponList;

public class EnterpriseTable implements SyncTable {


    SQLiteDatabase db;
    /**
     * This order is shared by export lines, import rows, loaded arrays and the values arrays;
     * entidfile is index 12.
     */
    String[] columns = {
            "_id", "entname",
            "entidvatin", "entvatin",
            "entaddress", "entcity",
            "entstate", "entcountry",
            "entpcode", "entphone",
            "entemail", "entweb",
            "entidfile", "enttradereg"
    };
    CouponList enterprises;

    @Override
    public Thread createExportThread(Handler notificationHandler, Context context) {
        return new Thread(new EnterpriseExportTask(this, context));
    }

    @Override
    public Thread createImportThread(Handler notificationHandler, Context context) {
        return new Thread(new EnterpriseImportTask(this, context));
    }

    /**
     * When no model is given, a new empty CouponList is created.
     */
    public EnterpriseTable(SQLiteDatabase db) {
        this.db = db;
        this.enterprises = new CouponList();
    }

    public EnterpriseTable(SQLiteDatabase db, CouponList enterprises) {
        this.db = db;
        this.enterprises = enterprises;
    }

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

    /**
     * Copies every column, index 0 included, so the record keeps the caller's _id. If that _id
     * already exists, SQLiteDatabase.insert returns -1 instead of adding a row.
     */
    private ContentValues toContentValuesWithId(String[] valuesArray){

        ContentValues contentValues;
        int i;

        contentValues = new ContentValues();

        for(i = 0; i < columns.length; i++){
            contentValues.put(columns[i], valuesArray[i]);
        }

        return contentValues;
    }

    @Override
    public void clear(){
        db.execSQL("DELETE FROM entprise");
        db.execSQL("VACUUM");
        // Resetting the sequence makes the next autoincrement _id start again at 1.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='entprise';");
    }

    public long insert(String[] values){
        // Se inserta el registro en BBDD usando el ID especificado.
        return db.insert("entprise", null,
                toContentValuesWithId(values));
    }

    public int update(String[] values){
        return db.update("entprise", toContentValues(values),
                "_id = ?", new String[]{values[0]});
    }

    /**
     * Returns -1 when there is no row with _id 1 or its entidfile is null or empty. Otherwise the
     * value is parsed, so "42" gives 42, and a non-numeric value makes Long.parseLong throw.
     */
    public long loadEnterpriseFileId(){
        long result = -1;

        Cursor cursor;

        // Only the row whose _id is 1 is read.
        cursor = db.rawQuery("SELECT * FROM entprise WHERE _id='1'", null);

        if (cursor.getCount() > 0) {

            cursor.moveToFirst();

            if(!cursor.isAfterLast())
            {
                String sFileId = cursor.getString
                        (cursor.getColumnIndex("entidfile"));

                if (sFileId != null)
                    if (!sFileId.isEmpty()) {
                        result = Long.parseLong(sFileId);
                    }

                cursor.moveToNext();
            }
        }

        cursor.close();

        return result;
    }
    public void loadEnterprises(){
        new Thread(
                new EnterpriseLoadTask(this)
        ).start();
    }
}
