/*
 * Backs the providerinvoiceitem table for backup purposes only. It returns unstarted threads that
 * export the table to the shared backup file or import it back, and it can empty the table. The
 * exporter and importer both read columns for the field order.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.NoteList;

public class ProviderInvoiceItemTable implements BackupTable {

    String[] columns = {"_id", "idrep", "ridesc",
            "riimp", "riquant", "ridisc", "bdescription"};
    SQLiteDatabase database;
    private NoteList itemList;

    public ProviderInvoiceItemTable(SQLiteDatabase database, NoteList itemList) {
        this.database = database;
        this.itemList = itemList;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new ProviderInvoiceItemImporter(this, context));
    }

    @Override
    public void clear() {
        // Deleting the rows and zeroing the sqlite_sequence entry makes the next autoincrement key
        // start at 1.
        database.execSQL("DELETE FROM providerinvoiceitem");
        database.execSQL("VACUUM");
        database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='providerinvoiceitem';");
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new ProviderInvoiceItemExporter(this, context));
    }
}
