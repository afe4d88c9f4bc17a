/*
 * Runs one of two report queries, chosen by the filter string, and appends the rows to a caller's
 * list, with each total increased by its joined incidence sum. With an empty filter, or one whose
 * first two digits are not 00, it lists reports with rdate after the given date. A filter starting
 * with 00 selects one document by type and number instead. ReportTable.loadFiltered starts it on a
 * new thread, and handler messages 273 and 274 bracket the query.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;

import es.valrarex.posplus.model.Report2;

class ReportFilterTask implements Runnable {
    final ArrayList results;
    final String date;
    final ReportTable dao;
    final String filter;
    final Handler handler;

    ReportFilterTask(ReportTable dao, String date, String filter, Handler handler, ArrayList results) {
        this.dao = dao;
        this.date = date;
        this.filter = filter;
        this.handler = handler;
        this.results = results;
    }

    @Override
    public void run() {
        String query = "SELECT  trep._id,  trep.idtype,  trep.idcust,  trep.idpaymeth,  trep.rnum,  trep.rdate,  trep.rbase,  trep.rtax," +
                "  trep.rtotal + coalesce( tinc.sum, 0 ) as rtotal,  trep.rcomm,  trep.ramrec,  trep.ramgiv,  trep.iduser,  trep.firma" +
                " FROM report trep LEFT OUTER JOIN incidence tinc ON trep._id = tinc.idreport" +
                " WHERE rdate > ? ORDER BY trep._id DESC";
        // rdate > ? is a strict string comparison, so a report stamped exactly at date is left
        // out.
        String[] args = new String[] { String.valueOf( date ) };
        // A filter starting with "00" holds the document type (2 digits) followed by its number
        if ( !filter.isEmpty( ) ) {
            // A filter shorter than two characters or not starting with digits throws out of run
            // before any handler message is sent.
            int docType = Integer.parseInt( filter.substring( 0, 2 ) );
            // Any other leading pair keeps the date query, and the rest of the filter then has no
            // effect.
            if ( docType == 0 ) {
                // Example: "0003000125" gives docType 3 from characters 2 to 4 and number 125 from
                // the rest. Parsing through long turns "000125" into "125" before it is compared
                // with rnum.
                String num = String.valueOf( Long.parseLong( filter.substring( 4 ) ) );
                docType = Integer.parseInt( filter.substring( 2, 4 ) );
                query = "SELECT  trep._id,  trep.idtype,  trep.idcust,  trep.idpaymeth,  trep.rnum,  trep.rdate,  trep.rbase,  trep.rtax," +
                        "  trep.rtotal + coalesce( tinc.sum, 0 ) as rtotal,  trep.rcomm,  trep.ramrec,  trep.ramgiv,  trep.iduser,  trep.firma" +
                        " FROM report trep LEFT OUTER JOIN incidence tinc ON trep._id = tinc.idreport" +
                        " WHERE rnum = ? AND idtype = ? ORDER BY trep._id DESC";
                // The date argument is dropped in this branch, and only number and type are
                // matched.
                args = new String[] { num, String.valueOf( docType ) };
            }
        }

        handler.sendEmptyMessage(273);

        //Ejecucion de transaccion en hilo de base de datos
        Cursor cursor = dao.database.rawQuery( query, args );
        String[] values;
        if ( cursor.getCount() > 0 ) {
            cursor.moveToFirst();
            while ( !cursor.isAfterLast() ) {
                values = new String[ dao.columns.length ];
                for ( int i = 0; i < dao.columns.length; i++ ) {
                    values[ i ] = cursor.getString( cursor.getColumnIndex( dao.columns[ i ] ) );
                }
                results.add( new Report2( values ) );
                cursor.moveToNext();
            }
        }
        cursor.close();

        //Devolucion de registros
        handler.sendEmptyMessage(274);
    }
}
