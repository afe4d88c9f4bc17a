/*
 * Wraps the country table of an SQLite database: insert, update and delete of rows keyed on _id,
 * wiping the table, and building unstarted threads for CountryImportTask and CountryExportTask.
 * Those tasks and CountryLoadTask read the package-visible database, columns and countries fields
 * directly. loadAsync starts the load on a new thread, and refresh empties the OperatorList and
 * marks it inactive until a later load.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.OperatorList;

public class CountryTable implements BackupTable {

    SQLiteDatabase database;
    String[] columns = {"_id", "name"};
    OperatorList countries;

    public CountryTable(SQLiteDatabase database, OperatorList countries) {
        this.database = database;
        this.countries = countries;
    }

    /**
     * values[0] is the _id and is not copied. insert lets SQLite assign the key, and update uses
     * values[0] as its WHERE argument.
     */
    private ContentValues toValues(String[] values) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", values[1]);
        return contentValues;
    }

    public int deleteById(long id) {
        return database.delete("country", "_id = ?", new String[]{String.valueOf(id)});
    }

    public long insertRow(String[] values) {
        return database.insert("country", null, toValues(values));
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        // The import reads tmp_data.db from the POS data directory once the caller starts this
        // thread.
        return new Thread( new CountryImportTask( this, context ) );
    }

    @Override
    public void clear() {
        // After the delete and VACUUM, the sqlite_sequence row for country is set to 0, so the
        // next AUTOINCREMENT _id is 1 again.
        database.execSQL( "DELETE FROM country" );
        database.execSQL( "VACUUM" );
        database.execSQL( "UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='country';" );
    }

    public void loadAsync( Handler handler ) {
        new Thread( new CountryLoadTask( this, handler ) ).start();
    }

    public int updateRow(String[] values) {
        return database.update("country", toValues(values), "_id = ?", new String[]{values[0]});
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread( new CountryExportTask( this, context ) );
    }

    public void refresh( ) {
        countries.clear( );
        countries.setActive( false );
    }
}
