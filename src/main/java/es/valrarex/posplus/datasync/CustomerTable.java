/*
 * Wraps the customer SQLite table for the sync and editing code. The columns array fixes the field
 * order shared by the import task and by the arrays passed to insert and update. Import and export
 * threads are returned unstarted for the caller to start, while loadCustomers starts its loader
 * thread at once.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.PaymentList;

public class CustomerTable implements SyncTable {

    SQLiteDatabase db;
    /**
     * Index 0 is _id. Import rows and the values arrays given to insert and update must follow
     * this order.
     */
    String[] columns = {
            "_id", "nombre", "dni",
            "direccion", "cpostal",
            "poblacion", "provincia",
            "telefono", "email",
            "descuento", "habilitado",
            "observaciones", "regdate",
            "country", "idvattype", "hssurcharge"};
    PaymentList customers;

    @Override
    public Thread createExportThread(Handler notificationHandler, Context context) {
        return new Thread(new CustomerExportTask(this, context));
    }

    @Override
    public Thread createImportThread(Handler notificationHandler, Context context) {
        return new Thread(new CustomerImportTask(this, context));
    }

    public CustomerTable(SQLiteDatabase db, PaymentList customers) {
        this.db = db;
        this.customers = customers;
    }

    /**
     * The loop starts at 1, so insert lets SQLite assign _id. valuesArray needs at least
     * columns.length entries.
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
        db.execSQL("DELETE FROM customer");
        db.execSQL("VACUUM");
        // Resetting sqlite_sequence makes the next autoincrement id 1 again; otherwise new rows
        // would continue from the old highest id.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='customer';");
    }

    public long insert(String[] values){
        return db.insert("customer", null,
                toContentValues(values));
    }

    public int update(String[] values){
        // values[0] only selects the row; toContentValues never writes it.
        return db.update("customer", toContentValues(values),
                "_id = ?", new String[]{values[0]});
    }

    public int deleteById(long id) {
        return db.delete("customer", "_id = ?", new String[] {String.valueOf(id)});
    }

    public void loadCustomers(){
        new Thread(
                new CustomerLoadTask(this)
        ).start();
    }
}
