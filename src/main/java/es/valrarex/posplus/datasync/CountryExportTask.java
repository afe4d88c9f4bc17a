/*
 * Appends the whole country table to tmp_data.db in the POS data directory as a text section. The
 * section is a "#5" line followed by one line per row, and each field is passed through
 * MoneyFormat.encodeField and joined with commas in the order of CountryTable.columns.
 * CountryImportTask reads rows back by looking for that "#5" marker. Because the file is opened in
 * append mode, sections written by other exports into the same file are kept ahead of this one.
 */
package es.valrarex.posplus.datasync;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CountryExportTask implements Runnable {
    final Context context;
    final CountryTable dao;

    CountryExportTask(CountryTable dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            File tmpDataFile = new File( StoragePaths.getPosDataDir( context ), "tmp_data.db" );
            if ( !tmpDataFile.exists( ) ) {
                tmpDataFile.createNewFile();
            }
            FileWriter fileWriter = new FileWriter( tmpDataFile, true );
            BufferedWriter writer = new BufferedWriter( fileWriter );

            // The marker is written even when the table is empty, so the section header is always
            // present.
            writer.write( "#5" );
            writer.newLine();
            writer.flush();

            Cursor cursor = dao.database.query( "country", dao.columns, null, null, null, null, null );
            if ( cursor.getCount() > 0 ) {
                cursor.moveToFirst( );
                while ( !cursor.isAfterLast( ) ) {
                    String linea = new String( );
                    for ( int i = 0; i < dao.columns.length; i++) {
                        String valor = MoneyFormat.encodeField(cursor.getString( cursor.getColumnIndex(dao.columns[ i ] ) ));
                        // Only the last field gets no trailing comma, so a row of two columns
                        // becomes "value0,value1".
                        if ( i < dao.columns.length - 1 ) {
                            valor += ",";
                        }
                        linea += valor;
                    }
                    writer.write( linea );
                    writer.newLine();
                    writer.flush();

                    cursor.moveToNext( );
                }
            }
            writer.close( );
            fileWriter.close( );
        } catch( Exception ex ) {
            // A failure from the file or the query is logged and ends the task. Lines flushed
            // before it stay in the file.
            Log.e( "CountryExportTask", "Country export failed; tmp_data.db may be incomplete", ex );
        }
    }
}
