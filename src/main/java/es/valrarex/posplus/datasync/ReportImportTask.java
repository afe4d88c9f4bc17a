/*
 * Reads the report section of tmp_data.db and inserts its rows into the report table. The loop
 * skips lines until the "#13" marker. Along the way, it keeps the number on the line after a
 * "#999" marker as the data version. It then inserts each row line until the next marker or end of
 * file. The version decides whether firma, the last entry in ReportTable.columns, is taken from
 * the file or left empty.
 */
package es.valrarex.posplus.datasync;

import android.content.ContentValues;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import es.valrarex.posplus.utils.MoneyFormat;
import es.valrarex.posplus.utils.StoragePaths;

class ReportImportTask implements Runnable {
    final Context context;
    final ReportTable dao;

    ReportImportTask(ReportTable dao, Context context) {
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
            // Stays -1 when no "#999" marker comes before the section, and -1 counts as below 39.
            int versionDatos = -1;
            String texto;
            String[] registro;
            ContentValues valores;

            // The rows follow the "#13" marker; the next marker ends the section
            while ( !finImportar && etapaActual != etapaFinalizada ) {
                texto = reader.readLine();
                if ( texto != null ) {
                    registro = texto.split( "," );
                    if ( !registro[ 0 ].contains( "#" ) ) {
                        if ( etapaActual == etapaLecturaRegistros ) {
                            // Padding each comma keeps empty fields that String.split would drop.
                            // "5,,x" splits into "5||--", "||--||--" and "||--x", which become
                            // "5", "" and "x" once the padding is stripped.
                            registro = texto.replace( ",", "||--,||--" ).split( "," );

                            // Rows with one field fewer than the columns are accepted as well as
                            // full rows. Any other count is skipped.
                            if ( registro.length == dao.columns.length || registro.length == dao.columns.length - 1 ) {
                                valores = new ContentValues();
                                for ( int i = 0; i < dao.columns.length; i++ ) {
                                    // Below version 39 the last column is imported empty
                                    if ( versionDatos < 39 ) {
                                        if ( i == dao.columns.length - 1 ) {
                                            valores.put( dao.columns[ i ], "" );
                                        } else {
                                            valores.put( dao.columns[ i ], MoneyFormat.decodeField( registro[ i ].replace( "||--", "" ) ) );
                                        }
                                    } else {
                                        // From version 39 on, every field is read. A row one field
                                        // short then makes registro[i] throw at the last column.
                                        // The empty catch ends the import, and the rows inserted
                                        // before it stay.
                                        valores.put( dao.columns[ i ], MoneyFormat.decodeField( registro[ i ].replace( "||--", "" ) ) );
                                    }
                                }
                                dao.database.insert( "report", null, valores );
                            }
                        }
                    } else if ( etapaActual == etapaBusquedaCabecera ) {
                        int codigo = Integer.parseInt( registro[ 0 ].replace( "#", "" ) );
                        if ( codigo == Integer.parseInt( "#13".replace( "#", "" ) ) ) {
                            etapaActual ++;
                        }
                        // Only a "#999" met before "#13" sets the version. Once rows are being
                        // read, any marker ends the section instead.
                        if ( codigo == Integer.parseInt( "#999".replace( "#", "" ) ) ) {
                            // The version line is consumed here and never split. A line that is
                            // not a number throws and ends the import.
                            versionDatos = Integer.parseInt( reader.readLine() );
                        }
                    } else {
                        etapaActual ++;
                    }
                } else {
                    finImportar = true;
                }
            }
            reader.close();
        } catch ( Exception ex ) { }
    }
}
