/*
 * Reads the "#5" section of tmp_data.db and inserts each of its rows into the country table. A
 * small stage counter drives the loop: it skips lines until the "#5" marker, then inserts each
 * line whose field count matches CountryTable.columns, and stops at the next marker line or at end
 * of file. Every value is passed through MoneyFormat.decodeField before the insert.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class CountryImportTask implements Runnable {
    final Context context;
    final CountryTable dao;

    CountryImportTask(CountryTable dao, Context context) {
        this.dao = dao;
        this.context = context;
    }

    @Override
    public void run() {
        final int etapaBusquedaCabecera = 0;
        final int etapaLecturaRegistros = 1;
        final int etapaFinalizada = 2;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader( new FileReader( new File( StoragePaths.getPosDataDir( context), "tmp_data.db" ) ) );

            boolean finImportar = false;
            int etapaActual = etapaBusquedaCabecera;
            String texto;
            String[] registro;
            ContentValues valores;

            // The rows follow the "#5" marker; the next marker ends the section
            while ( !finImportar && etapaActual != etapaFinalizada ) {
                texto = reader.readLine();
                if ( texto != null ) {
                    // This first split only decides whether the line is a marker. Any "#" inside
                    // the first field makes it one.
                    registro = texto.split( "," );
                    if ( !registro[ 0 ].contains( "#" ) ) {
                        if ( etapaActual == etapaLecturaRegistros ) {
                            // Padding each comma keeps trailing empty fields, which String.split
                            // would drop. For example, "7," becomes ["7||--", "||--"], which gives
                            // two fields, where a plain split gives one.
                            registro = texto.replace( ",", "||--,||--" ).split( "," );

                            // A line with any other number of fields is skipped without notice.
                            if ( registro.length == dao.columns.length ) {
                                valores = new ContentValues();
                                for ( int i = 0; i < dao.columns.length; i++ ) {
                                    valores.put( dao.columns[ i ], MoneyFormat.decodeField( registro[ i ].replace( "||--", "" ) ) );
                                }
                                // _id is among the columns put, so imported rows keep the ids they
                                // were exported with.
                                dao.database.insert( "country", null, valores);
                            }
                        }
                    } else if ( etapaActual == etapaBusquedaCabecera ) {
                        // Markers other than "#5" are passed over here. A marker that is not a
                        // number makes parseInt throw, and the catch then ends the import.
                        int codigo = Integer.parseInt( registro[ 0 ].replace( "#", "" ) );
                        if ( codigo == Integer.parseInt( "#5".replace( "#", "" ) ) ) {
                            etapaActual ++;
                        }
                    } else {
                        // Any marker met while rows are being read moves to the finished stage,
                        // which ends the loop.
                        etapaActual ++;
                    }
                } else {
                    finImportar = true;
                }
            }
            reader.close();
        } catch ( Exception ex ) {
            Log.e( "CountryImportTask", "Country import failed", ex );
        }
    }
}
