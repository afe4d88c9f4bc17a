/*
 * Holds the column order and database handle for the providerinvoicepaid table, and supplies the
 * BackupTable hooks: an unstarted import thread, an unstarted export thread, and clear.
 * ProviderInvoicePaidImporter reads columns and db directly.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.MessageList;

public class ProviderInvoicePaidTable implements BackupTable {

    /**
     * Also the field order of each transfer-file line in the "#24" section.
     */
    String[] columns = {"_id", "id_provider_invoice", "date_reg", "vpaid"};

    SQLiteDatabase db;

    private MessageList listener;

    public ProviderInvoicePaidTable(SQLiteDatabase db, MessageList listener) {
        this.db = db;
        this.listener = listener;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new ProviderInvoicePaidImporter(this, context));
    }

    @Override
    public void clear() {

        // Deletes every row, runs VACUUM to reclaim space, then zeroes the sqlite_sequence counter
        // so the next AUTOINCREMENT id is 1.
        db.execSQL("DELETE FROM providerinvoicepaid");

        // Vaciamos espacio de antiguos registros.
        db.execSQL("VACUUM");

        // Reestableciendo parámetros del indice de la tabla.
        db.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='providerinvoicepaid';");
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new ProviderInvoicePaidExporter(this, context));
    }
}
