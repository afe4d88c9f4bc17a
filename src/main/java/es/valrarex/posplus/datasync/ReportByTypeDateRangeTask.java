/*
 * Appends the reports of one type whose rdate falls within a span of days to a caller's list,
 * newest _id first. Each rtotal is raised by the joined incidence sum when one exists.
 * ReportTable.loadByTypeAndDateRange starts it on a new thread. The handler gets what 273 before
 * the query and what 274 after the cursor is closed, and the list is never cleared here.
 */
package es.valrarex.posplus.datasync;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import es.valrarex.posplus.model.Report2;

class ReportByTypeDateRangeTask implements Runnable {
    final ArrayList results;
    final Handler handler;
    final ReportTable dao;
    final String toDate;
    final int type;
    final String fromDate;

    ReportByTypeDateRangeTask(ReportTable dao, Handler handler, int type, String fromDate, String toDate, ArrayList results) {
        this.dao = dao;
        this.handler = handler;
        this.type = type;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.results = results;
    }

    @Override
    public void run() {
        Message msg = handler.obtainMessage( );
        msg.what = 273;
        handler.sendMessage(msg);

        // type is an int, so the inlined value is always a number. The lower bound gets " 00:00:00",
        // the upper bound " 23:59:59", and BETWEEN is inclusive, so "D1" to "D2" covers
        // "D1 00:00:00" through "D2 23:59:59".
        Cursor cursor = dao.database.rawQuery("SELECT  trep._id,  trep.idtype,  trep.idcust,  trep.idpaymeth,  trep.rnum,  trep.rdate,  trep.rbase,  trep.rtax," +
                "  trep.rtotal + coalesce( tinc.sum, 0 ) as rtotal,  trep.rcomm,  trep.ramrec,  trep.ramgiv,  trep.iduser,  trep.firma" +
                " FROM report trep " +
                " LEFT OUTER JOIN incidence tinc ON trep._id = tinc.idreport" +
                " WHERE trep.idtype ='" + type + "' AND trep.rdate BETWEEN ? AND ?" +
                " ORDER BY trep._id DESC", new String[] { fromDate + " 00:00:00", toDate + " 23:59:59" });

        // Columns are read by the names in ReportTable.columns, and the "as rtotal" alias keeps
        // index 8 valid for the adjusted total. For example, a report with rtotal 10 and an
        // incidence sum of 2.5 yields "12.5" in values[8].
        if (cursor.getCount() > 0) {
            String[] values;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values = new String[dao.columns.length];
                for (int i = 0; i < dao.columns.length; i++) {
                    values[i] = cursor.getString(cursor.getColumnIndex(dao.columns[i]));
                }
                // A report joined to several incidence rows is added once for each of them.
                results.add(new Report2(values));
                cursor.moveToNext();
            }
        }
        cursor.close();

        msg = handler.obtainMessage();
        msg.what = 274;
        handler.sendMessage(msg);
    }
}
