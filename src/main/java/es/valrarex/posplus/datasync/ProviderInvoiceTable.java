/*
 * Backs the providerinvoice table for backup only. It returns unstarted threads that export the
 * table to the shared backup file or import it from there, and it can empty the table.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.TableList;

public class ProviderInvoiceTable implements BackupTable {

    /**
     * This is the field order written by ProviderInvoiceExporter and expected by
     * ProviderInvoiceImporter, which skips any line that does not have exactly these eleven
     * fields.
     */
    String[] columns = {"_id", "idprovider", "pinvref", "pinvdate", "regdate",
            "expdate", "vbase", "vimpuesto", "vretencion", "vtotal", "vpagado"};
    SQLiteDatabase database;
    private TableList invoiceList;

    public ProviderInvoiceTable(SQLiteDatabase database, TableList invoiceList) {
        this.database = database;
        this.invoiceList = invoiceList;
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        return new Thread(new ProviderInvoiceImporter(this, context));
    }

    @Override
    public void clear() {
        // Clearing also zeroes the sqlite_sequence entry, so the next autoincrement key is 1.
        database.execSQL("DELETE FROM providerinvoice");
        database.execSQL("VACUUM");
        database.execSQL("UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='providerinvoice';");
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread(new ProviderInvoiceExporter(this, context));
    }
}
