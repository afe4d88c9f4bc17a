/*
 * Appends the reports of one type and one customer to a caller's list, newest first. Each rtotal
 * is increased by the sum in a matching incidence row when there is one.
 * ReportTable.loadByTypeAndCustomer starts it on its own thread, and empty messages 273 and 274 go
 * to the handler before the query and after the cursor closes.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;

import es.valrarex.posplus.model.Report2;

class ReportByTypeCustomerTask implements Runnable {
    final ArrayList results;
    final Handler handler;
    final String customer;
    final ReportTable dao;
    final String type;

    ReportByTypeCustomerTask(ReportTable dao, Handler handler, String type, String customer, ArrayList results) {
        this.dao = dao;
        this.handler = handler;
        this.type = type;
        this.customer = customer;
        this.results = results;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(273);

        //Ejecucion de transaccion en hilo de base de datos
        Cursor cursor = dao.database.rawQuery( "SELECT  trep._id,  trep.idtype,  trep.idcust,  trep.idpaymeth,  trep.rnum,  trep.rdate,  trep.rbase,  trep.rtax," +
                "  trep.rtotal + coalesce( tinc.sum, 0 ) as rtotal,  trep.rcomm,  trep.ramrec,  trep.ramgiv,  trep.iduser,  trep.firma" +
                " FROM report trep " +
                " LEFT OUTER JOIN incidence tinc ON trep._id = tinc.idreport" +
                " WHERE trep.idtype=? AND trep.idcust=?" +
                " ORDER BY trep._id DESC", new String[] { String.valueOf( type ), String.valueOf( customer ) } );

        // coalesce turns a missing incidence into 0, so a report without one keeps its own total.
        // Because of the LEFT OUTER JOIN, a report with two incidence rows comes back twice. The
        // "as rtotal" alias keeps the name lookup below working for the adjusted value.
        if (cursor.getCount() > 0) {
            String[] values;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values = new String[dao.columns.length];
                for (int i = 0; i < dao.columns.length; i++) {
                    values[i] = cursor.getString(cursor.getColumnIndex(dao.columns[i]));
                }
                // Rows are appended after anything the list already holds.
                results.add(new Report2(values));
                cursor.moveToNext();
            }
        }
        cursor.close();

        //Devolucion de registros
        handler.sendEmptyMessage(274);
    }
}
