/*
 * Wraps the city table of an SQLite database: insert, update and delete of single rows keyed on
 * _id, emptying the table, and building threads for import and export. The database, columns and
 * cities fields are package-visible so that CityLoadTask can query with them and fill the list.
 * loadAsync starts that task, and refresh empties the list and marks it inactive until the next
 * load.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import es.valrarex.posplus.data2.UserList;

public class CityTable implements BackupTable {

    SQLiteDatabase database;
    String[] columns = {"_id", "name"};
    UserList cities;

    public CityTable(SQLiteDatabase database, UserList cities) {
        this.database = database;
        this.cities = cities;
    }

    /**
     * Only the name is copied. values[0] holds the _id, which insert leaves to SQLite and update
     * uses as the WHERE argument, so values needs at least two entries.
     */
    private ContentValues toValues(String[] values) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", values[1]);
        return contentValues;
    }

    public int deleteById(long id) {
        return database.delete("city", "_id = ?", new String[]{String.valueOf(id)});
    }

    public long insertRow(String[] values) {
        return database.insert("city", null, toValues(values));
    }

    @Override
    public Thread createImportThread(Handler handler, Context context) {
        // The thread is returned unstarted, so the caller chooses when it runs.
        return new Thread( new CityImporter( this, context ) );
    }

    @Override
    public void clear() {
        // After the rows are deleted, VACUUM compacts the file. The sqlite_sequence row for city
        // is then set to 0, so the next AUTOINCREMENT _id starts again at 1.
        database.execSQL( "DELETE FROM city" );
        database.execSQL( "VACUUM" );
        database.execSQL( "UPDATE sqlite_sequence SET SEQ = 0 WHERE NAME='city';" );
    }

    public void loadAsync( Handler handler ) {
        new Thread( new CityLoadTask( this, handler ) ).start();
    }

    public int updateRow(String[] values) {
        return database.update("city", toValues(values), "_id = ?", new String[]{values[0]});
    }

    @Override
    public Thread createExportThread(Handler handler, Context context) {
        return new Thread( new CityExporter( this, context ) );
    }

    public void refresh( ) {
        cities.clear( );
        cities.setActive( false );
    }
}
